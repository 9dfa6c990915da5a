/*
 * Forwards StartApp banner events to the ad manager for the stored owner, unit index and ad type.
 * A click is reported as a click, a received ad as loaded, and a failure as a failed load; the
 * view argument is not used.
 */
package com.appodeal.ads.banner;

import android.view.View;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.BaseAdNetwork;
import com.startapp.android.publish.ads.banner.BannerListener;

class StartAppBannerListener implements BannerListener {
    private final BaseAdNetwork owner;
    private final int adIndex;
    private final int adType;

    StartAppBannerListener(BaseAdNetwork owner, int adIndex, int adType) {
        this.owner = owner;
        this.adIndex = adIndex;
        this.adType = adType;
    }

    @Override
    public void onClick(View view) {
        AdManager.getInstance().onAdClicked(adIndex, owner);
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        AdManager.getInstance().onAdLoadFailed(adIndex, adType, owner);
    }

    @Override
    public void onReceiveAd(View view) {
        AdManager.getInstance().onAdLoaded(adIndex, adType, owner);
    }
}
