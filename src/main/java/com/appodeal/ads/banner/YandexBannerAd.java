/*
 * Loads a Yandex banner only when the network reports itself available. loadAd reads the metrica
 * and block ids and the requested size from the ad unit params, activates metrica, and creates an
 * AdView with one of two fixed sizes. It then starts a single load with auto refresh off,
 * reporting through YandexAdListener. Each early exit reports a failed load to the ad manager.
 * getView returns the view, and destroy releases it.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.networks.AdNetworkStatus;
import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

import org.json.JSONException;

public class YandexBannerAd extends BaseAdNetwork {

    private AdView adView;

    public YandexBannerAd(com.appodeal.ads.AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void loadAd(Activity activity, int adIndex, int adType) throws JSONException {
        if (!((AdNetworkStatus) getNetwork()).isAvailable()) {
            AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
            return;
        }

        final String metricaId = AdManager.adUnits.get(adIndex).params.getString("metrica_id");
        final String blockId = AdManager.adUnits.get(adIndex).params.getString("block_id");

        // Defaults are 728 by 90, and the size must fit the ad manager's maximums before anything
        // is created.
        int width = AdManager.adUnits.get(adIndex).params.optInt("width", 728);
        height = AdManager.adUnits.get(adIndex).params.optInt("height", 90);

        if (width <= AdManager.getMaxWidth() && height <= AdManager.getMaxHeight()) {
            YandexMetrica.activate(activity, metricaId);

            adView = new AdView(activity);
            adView.setBlockId(blockId);

            float dpW = AdUtils.getScreenWidthDp(activity), dpH = AdUtils.getScreenHeightDp(activity);
            // Only two exact sizes are accepted: 728x90 with tablet banners enabled on a screen at
            // least 728dp wide and over 720dp tall, or 320x50. For example, a 728x90 unit on a
            // phone-sized screen falls to the failure branch, as does any other size.
            if (AdManager.tabletBannersEnabled && dpW >= 728 && dpH > 720 && width == 728 && height == 90) {
                adView.setAdSize(AdSize.BANNER_728x90);
                height = 90;
            } else if (width == 320 && height == 50) {
                adView.setAdSize(AdSize.BANNER_320x50);
                height = 50;
            } else {
                AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
                return;
            }

            AdRequest.Builder adRequestBuilder = AdRequest.builder();
            // Location is attached only for apps that are not child-directed.
            if (!AppodealConfig.childDirected) {
                adRequestBuilder.withLocation(AdUtils.getLocation(activity));
            }

            AdRequest adRequest = adRequestBuilder.build();

            adView.setAdEventListener(new YandexAdListener(this, adIndex, adType));
            // Auto refresh is disabled before loading, so the view loads only the ad requested
            // here.
            adView.setAutoRefreshEnabled(false);
            adView.loadAd(adRequest);
        } else {
            AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public ViewGroup getView() {
        return adView;
    }
}
