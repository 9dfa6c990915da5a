// Stand-in for the Appodeal SDK's banner adapter base (not served by any registry): only the members
// the adapters use or override.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDView;

public abstract class BaseAdNetwork {
    private final AdRequest adRequest;
    // Banner height in dp, set by the adapter's load.
    protected int height;
    // The markup buildMraidView puts into its view.
    protected String htmlData;

    public BaseAdNetwork(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public Object getNetwork() {
        return adRequest != null ? adRequest.getNetwork() : null;
    }

    public int getHeight() {
        return height;
    }

    public abstract void loadAd(Activity activity, int adIndex, int adType) throws JSONException;

    public abstract void destroy();

    public abstract ViewGroup getView();

    // Records the request and loads the unit as a banner; params missing a required key fail the
    // load. The stand-in keeps one queue, so the priorities are not used.
    public void loadAdAndRegister(Activity activity, int adIndex, AdManager.Priority priority, boolean shouldLoadNext,
                                  AdManager.Priority nextPriority) {
        AdManager.getInstance().onAdRequested(adIndex, Appodeal.BANNER, this);
        try {
            loadAd(activity, adIndex, Appodeal.BANNER);
        } catch (JSONException e) {
            Appodeal.logException(e);
            AdManager.getInstance().onAdLoadFailed(adIndex, Appodeal.BANNER, this);
        }
    }

    protected MRAIDView buildMraidView(Context context, int adIndex, int adType, MRAIDView.Listener listener, int closeDelay,
                                       int width, int height, boolean preload, String baseUrl) {
        return buildMraidView(context, adIndex, adType, listener, closeDelay, width, height, preload, null, baseUrl, false, false);
    }

    // A view over htmlData. Without a listener of its own, the view's outcomes go to AdManager for
    // this adapter. closeDelay, nativeFeatures and interstitial only matter to full-screen ads and
    // are not used by the stand-in; useLayout gives the view itself the banner size.
    protected MRAIDView buildMraidView(Context context, final int adIndex, final int adType, MRAIDView.Listener listener,
                                       int closeDelay, int width, int height, boolean preload, String[] nativeFeatures,
                                       String baseUrl, boolean interstitial, boolean useLayout) {
        if (listener == null) {
            listener = new MRAIDView.Listener() {
                @Override
                public void onLoaded(MRAIDView view) {
                    AdManager.getInstance().onAdLoaded(adIndex, adType, BaseAdNetwork.this);
                }

                @Override
                public void onLoadFailed(MRAIDView view) {
                    AdManager.getInstance().onAdLoadFailed(adIndex, adType, BaseAdNetwork.this);
                }

                @Override
                public void onClicked(MRAIDView view) {
                    AdManager.getInstance().onAdClicked(adIndex, BaseAdNetwork.this);
                }
            };
        }
        MRAIDView view = new MRAIDView(context, baseUrl, htmlData, width, height, preload, listener);
        if (useLayout) {
            float density = context.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
        }
        return view;
    }
}
