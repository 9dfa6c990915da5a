/*
 * Loads an MRAID banner in two steps. loadAd reads the URL, size and layout options from the ad
 * unit params into fields and starts an MraidLoader, which calls back either loadMraid with the
 * fetched markup or onLoadFailed. loadMraid builds and loads an MRAIDView from those fields, so
 * loadAd must run first. A size above the ad manager's maximum width or height is reported as a
 * failed load at either step. getView shows the view each time it is fetched, and destroy releases
 * it.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.networks.adx.MraidLoader;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDView;

public class MraidBannerAd extends BaseAdNetwork implements MraidLoader.MraidListener {

    private MRAIDView mraidView;
    private boolean useLayout;
    private boolean preload;

    /**
     * Stays null when the unit has no base_url.
     */
    @VisibleForTesting
    String baseUrl;
    private int width;

    public MraidBannerAd(AdRequest adRequest) {
        super(adRequest);
    }

    /**
     * The loader reports its result back to this object through MraidListener.
     */
    MraidLoader createBanner(int adIndex, int adType, String url) {
        return new MraidLoader(this, adIndex, adType, url);
    }

    @Override
    public void onLoadFailed(int adIndex, int adType) {
        AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
    }

    @Override
    public void loadAd(Activity activity, int adIndex, int adType) throws JSONException {
        baseUrl = AdManager.adUnits.get(adIndex).params.optString("base_url", null);
        final String url = AdManager.adUnits.get(adIndex).params.getString("url");

        // Defaults of 320 by 50 apply when the params omit width or height; height is the
        // inherited field reported to the base class.
        width = AdManager.adUnits.get(adIndex).params.optInt("width", 320);
        height = AdManager.adUnits.get(adIndex).params.optInt("height", 50);

        useLayout = AdManager.adUnits.get(adIndex).params.optBoolean("use_layout", false);
        // preload defaults to true and use_layout to false; both are passed straight into
        // buildMraidView.
        preload = AdManager.adUnits.get(adIndex).params.optBoolean("preload", true);

        if (width <= AdManager.getMaxWidth() && height <= AdManager.getMaxHeight()) {
            createBanner(adIndex, adType, url).start();
        } else {
            AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
        }
    }

    @Override
    public void loadMraid(String url, String data, int adIndex, int adType) {
        try {
            this.htmlData = data;
            // The size limits are read again at callback time, so the load still fails if the
            // maximums dropped below this size after loadAd.
            if (width <= AdManager.getMaxWidth() && height <= AdManager.getMaxHeight()) {
                mraidView = buildMraidView(Appodeal.context, adIndex, adType, null, 0, width, height, preload, null, baseUrl, false, useLayout);
                mraidView.load();
            } else {
                AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
            }
        } catch (Exception e) {
            // Any exception while building or loading the view is logged and turned into a failed
            // load instead of reaching the loader.
            Appodeal.logException(e);
            AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
        }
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
        // show is called on every getView call, not only the first.
        if (mraidView != null) {
            mraidView.show();
        }
        return mraidView;
    }
}
