/*
 * Forwards AdLayout callbacks to the AdManager singleton, tagging each one with the unit index, ad
 * type and owning adapter fixed at construction.
 */
package com.appodeal.ads.banner;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.BaseAdNetwork;

/**
 * Maps Amazon banner events to AdManager. Expanding the banner counts as a click.
 */
class AmazonBannerListener implements AdListener {
    private final BaseAdNetwork owner;
    private final int adIndex;
    private final int adType;

    AmazonBannerListener(BaseAdNetwork owner, int adIndex, int adType) {
        this.owner = owner;
        this.adIndex = adIndex;
        this.adType = adType;
    }

    @Override
    public void onAdLoaded(AdLayout ad) {
        AdManager.getInstance().onAdLoaded(adIndex, adType, owner);
    }

    @Override
    public void onAdFailedToLoad(AdLayout ad, AdError error) {
        AdManager.getInstance().onAdLoadFailed(adIndex, adType, owner);
    }

    @Override
    public void onAdExpanded(AdLayout ad) {
        // onAdClicked takes no ad type, so adType goes out only with load results.
        AdManager.getInstance().onAdClicked(adIndex, owner);
    }
}
