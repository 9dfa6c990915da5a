/*
 * Loads an MRAID banner through an MraidTagLoader that is given a cached value shared through
 * BannerConfig. The loader calls back with a pair of markup and a value to cache, or with a
 * failure. loadAd stores the base URL and size from the ad unit params and starts the loader only
 * when the size fits the ad manager's maximums. The pair callback then builds and loads the
 * MRAIDView from those fields. getView returns the view without showing it, and destroy releases
 * it.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;
import android.util.Pair;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.networks.BannerConfig;
import com.appodeal.ads.networks.adx.MraidTagLoader;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDView;

public class MraidPairBannerAd extends BaseAdNetwork implements MraidTagLoader.Listener {

    private MRAIDView mraidView;

    @VisibleForTesting
    String baseUrl;
    private int width;

    public MraidPairBannerAd(AdRequest adRequest) {
        super(adRequest);
    }

    MraidTagLoader createBanner(int adIndex, int adType, String url) {
        // BannerConfig.cachedValue is read when the loader is created, so a loader started before
        // any response has filled the cache receives null.
        return new MraidTagLoader(this, adIndex, adType, url, BannerConfig.cachedValue);
    }

    @Override
    public void loadAd(Activity activity, int adIndex, int adType) throws JSONException {
        baseUrl = AdManager.adUnits.get(adIndex).params.optString("base_url", null);
        final String url = AdManager.adUnits.get(adIndex).params.getString("url");

        width = AdManager.adUnits.get(adIndex).params.optInt("width", 320);
        height = AdManager.adUnits.get(adIndex).params.optInt("height", 50);

        if (width <= AdManager.getMaxWidth() && height <= AdManager.getMaxHeight()) {
            createBanner(adIndex, adType, url).start();
        } else {
            AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
        }
    }

    @Override
    public void loadAd(Pair<String, String> data, int adIndex, int adType) {
        try {
            // The cache is written only while it is still null and the response carries a second
            // value, so a later response never replaces it.
            if (BannerConfig.cachedValue == null && data.second != null) {
                BannerConfig.cachedValue = data.second;
            }

            this.htmlData = data.first;
            // Unlike loadAd, this step does not re-check the size, and preload is fixed to true.
            mraidView = buildMraidView(Appodeal.context, adIndex, adType, null, 0, width, height, true, baseUrl);
            mraidView.load();
        } catch (Exception e) {
            // Exceptions here, including a null pair, are logged and reported as a failed load.
            Appodeal.logException(e);
            AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
        }
    }

    @Override
    public void onLoadFailed(int adIndex, int adType) {
        AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
    }

    @Override
    public void destroy() {
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }

    @Override
    public ViewGroup getView() {
        return mraidView;
    }
}
