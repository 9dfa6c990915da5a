/*
 * Loads an image banner won through a bid request and renders it as MRAID markup that tracks its
 * own impressions and clicks. loadAd reads the token, ids, floor price and size from the ad unit
 * params and sends a BidRequest, which calls back onAdReceived with the bid JSON or onAdFailed.
 * onAdReceived picks a 728x90 or 320x50 layout from the bid's aspect ratio. It builds the HTML
 * with buildHtml, stores it in htmlData and loads it in an MRAIDView using the baseUrl saved by
 * loadAd. Every failure path shown ends in onAdLoadFailed on the ad manager.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.networks.adx.BidRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDView;

public class TrackedHtmlBannerAd extends BaseAdNetwork implements BidRequest.Listener {

    private MRAIDView mraidView;

    /**
     * Base URL for the MRAID view; null when base_url is absent.
     */
    @VisibleForTesting
    String baseUrl;

    public TrackedHtmlBannerAd(AdRequest adRequest) {
        super(adRequest);
    }

    /**
     * Fills a fixed template. The tracker arguments must already be JSON array text, because they
     * are inserted verbatim into the script; the target link is quoted as a JavaScript string, and
     * the image link is HTML-encoded for the src attribute. In the page, the impression is sent
     * once: either as soon as MRAID is ready with the ad viewable, or on the first viewableChange
     * to true. A click first sends the impression if it is still pending, sends the click trackers
     * once, then opens the target link. Each tracker fires by appending a hidden img with that
     * URL.
     */
    private String buildHtml(String link, String targetLink, String impTrackers, String clickTrackers) {
        return ("<script src='mraid.js'></script>" +
                " <script>" +
                " var impressionTrackers = {%impressionTrackers%};" +
                " var clickTrackers = {%clickTrackers%};" +
                " var targetLink = {%targetLink%};" +
                " var impressionTracked = false;" +
                " var clickTracked = false; " +
                " var trackClick = function() {" +
                " sendClicks();" +
                " mraid.open(targetLink);" +
                " }; " +
                " var showAd = function(){" +
                " mraid.removeEventListener('ready', showAd);" +
                " if (mraid.isViewable()) {" +
                " sendImpression();" +
                " } else {" +
                " mraid.addEventListener('viewableChange', trackViewableChange);" +
                " }" +
                " }; " +
                " var trackViewableChange = function(viewable) {" +
                " if (viewable) {" +
                " mraid.removeEventListener('viewableChange', trackViewableChange);" +
                " sendImpression();" +
                " }" +
                " }; " +
                " var sendClicks = function() {" +
                " if (!impressionTracked) {" +
                " sendImpression();" +
                " }" +
                " if (!clickTracked) {" +
                " var hiddenSpan = document.createElement('span');" +
                " hiddenSpan.style.display = 'none';" +
                " clickTrackers.forEach(function (tracker) {" +
                " var img = document.createElement('img');" +
                " img.src = tracker;" +
                " hiddenSpan.appendChild(img);" +
                " document.body.appendChild(hiddenSpan);" +
                " });" +
                " clickTracked = true;" +
                " }" +
                " }; " +
                " var sendImpression = function() {" +
                " if (!impressionTracked) {" +
                " var hiddenSpan = document.createElement('span');" +
                " hiddenSpan.style.display = 'none';" +
                " impressionTrackers.forEach(function (tracker) {" +
                " var img = document.createElement('img');" +
                " img.src = tracker;" +
                " hiddenSpan.appendChild(img);" +
                " document.body.appendChild(hiddenSpan);" +
                " });" +
                " impressionTracked = true;" +
                " }" +
                " }; " +
                " if (mraid.getState() === 'loading') {" +
                " mraid.addEventListener('ready', showAd);" +
                " } else {" +
                " showAd();" +
                " }" +
                " </script>" +
                " <img style='height: 100%; width: auto;' src='{%imageLink%}' onclick='trackClick()'>")
                .replace("{%impressionTrackers%}", impTrackers)
                .replace("{%clickTrackers%}", clickTrackers)
                .replace("{%targetLink%}", JSONObject.quote(targetLink))
                .replace("{%imageLink%}", TextUtils.htmlEncode(link));
    }

    /**
     * The bid request reports its outcome back to this object through BidRequest.Listener.
     */
    BidRequest createBidRequest(Activity activity, int adIndex, int adType, String sspToken, String placeId, int width, int height, float floorPrice, String appKey, String appId) {
        return new BidRequest(activity, this, adIndex, adType, sspToken, 0, placeId, width, height, floorPrice, appKey, appId, 0);
    }

    @Override
    public void loadAd(Activity activity, int adIndex, int adType) throws JSONException {
        baseUrl = AdManager.adUnits.get(adIndex).params.optString("base_url", null);
        // ssp_token, app_key, app_id, w and h are required and throw JSONException when absent;
        // place_id falls back to an empty string and floor_price to 0.
        final String sspToken = AdManager.adUnits.get(adIndex).params.getString("ssp_token");
        final String placeId = AdManager.adUnits.get(adIndex).params.optString("place_id");
        final String appKey = AdManager.adUnits.get(adIndex).params.getString("app_key");
        final String appId = AdManager.adUnits.get(adIndex).params.getString("app_id");
        float floorPrice = (float) AdManager.adUnits.get(adIndex).params.optDouble("floor_price", 0.0);

        final Integer width = AdManager.adUnits.get(adIndex).params.getInt("w");
        final Integer height = AdManager.adUnits.get(adIndex).params.getInt("h");
        createBidRequest(activity, adIndex, adType, sspToken, placeId, width, height, floorPrice, appKey, appId).send();
    }

    @Override
    public void onAdReceived(JSONObject bid, int adIndex, int adType, int timeout) {
        try {
            String imageLink = bid.getString("image_url");

            // An empty image URL fails the load here; a missing image_url throws and fails through
            // the catch below.
            if (imageLink.isEmpty()) {
                AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
                return;
            }

            int bidWidth = bid.getInt("w");
            int bidHeight = bid.getInt("h");

            int baseWidth;
            // Integer division picks the layout: a 728x90 bid gives 728 / 90 = 8 and the
            // leaderboard, while a 320x50 bid gives 6 and the phone size. Only a quotient of
            // exactly 8 selects 728, and a bid height of 0 throws ArithmeticException, which the
            // catch below turns into a failed load.
            if(bidWidth / bidHeight == 8) {
                baseWidth = 728;
                height = 90;
            } else {
                baseWidth = 320;
                height = 50;
            }

            String targetLink = bid.getString("target_url");
            JSONArray clickTrackers = bid.optJSONArray("click_trackers");
            // A missing tracker array becomes an empty JSON array, so the script's forEach still
            // runs.
            String clickTrackersStr = clickTrackers != null ? clickTrackers.toString() : "[]";
            JSONArray impTrackers = bid.optJSONArray("imp_trackers");
            String impTrackersStr = impTrackers != null ? impTrackers.toString() : "[]";

            this.htmlData = buildHtml(imageLink, targetLink, impTrackersStr, clickTrackersStr);
            this.mraidView = buildMraidView(Appodeal.context, adIndex, adType, null, 0, baseWidth, height, true, baseUrl);
            this.mraidView.load();
        } catch (JSONException | RuntimeException e) {
            // JSON and runtime errors, such as a missing target_url or w, are logged and turned
            // into a failed load.
            Appodeal.logException(e);
            AdManager.getInstance().onAdLoadFailed(adIndex, adType, this);
        }
    }

    @Override
    public void onAdFailed(int adIndex, int adType) {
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
