/*
 * Loads native ads through the Mobvista SDK, asking for up to the requested count. load reads unit
 * id, app id and key from the params, initializes the network, fills the SDK's native properties
 * with count and video settings, and preloads. It then builds a handler whose listener wraps each
 * returned Campaign in a MobvistaNativeAd and reports to the Native manager. Each ad registers its
 * view with that same handler on attach and unregisters it on detach. The media view reports a
 * click when a redirection finishes.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.NativeAdObject;
import com.appodeal.ads.NativeNetworkLoader;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.networks.MobvistaNetwork;
import com.mobvista.msdk.nativex.listener.OnMVMediaViewListener;
import com.mobvista.msdk.nativex.view.MVMediaView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MobvistaNativeLoader extends NativeNetworkLoader {

    public MobvistaNativeLoader(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void load(final Activity activity, final int adId, final int requestId, final int count) throws JSONException {
        // Missing keys throw JSONException from load before the SDK is touched; the "api_key"
        // param supplies appKey.
        final String unitId = Native.adDataList.get(adId).params.getString("unit_id");
        final String appId = Native.adDataList.get(adId).params.getString("app_id");
        final String appKey = Native.adDataList.get(adId).params.getString("api_key");
        ((MobvistaNetwork) getNetwork()).initialize(activity, appId, appKey);
        nativeAds = new ArrayList<>(count);
        // The same properties map is changed here, then used for the preload and for the handler,
        // so both see identical settings.
        final Map<String, Object> properties = MvNativeHandler.getNativeProperties(unitId);
        // "ad_num" asks for up to count campaigns in a single load.
        properties.put("ad_num", count);
        // Any ad type other than NoVideo turns video support on with a width of 1200 and a height
        // of 627; NoVideo turns it off.
        if (Native.nativeAdType != Native.NativeAdType.NoVideo) {
            properties.put("native_video_width", 1200);
            properties.put("native_video_height", 627);
            properties.put("videoSupport", true);
        } else {
            properties.put("videoSupport", false);
        }
        MobVistaSDKFactory.getMobVistaSDK().preload(properties);
        final MvNativeHandler handler = new MvNativeHandler(properties, activity);
        handler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // Each returned campaign becomes an ad, in list order, before a single loaded
                // notification.
                for (Campaign campaign : list) {
                    nativeAds.add(createAd(campaign, handler, adId));
                }
                notifyLoaded(adId, requestId);
            }

            @Override
            public void onAdLoadError(String s) {
                // A load error after ads were already added still reports success with those ads;
                // only an empty list counts as a failure.
                if (nativeAds.size() == 0) {
                    Native.getManager().onFailedToLoad(adId, requestId, MobvistaNativeLoader.this);
                } else {
                    notifyLoaded(adId, requestId);
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }

            @Override
            public void onAdClick(Campaign campaign) {
                // The click is reported with an ad object that createAd builds from the clicked
                // campaign.
                Native.getManager().onClicked(adId, MobvistaNativeLoader.this, createAd(campaign, handler, adId));
            }
        });
        handler.load();
    }

    private MobvistaNativeAd createAd(Campaign campaign, MvNativeHandler handler, int adId) {
        return new MobvistaNativeAd(campaign, handler, adId, this, campaign.getImageUrl(), campaign.getIconUrl());
    }

    private static class MobvistaNativeAd extends NativeAdObject {
        private final Campaign campaign;
        private final MvNativeHandler handler;
        /**
         * Saved in attachToView so detachFromView can unregister the same view.
         */
        private View adView;

        MobvistaNativeAd(Campaign campaign, MvNativeHandler handler, int id, NativeNetworkLoader loader, String imageUrl, String iconUrl) {
            super(id, loader, campaign.getAppName(), campaign.getAppDesc(), campaign.getAdCall(), imageUrl, iconUrl);
            this.campaign = campaign;
            this.handler = handler;
        }

        @Override
        public int getUniqueId() {
            // The id follows the campaign's hashCode, so two wrappers of the same campaign object
            // share an id.
            return campaign.hashCode();
        }

        @Override
        public float getRating() {
            return (float) campaign.getRating();
        }

        /**
         * Impression and click callbacks are empty; this ad fires nothing itself for them.
         */
        @Override
        protected void onAdImpression(View view) {
        }

        @Override
        protected void onAdClicked(View view) {
        }

        @Override
        public boolean hasEndCard() {
            try {
                // reads the campaign's "r" field by reflection
                Object endCardUrl = AdUtils.getFieldValue(campaign, "r", false, 0);
                // Counts as an end card only when the value is a non-empty String; null or another
                // type gives false, and any reflection error is logged and gives false.
                return (endCardUrl != null && endCardUrl instanceof String && !((String) endCardUrl).isEmpty());
            } catch (Exception e) {
                Appodeal.logException(e);
                return false;
            }
        }

        @Override
        public void attachToView(NativeAdView nativeAdView) {
            // Base attach comes first, then the handler registers the view for this campaign, then
            // bindViews runs on it as a ViewGroup.
            super.attachToView(nativeAdView);
            adView = nativeAdView;
            handler.registerView(nativeAdView, campaign);
            bindViews((ViewGroup) nativeAdView);
        }

        @Override
        public void detachFromView() {
            super.detachFromView();
            // Unregisters the view saved at attach, after the base class detaches.
            handler.unregisterView(adView, campaign);
        }

        @Override
        public void setMediaView(NativeMediaView mediaView) {
            // Clears the container first, so it holds only the new media view.
            mediaView.removeAllViews();
            MVMediaView nativeMediaView = new MVMediaView(mediaView.getContext());
            nativeMediaView.setIsAllowFullScreen(true);
            nativeMediaView.setNativeAd(campaign);
            OnMVMediaViewListener mediaViewListener = new OnMVMediaViewListener() {
                @Override
                public void onEnterFullscreen() {

                }

                @Override
                public void onExitFullscreen() {

                }

                @Override
                public void onStartRedirection(Campaign campaign, String s) {

                }

                @Override
                public void onFinishRedirection(Campaign campaign, String s) {
                    // A finished redirection is the only media event passed on, reported as a
                    // click on this ad; the other callbacks do nothing.
                    Native.getManager().onClicked(adId, loader, MobvistaNativeAd.this);
                }

                @Override
                public void onRedirectionFailed(Campaign campaign, String s) {

                }

                @Override
                public void onVideoAdClicked(Campaign campaign) {

                }
            };
            nativeMediaView.setOnMediaViewListener(mediaViewListener);
            // The media view fills the container and is centred in it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mediaView.addView(nativeMediaView, params);
        }
    }
}
