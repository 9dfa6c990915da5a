// Stand-in for the Google Mobile Ads banner view (not served by any registry). There is no ad until a
// test or example calls setAdAvailable(true); a load then reports loaded, otherwise failed, on the main
// thread. Clicking a loaded banner opens it and leaves the application.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_NO_FILL = 3;

    private static volatile boolean adAvailable;

    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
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

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // A request without an ad unit ID or size is invalid; otherwise it fills only when an ad is available.
    public void loadAd(AdRequest request) {
        lastRequest = request;
        // A missing ad unit ID or size ends in an invalid-request failure here, while the real
        // AdView throws IllegalStateException from loadAd.
        final boolean valid = adUnitId != null && !adUnitId.isEmpty() && adSize != null;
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
                    listener.onAdFailedToLoad(valid ? ERROR_CODE_NO_FILL : ERROR_CODE_INVALID_REQUEST);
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
    public String getAdUnitId() {
        return adUnitId;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
