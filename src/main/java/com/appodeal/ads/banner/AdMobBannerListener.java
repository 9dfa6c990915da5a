/*
 * Translates Google Mobile Ads banner callbacks into ad manager events for the stored owner, unit
 * index and ad type: a failure becomes a failed load, a load becomes a loaded event, and leaving
 * the application is counted as a click. Opened and closed events are ignored.
 */
package com.appodeal.ads.banner;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.BaseAdNetwork;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

class AdMobBannerListener extends AdListener {
    private final BaseAdNetwork owner;
    private final int adIndex;
    private final int adType;
    private final AdSize adSize;

    AdMobBannerListener(BaseAdNetwork owner, int adIndex, int adType, AdSize adSize) {
        this.owner = owner;
        this.adIndex = adIndex;
        this.adType = adType;
        this.adSize = adSize;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AdManager.getInstance().onAdLoadFailed(adIndex, adType, owner);
    }

    @Override
    public void onAdLeftApplication() {
        AdManager.getInstance().onAdClicked(adIndex, owner);
    }

    @Override
    public void onAdLoaded() {
        // An identity comparison against the SMART_BANNER constant selects the overload with the
        // extra true flag, so smart banners are reported differently from fixed sizes.
        if (adSize == AdSize.SMART_BANNER) {
            AdManager.getInstance().onAdLoaded(adIndex, adType, owner, true);
        } else {
            AdManager.getInstance().onAdLoaded(adIndex, adType, owner);
        }
    }

    @Override
    public void onAdOpened() {
    }
}
