/*
 * Loads native ads from the Appnext SDK for one request slot and wraps each result so the shared
 * native pipeline can show and track it. requestAds reads the slot's placement id, picks a
 * creative type from the global video setting, resets the collected list and starts a load of the
 * requested count. The listener from createAdListener fills that list and reports the outcome
 * through notifyAdsLoaded or the Native callback. Each wrapped ad keeps the API that loaded it, so
 * clicks and impressions go back to that same API.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdObject;
import com.appodeal.ads.NativeNetworkLoader;
import com.appodeal.ads.AdRequest;

import java.util.ArrayList;

import org.json.JSONException;

public class AppnextNativeLoader extends NativeNetworkLoader {

    public AppnextNativeLoader(AdRequest adRequest) {
        super(adRequest);
    }

    /**
     * The captured index and requestId are passed to every success or failure report, so results
     * reach the request that started this load.
     */
    private AppnextAPI.AppnextAdListener createAdListener(final AppnextAPI api, final int index, final int requestId) {
        return new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> ads) {
                try {
                    for (AppnextAd ad : ads) {
                        nativeAds.add(new AppnextNativeAd(
                                api,
                                ad,
                                index,
                                AppnextNativeLoader.this,
                                ad.getImageURLWide(),
                                ad.getImageURL()
                        ));
                    }
                    notifyAdsLoaded(index, requestId);
                } catch (Exception e) {
                    // Any exception while wrapping, including one from a null list, reports the
                    // whole request as failed instead of notifying.
                    Native.getCallback().onLoadFailed(index, requestId, AppnextNativeLoader.this);
                }
            }

            @Override
            public void onError(String s) {
                // An error after some ads were collected still counts as success with those ads;
                // only an empty list is reported as a failure.
                if (nativeAds.size() == 0) {
                    Native.getCallback().onLoadFailed(index, requestId, AppnextNativeLoader.this);
                } else {
                    notifyAdsLoaded(index, requestId);
                }
            }
        };
    }

    @Override
    public void requestAds(Activity activity, int index, int requestId, int count)
            throws JSONException {
        String placementId = Native.adRequests.get(index).params.getString("placement_id");
        AppnextAPI api = new AppnextAPI(activity, placementId);
        switch (Native.videoType) {
            case NoVideo:
                api.setCreativeType("static");
                break;
            case Video:
                api.setCreativeType("video");
                break;
            case Auto:
                api.setCreativeType("managed");
                break;
        }
        // The list is replaced before the load starts, so the size check in onError sees only ads
        // from this request; count only presizes it.
        nativeAds = new ArrayList<>(count);
        api.setAdListener(createAdListener(api, index, requestId));
        api.loadAds(new AppnextAdRequest().setCount(count));
    }

    @VisibleForTesting
    static class AppnextNativeAd extends NativeAdObject {
        private final AppnextAd nativeAd;
        private final AppnextAPI api;

        AppnextNativeAd(AppnextAPI api, AppnextAd nativeAd, int index, NativeNetworkLoader adNetwork,
                        String image, String iconImage) {
            // The loader passes the wide image as the main image and the regular image URL as the
            // icon.
            super(index, adNetwork, nativeAd.getAdTitle(), nativeAd.getAdDescription(), nativeAd.getButtonText(), image, iconImage);
            this.nativeAd = nativeAd;
            this.api = api;
        }

        @Override
        protected void onAdClicked(View view) {
            api.adClicked(nativeAd);
        }

        @Override
        protected void onAdImpression(View view) {
            api.adImpression(nativeAd);
        }

        @Override
        public boolean containsVideo() {
            return getVideoUrl() != null && !getVideoUrl().isEmpty();
        }

        @Override
        @Nullable
        protected String getVideoUrl() {
            // Prefers the full video URL; when it is null or empty, falls back to the 30-second
            // URL, which may itself be null.
            return nativeAd.getVideoUrl() != null && !nativeAd.getVideoUrl().isEmpty() ? nativeAd.getVideoUrl() : nativeAd.getVideoUrl30Sec();
        }

        @Override
        public float getRating() {
            if (nativeAd.getStoreRating() != null) {
                try {
                    // Whole and fractional ratings parse, e.g. "4" gives 4.0 and "4.5" gives 4.5.
                    return Float.valueOf(nativeAd.getStoreRating());
                } catch (NumberFormatException e) {
                    // not a number, fall back to the default
                }
            }
            // Reached when the store rating is null or not numeric, keeping the superclass
            // default.
            return super.getRating();
        }

        @Override
        public boolean hasAdChoices() {
            return getAdChoices() != null;
        }

        @Override
        public int getAdHash() {
            // The hash comes from the wrapped Appnext ad, so two wrappers around the same ad
            // object report the same hash.
            return nativeAd.hashCode();
        }
    }
}
