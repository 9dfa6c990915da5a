/*
 * Loads a StartApp banner. loadAd initialises the SDK with the unit's app id and disables the
 * splash, then sets an optional minimum CPM. It creates a BannerStandard wired to a
 * StartAppBannerListener and sizes it in pixels for phone or tablet. It then starts the banner
 * through a reflective call to the banner's private initBanner, and results reach the ad manager
 * through the listener. getView returns the banner; destroy only drops the reference.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.BaseAdNetwork;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

import java.lang.reflect.Method;

import org.json.JSONException;

public class StartAppBannerAd extends BaseAdNetwork {

    private BannerStandard bannerView;

    public StartAppBannerAd(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void loadAd(Activity activity, int adIndex, int adType) throws JSONException {
        String appId = AdManager.adUnits.get(adIndex).params.getString("app_id");
        // pf defaults to 0, and only a positive value sets a minimum CPM, so a missing, zero or
        // negative pf keeps the SDK's default.
        double pf = AdManager.adUnits.get(adIndex).params.optDouble("pf", 0.0f);

        StartAppSDK.init(activity, appId, false);

        StartAppAd.disableSplash();
        AdPreferences adPreferences = new AdPreferences();
        if (pf > 0) {
            adPreferences.setMinCpm(pf);
        }

        StartAppBannerListener listener = new StartAppBannerListener(this, adIndex, adType);
        bannerView = new BannerStandard(activity, adPreferences, listener);

        float dpW = AdUtils.getScreenWidthDp(activity), dpH = AdUtils.getScreenHeightDp(activity);
        // Sizes are converted from dp to pixels with the screen density: at density 2.0 the tablet
        // banner becomes 1456 by 180 px and the phone banner 640 by 100 px.
        if (AdManager.tabletBannersEnabled && dpW >= 728 && dpH > 720) {
            height = 90;
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(728 * AdUtils.getDensity(activity)), Math.round(height * AdUtils.getDensity(activity))));
        } else {
            height = 50;
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(320 * AdUtils.getDensity(activity)), Math.round(height * AdUtils.getDensity(activity))));
        }

        // initBanner is private, so it is looked up and made accessible by reflection. If it is
        // missing or throws, the exception is only logged, and this method raises no load callback
        // of its own.
        try {
            Method method = bannerView.getClass().getDeclaredMethod("initBanner");
            method.setAccessible(true);
            method.invoke(bannerView);
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    @Override
    public void destroy() {
        bannerView = null;
    }

    @Override
    public ViewGroup getView() {
        return bannerView;
    }
}
