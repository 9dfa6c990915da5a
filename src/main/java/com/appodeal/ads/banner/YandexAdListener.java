/*
 * Relays Yandex banner events to the ad manager for the stored owner, unit index and ad type. A
 * load is reported as loaded, a failure as a failed load with the error detail dropped, and
 * leaving the application as a click. Opened and closed events are ignored.
 */
package com.appodeal.ads.banner;

import android.support.annotation.NonNull;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.BaseAdNetwork;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequestError;

class YandexAdListener implements AdEventListener {
    private final BaseAdNetwork owner;
    private final int adIndex;
    private final int adType;

    YandexAdListener(BaseAdNetwork owner, int adIndex, int adType) {
        this.owner = owner;
        this.adIndex = adIndex;
        this.adType = adType;
    }

    @Override
    public void onAdClosed() {
        //ignored
    }

    @Override
    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
        AdManager.getInstance().onAdLoadFailed(adIndex, adType, owner);
    }

    @Override
    public void onAdLeftApplication() {
        AdManager.getInstance().onAdClicked(adIndex, owner);
    }

    @Override
    public void onAdLoaded() {
        AdManager.getInstance().onAdLoaded(adIndex, adType, owner);
    }

    @Override
    public void onAdOpened() {
        //ignored
    }

}
