// Stand-in for the Yandex Mobile Ads banner view (not served by any registry). There is no ad until a
// test or example calls setAdAvailable(true); a load then reports loaded, otherwise failed, on the main
// thread. Clicking a loaded banner opens it and leaves the application.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static volatile boolean adAvailable;

    private String blockId;
    private AdSize adSize;
    private AdEventListener listener;
    private boolean autoRefresh = true;
    private AdRequest lastRequest;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    // stand-in only: a test or example calls this to make an ad available (or not) to every load.
    public static void setAdAvailable(boolean available) {
        adAvailable = available;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setAutoRefreshEnabled(boolean enabled) {
        autoRefresh = enabled;
    }

    // A request without a block ID or size is invalid; otherwise it fills only when an ad is available.
    public void loadAd(AdRequest request) {
        lastRequest = request;
        final boolean valid = blockId != null && !blockId.isEmpty() && adSize != null;
        final boolean fill = valid && adAvailable;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                loaded = fill;
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(new AdRequestError(valid ? "No fill" : "Invalid request"));
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded && !destroyed && listener != null) {
            listener.onAdOpened();
            listener.onAdLeftApplication();
        }
        return handled;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    // stand-in only: for a test or example to read.
    public String getBlockId() {
        return blockId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefresh;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
