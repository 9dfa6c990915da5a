// Stand-in for the Amazon Mobile Ads banner view (not served by any registry). There is no ad until a
// test or example calls setAdAvailable(true); a load then reports loaded, otherwise failed, on the main
// thread. Clicking a loaded banner expands it.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
    private static volatile boolean adAvailable;

    private final AdSize adSize;
    private AdListener listener;
    private AdTargetingOptions lastOptions;
    private boolean loaded;
    private boolean destroyed;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    // stand-in only: a test or example calls this to make an ad available (or not) to every load.
    public static void setAdAvailable(boolean available) {
        adAvailable = available;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    // Without a registered app key the load fails as well.
    public void loadAd(AdTargetingOptions options) {
        lastOptions = options;
        final String key = AdRegistration.getAppKey();
        final boolean hasKey = key != null && !key.isEmpty();
        final boolean fill = hasKey && adAvailable;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                loaded = fill;
                if (fill) {
                    listener.onAdLoaded(AdLayout.this);
                } else {
                    listener.onAdFailedToLoad(AdLayout.this, new AdError(hasKey ? "No ad to show" : "No app key registered"));
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded && !destroyed && listener != null) {
            listener.onAdExpanded(this);
        }
        return handled;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    // stand-in only: for a test or example to read.
    public AdSize getAdSize() {
        return adSize;
    }

    public AdTargetingOptions getLastTargetingOptions() {
        return lastOptions;
    }
}
