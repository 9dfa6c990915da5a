/*
 * Loads one native ad from a JSON endpoint whose URL comes from the ad's params, and rewrites that
 * URL through AdUtils.prepareTopUrl when the "top" flag is set. load stores the requested count
 * and starts a UrlRedirectTask with this loader as its listener. The task calls back onResponse or
 * onRequestFailed. onResponse parses the body into a JsonNativeAd holding texts, creatives, a
 * click URL, a video tag and three tracker lists, then reports success or failure to the Native
 * manager. The ad fires its trackers on impression, click and finish, after filling in segment and
 * placement placeholders.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdObject;
import com.appodeal.ads.NativeNetworkLoader;
import com.appodeal.ads.NativeAdData;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.session.SessionInfo;
import com.appodeal.ads.networks.NativeJsonParser;
import com.appodeal.ads.networks.request.UrlRedirectTask;
import com.appodeal.ads.utils.ResponseData;
import com.appodeal.ads.utils.TrackerFirer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonNativeLoader extends NativeNetworkLoader implements UrlRedirectTask.UrlRedirectListener {

    /**
     * Keeps the count passed to load so onResponse can size the nativeAds list; onResponse adds a
     * single ad, so the value only sets the initial capacity.
     */
    private int adCount;

    public JsonNativeLoader(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void load(Activity activity, int adId, int requestId, final int count) throws JSONException {
        // Set before the task starts because onResponse reads it when the callback arrives.
        adCount = count;
        // getString throws JSONException when "url" is absent, and that exception leaves load
        // instead of being reported as a failed load.
        String url = Native.adDataList.get(adId).params.getString("url");
        // "top" defaults to false, so the URL is used as given unless the params enable it.
        if (Native.adDataList.get(adId).params.optBoolean("top", false)) {
            url = AdUtils.prepareTopUrl(activity, url);
        }
        // The adId and requestId passed here come back unchanged in onResponse or onRequestFailed,
        // which is how results reach the right request.
        UrlRedirectTask taskRequest = createRequest(adId, requestId, url);
        taskRequest.start();
    }

    /**
     * Package-private factory for the redirect task, so a subclass or test can supply a different
     * task.
     */
    UrlRedirectTask createRequest(int adId, int requestId, String url) {
        return new UrlRedirectTask(this, adId, requestId, url);
    }

    @Override
    public void onResponse(ResponseData response, int adId, int requestId, String contentType) {
        // Any exception inside, such as a missing required field or a non-string tracker entry,
        // falls into the catch and is reported as a failed load rather than thrown.
        try {
            setResponse(response);
            // A fresh list replaces any earlier result, so ads from a previous response are not
            // carried over.
            nativeAds = new ArrayList<>(adCount);

            // The numeric arguments are passed to the parser as they are; a null result is
            // reported as a failed load and stops processing here.
            JSONObject jsonObject = NativeJsonParser.parse(response.getBody(), 123, 124, 128, 4, 127, 7, 8);
            if (jsonObject == null) {
                Native.getManager().onFailedToLoad(adId, requestId, this);
                return;
            }

            // Each tracker array is optional: an absent key leaves its list empty rather than
            // null, so the ad's firing loops just do nothing.
            ArrayList<String> imp = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("impTrackers");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    imp.add(jsonArray.getString(i));
                }
            }
            ArrayList<String> click = new ArrayList<>();
            jsonArray = jsonObject.optJSONArray("clickTrackers");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    click.add(jsonArray.getString(i));
                }
            }

            ArrayList<String> finish = new ArrayList<>();
            jsonArray = jsonObject.optJSONArray("finishTrackers");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    finish.add(jsonArray.getString(i));
                }
            }

            // title, cta, rating, image, icon and url are required, and getString/getDouble throw
            // when they are absent; description falls back to "" and optString gives "" for a
            // missing videoTag. The argument order must match the constructor, where click
            // trackers come before impression trackers.
            JsonNativeAd nativeAd = new JsonNativeAd(
                    jsonObject.getString("title"),
                    jsonObject.optString("description", ""),
                    jsonObject.getString("cta"),
                    (float) jsonObject.getDouble("rating"),
                    jsonObject.getString("image"),
                    jsonObject.getString("icon"),
                    jsonObject.getString("url"),
                    jsonObject.optString("videoTag"),
                    click,
                    imp,
                    finish,
                    adId,
                    this
            );
            nativeAds.add(nativeAd);
            // Success is signalled only after the ad is in nativeAds, so whoever handles the
            // notification can read it.
            notifyLoaded(adId, requestId);
        } catch (Exception e) {
            Appodeal.logException(e);
            Native.getManager().onFailedToLoad(adId, requestId, this);
        }
    }

    @Override
    public void onRequestFailed(int adId, int requestId) {
        // Failures reported by the redirect task take the same manager failure path as a bad
        // response.
        Native.getManager().onFailedToLoad(adId, requestId, this);
    }

    /**
     * An ad built from one parsed response; the base class holds title, description, call to
     * action and creative URLs, and this class keeps the click URL, rating, video tag and tracker
     * lists.
     */
    @VisibleForTesting
    static class JsonNativeAd extends NativeAdObject {

        final float rating;
        final String clickUrl;
        final String videoTag;
        final ArrayList<String> impressionTrackers;
        final ArrayList<String> clickTrackers;
        final ArrayList<String> finishTrackers;
        /**
         * placementId and segmentId are captured once in the constructor and fill the placeholders
         * of every tracker URL fired later.
         */
        final String placementId;
        final String segmentId;

        JsonNativeAd(String title, String description, String callToAction, float rating, String imageUrl,
                     String iconUrl, String clickUrl, String videoTag, ArrayList<String> clickTrackers,
                     ArrayList<String> impressionTrackers, ArrayList<String> finishTrackers, int id,
                     NativeNetworkLoader networkLoader) {
            super(id, networkLoader, title, description, callToAction, imageUrl, iconUrl);
            // The session placement is turned into text at construction, so tracker URLs use the
            // placement that was current when the ad was built.
            this.placementId = String.valueOf(SessionInfo.getInstance().getPlacementId());
            this.rating = rating;
            this.clickUrl = clickUrl;
            this.videoTag = videoTag;
            this.impressionTrackers = impressionTrackers;
            this.clickTrackers = clickTrackers;
            this.finishTrackers = finishTrackers;
            NativeAdData data = Native.adDataList.get(id);
            // When no ad data is registered for this id, the segment placeholder is replaced with
            // an empty string.
            this.segmentId = data != null ? String.valueOf(data.segmentId) : "";
        }

        @Override
        public String getClickUrl() {
            return clickUrl;
        }

        @Override
        @Nullable
        protected String getVideoTag() {
            return videoTag;
        }

        @Override
        public void onAdFinished() {
            // Each finish tracker has its placeholders replaced before it is fired; for example,
            // "x?s=${APPODEALX_SEGMENT_ID}" with segmentId "5" is fired as "x?s=5".
            if (finishTrackers != null) {
                for (String url : finishTrackers) {
                    // replace changes every occurrence of the placeholder, and a URL without
                    // placeholders is fired unchanged.
                    if (segmentId != null && url.contains("${APPODEALX_SEGMENT_ID}")) {
                        url = url.replace("${APPODEALX_SEGMENT_ID}", segmentId);
                    }
                    if (placementId != null && url.contains("${APPODEALX_PLACEMENT_ID}")) {
                        url = url.replace("${APPODEALX_PLACEMENT_ID}", placementId);
                    }
                    AdUtils.fireUrl(url, TrackerFirer.DEFAULT);
                }
            }
        }

        @Override
        protected void onAdClicked(View view) {
            // onClickStarted runs before the URL opens, while onClickHandled is deferred to the
            // Runnable that openUrl receives.
            onClickStarted(view.getContext());
            AdUtils.openUrl(view.getContext(), clickUrl, new Runnable() {
                @Override
                public void run() {
                    onClickHandled();
                }
            });
            // Click trackers fire right after openUrl is called, without waiting for the Runnable;
            // null entries are skipped.
            if (clickTrackers != null) {
                for (String url : clickTrackers) {
                    if (url != null) {
                        if (segmentId != null && url.contains("${APPODEALX_SEGMENT_ID}")) {
                            url = url.replace("${APPODEALX_SEGMENT_ID}", segmentId);
                        }
                        if (placementId != null && url.contains("${APPODEALX_PLACEMENT_ID}")) {
                            url = url.replace("${APPODEALX_PLACEMENT_ID}", placementId);
                        }
                        AdUtils.fireUrl(url, TrackerFirer.DEFAULT);
                    }
                }
            }
        }

        @Override
        public float getRating() {
            return rating;
        }

        @Override
        protected void onAdImpression(View view) {
            // Impression trackers get the same segment and placement substitution as click and
            // finish trackers.
            if (impressionTrackers != null) {
                for (String url : impressionTrackers) {
                    if (segmentId != null && url.contains("${APPODEALX_SEGMENT_ID}")) {
                        url = url.replace("${APPODEALX_SEGMENT_ID}", segmentId);
                    }
                    if (placementId != null && url.contains("${APPODEALX_PLACEMENT_ID}")) {
                        url = url.replace("${APPODEALX_PLACEMENT_ID}", placementId);
                    }
                    AdUtils.fireUrl(url, TrackerFirer.DEFAULT);
                }
            }
        }

        @Override
        public boolean containsVideo() {
            // A video counts only when the tag is non-null and non-empty; a response without a
            // videoTag yields "", so such an ad reports no video.
            return getVideoTag() != null && !getVideoTag().isEmpty();
        }

        @Override
        public boolean hasEndCard() {
            // True only when the inherited getEndCard returns a non-null value.
            return getEndCard() != null;
        }
    }
}
