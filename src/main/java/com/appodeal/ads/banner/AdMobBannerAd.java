/*
 * Loads one Google Mobile Ads banner for an ad unit. It reads the unit key from the ad unit
 * params, then picks an ad size and the matching reported height from the screen size and the
 * global banner flags. It builds a request and hands the results to AdMobBannerListener, which
 * reports them to the ad manager. The AdView is created in loadAd, returned by getView and
 * released by destroy, so getView yields null before a load and after destroy.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.location.Location;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.DebugFlags;
import com.appodeal.ads.networks.AdNetworkConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;

public class AdMobBannerAd extends BaseAdNetwork {

    /**
     * Created anew on each loadAd call; null until then and again after destroy.
     */
    private AdView adView;

    public AdMobBannerAd(com.appodeal.ads.AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void loadAd(Activity activity, int adIndex, int adType) throws JSONException {
        // getString throws JSONException when the unit has no admob_key, so the load ends before
        // any view is made.
        final String admobKey = AdManager.adUnits.get(adIndex).params.getString("admob_key");
        adView = new AdView(activity);
        adView.setAdUnitId(admobKey);

        float dpW = AdUtils.getScreenWidthDp(activity), dpH = AdUtils.getScreenHeightDp(activity);
        // Smart banners take precedence over tablet banners. The inherited height is the dp height
        // reported to the base class, chosen from the screen height: for example, a 600dp-tall
        // screen is above 400 and not above 720, so it gets 50.
        if (AdManager.smartBannersEnabled) {
            adView.setAdSize(AdSize.SMART_BANNER);
            if (dpH <= 400) {
                height = 32;
            } else if (dpH > 720) {
                height = 90;
            } else {
                height = 50;
            }
        } else if (AdManager.tabletBannersEnabled && dpW >= 728 && dpH > 720) {
            // The leaderboard needs tablet banners enabled and a screen at least 728dp wide and
            // over 720dp tall; every other case falls to the standard 50dp banner.
            adView.setAdSize(AdSize.LEADERBOARD);
            height = 90;
        } else {
            adView.setAdSize(AdSize.BANNER);
            height = 50;
        }

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.tagForChildDirectedTreatment(AppodealConfig.childDirected);
        if (DebugFlags.testMode) {
            adRequestBuilder.addTestDevice(((AdNetworkConfig) getNetwork()).getTestDeviceId(activity));
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        // Location is attached only when the app is not child-directed. The reflective lookup
        // means a builder without setLocation(Location) logs the NoSuchMethodException and sends
        // the request without a location instead of failing the load.
        if (!AppodealConfig.childDirected) {
            try {
                adRequestBuilder.getClass().getDeclaredMethod("setLocation", Location.class);
                adRequestBuilder.setLocation(AdUtils.getLocation(activity));
            } catch (NoSuchMethodException e) {
                Appodeal.logException(e);
            }
        }

        AdRequest adRequest = adRequestBuilder.build();

        // The listener gets the size actually set on the view so it can tell smart banners apart
        // when reporting a load.
        adView.setAdListener(new AdMobBannerListener(this, adIndex, adType, adView.getAdSize()));
        adView.loadAd(adRequest);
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
