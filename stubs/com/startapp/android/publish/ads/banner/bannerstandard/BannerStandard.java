// Stand-in for the StartApp standard banner (not served by any registry). The load starts in the
// private initBanner. There is no ad until a test or example calls setAdAvailable(true); the load then
// reports received, otherwise failed (also before StartAppSDK.init), on the main thread. Clicking a
// received banner reports a click.
package com.startapp.android.publish.ads.banner.bannerstandard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

public class BannerStandard extends FrameLayout {
    private static volatile boolean adAvailable;

    private final AdPreferences adPreferences;
    private final BannerListener listener;
    private boolean received;

    public BannerStandard(Context context, AdPreferences adPreferences, BannerListener listener) {
        super(context);
        this.adPreferences = adPreferences;
        this.listener = listener;
    }

    // stand-in only: a test or example calls this to make an ad available (or not) to every load.
    public static void setAdAvailable(boolean available) {
        adAvailable = available;
    }

    private void initBanner() {
        final boolean fill = StartAppSDK.getAppId() != null && adAvailable;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                received = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onReceiveAd(BannerStandard.this);
                } else {
                    listener.onFailedToReceiveAd(BannerStandard.this);
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (received && listener != null) {
            listener.onClick(this);
        }
        return handled;
    }

    // stand-in only: for a test or example to read.
    public AdPreferences getAdPreferences() {
        return adPreferences;
    }
}
