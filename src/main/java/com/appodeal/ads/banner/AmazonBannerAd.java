/*
 * Loads an Amazon banner. loadAd sets the app key from the ad unit params, optionally enables test
 * mode, builds an AdLayout sized for phone or tablet, and starts a load whose callbacks go to an
 * AmazonBannerListener. loadAdAndRegister then copies that listener into the static lastAd, which
 * all instances share, so it holds the listener of the most recent registered load. getView
 * exposes the layout and destroy releases it.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.DebugFlags;

import org.json.JSONException;

public class AmazonBannerAd extends BaseAdNetwork {

    private AdLayout adLayout;
    /**
     * Static and overwritten by each loadAdAndRegister call; destroy does not clear it.
     */
    public static AmazonBannerListener lastAd;
    /**
     * Set on each loadAd and read by loadAdAndRegister to publish to lastAd.
     */
    private AmazonBannerListener listener;

    public AmazonBannerAd(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void loadAd(Activity activity, int adIndex, int adType) throws JSONException {
        // The key is set on the static AdRegistration before any layout is created; a missing
        // amazon_key throws JSONException here and nothing else runs.
        AdRegistration.setAppKey(AdManager.adUnits.get(adIndex).params.getString("amazon_key"));
        if (DebugFlags.testMode) {
            AdRegistration.enableTesting(true);
        }

        float dpW = AdUtils.getScreenWidthDp(activity), dpH = AdUtils.getScreenHeightDp(activity);
        // The 728x90 size needs tablet banners enabled and a screen at least 728dp wide and over
        // 720dp tall; every other case uses 320x50. The height field mirrors the dp height of the
        // chosen size.
        if (AdManager.tabletBannersEnabled && dpW >= 728 && dpH > 720) {
            adLayout = new AdLayout(activity, AdSize.SIZE_728x90.disableScaling());
            height = 90;
        } else {
            adLayout = new AdLayout(activity, AdSize.SIZE_320x50.disableScaling());
            height = 50;
        }

        listener = new AmazonBannerListener(this, adIndex, adType);

        adLayout.setListener(listener);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(layoutParams);

        // Geolocation targeting is turned off for child-directed apps.
        AdTargetingOptions adTargetingOptions = new AdTargetingOptions()
                .enableGeoLocation(!AppodealConfig.childDirected);
        adLayout.loadAd(adTargetingOptions);
    }

    @Override
    public void loadAdAndRegister(Activity activity, int adIndex, AdManager.Priority priority, boolean shouldLoadNext, AdManager.Priority nextPriority) {
        // Publishes the listener of this load to the static lastAd once the base class has
        // started the load.
        super.loadAdAndRegister(activity, adIndex, priority, shouldLoadNext, nextPriority);
        lastAd = listener;
    }

    @Override
    public void destroy() {
        if (adLayout != null) {
            adLayout.destroy();
            adLayout = null;
        }
    }

    @Override
    public ViewGroup getView() {
        return adLayout;
    }
}
