/*
 * Tests the banner adapters on top of AdapterTestBase. Each test registers an ad unit with unit(),
 * loads it with load(), and then checks the event string from events(), properties of the created
 * view, or the markup from shown(). The MRAID and tracked-HTML cases fetch from the local server
 * and wait for a given event string with await.
 */
package com.appodeal.ads.banner;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.amazon.device.ads.*;
import com.appodeal.ads.*;
import com.appodeal.ads.networks.*;
import com.appodeal.ads.networks.adx.BidRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nexage.sourcekit.mraid.MRAIDView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest extends AdapterTestBase {
    /**
     * A JSON prefix left open on purpose: yandex() adds the size fields and the closing brace, so
     * yandex("width:728") yields "...block_id:'R-M-1',width:728}".
     */
    static final String YANDEX = "{metrica_id:'4b3b2a38-1c2d-4e5f-8a9b-0c1d2e3f4a5b',block_id:'R-M-1',";

    /** Adds an ad unit as Appodeal does. */
    static com.appodeal.ads.AdRequest unit(Object network, String params) throws Exception {
        // The params use single quotes and unquoted keys, which JSONObject accepts.
        com.appodeal.ads.AdRequest request = new com.appodeal.ads.AdRequest(network, new JSONObject(params));
        AdManager.adUnits.add(request);
        return request;
    }

    /** Loads the banner of the last ad unit as Appodeal does. */
    <T extends BaseAdNetwork> T load(T ad) {
        // The index is the last unit, so the unit must be added first; in load(new X(unit(...)))
        // the constructor argument is evaluated before load runs, which keeps that order.
        ad.loadAdAndRegister(activity, AdManager.adUnits.size() - 1, AdManager.Priority.NORMAL, false, AdManager.Priority.NORMAL);
        return ad;
    }

    static <T extends View> T view(BaseAdNetwork ad) {
        // An unchecked cast, so a wrong expected type fails with ClassCastException where the
        // result is assigned.
        return (T) ad.getView();
    }

    <T extends View> T click(BaseAdNetwork ad) {
        // Runs the queued main-looper work first so that the load has finished before the click.
        idle();
        ad.getView().performClick();
        return view(ad);
    }

    YandexBannerAd yandex(String size) throws Exception {
        return load(new YandexBannerAd(unit(new AdNetworkStatus(), YANDEX + size + "}")));
    }

    BaseAdNetwork tracked() throws Exception {
        return load(new TrackedHtmlBannerAd(unit(null, "{ssp_token:'t',app_key:'k',app_id:'i',w:320,h:50}")) {
            @Override
            BidRequest createBidRequest(Activity activity, int adIndex, int adType, String sspToken, String placeId, int width, int height, float floorPrice, String appKey, String appId) {
                BidRequest request = super.createBidRequest(activity, adIndex, adType, sspToken, placeId, width, height, floorPrice, appKey, appId);
                // Redirects the bid to the local server's /bid, so the test's reply field supplies
                // the bid response.
                ReflectionHelpers.setField(request, "url", url("/bid"));
                return request;
            }
        });
    }

    /** What AdManager received, e.g. "requested,loaded+smart,clicked". */
    static String events() {
        String s = "";
        // Iterates over an array copy of the events; for example, a loaded event with the smart
        // flag set becomes "loaded+smart".
        for (AdManager.Event e : AdManager.getInstance().events.toArray(new AdManager.Event[0])) {
            s += (s.isEmpty() ? "" : ",") + e.type + (e.smartBanner ? "+smart" : "");
        }
        return s;
    }

    /** The base URL and markup the banner's web view shows. */
    static String shown(BaseAdNetwork ad) {
        // Child 0 of the MRAIDView is taken as its WebView; a null base URL prints as "null".
        ShadowWebView.LoadDataWithBaseURL l = shadowOf((WebView) ((MRAIDView) ad.getView()).getChildAt(0)).getLastLoadDataWithBaseURL();
        return l.baseUrl + " " + l.data;
    }

    @Test
    public void adMobSmartBannerWithTestDevicesLoadsAndLeavingTheAppIsAClick() throws Exception {
        // The chained assignment sets testMode, smartBannersEnabled and ad availability all to
        // true.
        AdView.setAdAvailable(AdManager.smartBannersEnabled = DebugFlags.testMode = true);
        AdMobBannerAd ad = load(new AdMobBannerAd(unit(new AdNetworkConfig(), "{admob_key:'k'}")));
        AdView view = click(ad);
        assertEquals("requested,loaded+smart,clicked", events());
        // A smart banner here reports a height of 50, and the request carries two test devices.
        assertEquals(asList("k", 50, 2), asList(view.getAdUnitId(), ad.getHeight(), view.getLastRequest().getTestDevices().size()));
        assertNotNull(view.getLastRequest().getLocation());
    }

    @Test
    public void amazonBannerLoadsWithGeoAndLastAdReportsForTheLatestLoad() throws Exception {
        AdLayout.setAdAvailable(true);
        AmazonBannerAd ad = load(new AmazonBannerAd(unit(null, "{amazon_key:'amz'}")));
        // Lets the load finish before lastAd is used; its onAdExpanded call is expected to produce
        // the clicked event, the third one at index 2.
        idle();
        AmazonBannerAd.lastAd.onAdExpanded(null);
        assertEquals("requested,loaded,clicked", events());
        assertSame(ad, AdManager.getInstance().events.get(2).network);
        assertEquals("amz", AdRegistration.getAppKey());
        assertTrue(((AdLayout) view(ad)).getLastTargetingOptions().isGeoLocationEnabled());
    }

    @Test
    public void startAppBannerStartsByReflectionWithTheMinimumCpm() throws Exception {
        BannerStandard.setAdAvailable(true);
        BannerStandard view = click(load(new StartAppBannerAd(unit(null, "{app_id:'sa',pf:0.5}"))));
        assertEquals("requested,loaded,clicked", events());
        // The pf value 0.5 must become the exact minimum CPM, with a delta of 0.
        assertEquals(0.5, view.getAdPreferences().getMinCpm(), 0);
    }

    @Test
    public void yandexBannerActivatesMetricaAndLoadsItsBlockWithLocation() throws Exception {
        com.yandex.mobile.ads.AdView.setAdAvailable(true);
        com.yandex.mobile.ads.AdView view = click(yandex("width:320,height:50"));
        assertEquals("requested,loaded,clicked", events());
        // A width of 320 and a height of 50 are expected to select BANNER_320x50.
        assertEquals(asList("R-M-1", com.yandex.mobile.ads.AdSize.BANNER_320x50), asList(view.getBlockId(), view.getAdSize()));
        assertNotNull(view.getLastRequest().getLocation());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xhdpi")
    public void aTabletScreenGetsLeaderboardsSizedByDensity() throws Exception {
        AdManager.tabletBannersEnabled = true;
        AdMobBannerAd adMob = load(new AdMobBannerAd(unit(null, "{admob_key:'a'}")));
        assertEquals(asList(com.google.android.gms.ads.AdSize.LEADERBOARD, 90), asList(((AdView) view(adMob)).getAdSize(), adMob.getHeight()));
        assertEquals(728, ((AdLayout) view(load(new AmazonBannerAd(unit(null, "{amazon_key:'k'}"))))).getAdSize().getWidth());
        // 1456 px is 728dp at xhdpi density.
        assertEquals(1456, view(load(new StartAppBannerAd(unit(null, "{app_id:'sa'}")))).getLayoutParams().width);
        // A width of 728 alone, with no height, is expected to select BANNER_728x90.
        assertSame(com.yandex.mobile.ads.AdSize.BANNER_728x90, ((com.yandex.mobile.ads.AdView) view(yandex("width:728"))).getAdSize());
    }

    @Test
    public void childDirectedBannersWithoutAdsFailAndSendNoLocation() throws Exception {
        AppodealConfig.childDirected = true;
        AdView.setAdAvailable(false);
        AdLayout.setAdAvailable(false);
        BannerStandard.setAdAvailable(false);
        com.yandex.mobile.ads.AdView.setAdAvailable(false);
        AdView adMob = view(load(new AdMobBannerAd(unit(null, "{admob_key:'a'}"))));
        AdLayout amazon = view(load(new AmazonBannerAd(unit(null, "{amazon_key:'k'}"))));
        load(new StartAppBannerAd(unit(null, "{app_id:'sa'}")));
        com.yandex.mobile.ads.AdView yandex = view(yandex("width:320,height:50"));
        yandex("width:300,height:250");
        load(new YandexBannerAd(unit(new AdNetworkStatus("com.yandex.Missing"), "{}")));
        idle();
        // Six loads give 12 events, 6 of them failures. split with limit -1 keeps the trailing
        // empty piece, so the count of pieces minus one is the number of "failed" entries; for
        // example, "requested,failed" gives 2 pieces and so 1.
        assertEquals(asList(12, 6), asList(events().split(",").length, events().split("failed", -1).length - 1));
        assertTrue(adMob.getLastRequest().isChildDirected());
        assertFalse(amazon.getLastTargetingOptions().isGeoLocationEnabled());
        // No location is sent, even though the base class granted the permission and set a
        // last-known fix.
        assertEquals(asList(null, null), asList(adMob.getLastRequest().getLocation(), yandex.getLastRequest().getLocation()));
    }

    @Test
    public void mraidBannerShowsTheFetchedMarkupAndFailsWhenTooBigOrEmpty() throws Exception {
        reply = "<div>ad</div>";
        MraidBannerAd ad = load(new MraidBannerAd(unit(null, "{url:'" + url("/m") + "',base_url:'http://base/',preload:false}")));
        await(() -> events().equals("requested,loaded"));
        assertEquals("http://base/ <div>ad</div>", shown(ad));
        // The second unit asks for a height of 5000, and the third gets an empty reply, which the
        // server sends with no body.
        load(new MraidBannerAd(unit(null, "{url:'" + url("/m") + "',height:5000}")));
        reply = "";
        load(new MraidBannerAd(unit(null, "{url:'" + url("/m") + "'}")));
        // await matches the whole string, so the three loads must report in this order.
        await(() -> events().equals("requested,loaded,requested,failed,requested,failed"));
    }

    @Test
    public void mraidPairBannerStoresTheFirstCookieOnceAndSendsIt() throws Exception {
        // Clears the cached cookie so that the first request goes out without one.
        BannerConfig.cachedValue = null;
        reply = "<div>ad</div>";
        setCookie = "seg=1";
        MraidPairBannerAd ad = load(new MraidPairBannerAd(unit(null, "{url:'" + url("/p") + "'}")));
        await(() -> events().equals("requested,loaded"));
        assertEquals("null <div>ad</div>", shown(ad));
        // headers holds the latest request, here the first one.
        assertNull(headers.getFirst("Cookie"));
        setCookie = "seg=2";
        load(new MraidPairBannerAd(unit(null, "{url:'" + url("/p") + "'}")));
        await(() -> events().equals("requested,loaded,requested,loaded"));
        // The second response offers seg=2, yet both the sent Cookie header and the cache still
        // hold seg=1.
        assertEquals(asList("seg=1", "seg=1"), asList(headers.getFirst("Cookie"), BannerConfig.cachedValue));
    }

    @Test
    public void trackedHtmlBannerWrapsTheBidWithItsTrackersAndFailsWithoutImage() throws Exception {
        // The bid reply carries one impression tracker and one click tracker, an image, a target
        // link, and a 728x90 size.
        reply = "{result:0,ad:{action:1,image_url:'http://img/a.png',target_url:'http://t/',w:728,h:90,"
                + "imp_trackers:['http://imp'],click_trackers:['http://clk']}}";
        BaseAdNetwork ad = tracked();
        await(() -> events().equals("requested,loaded"));
        // The height comes from the bid's h value.
        assertEquals(90, ad.getHeight());
        String html = shown(ad);
        // Slashes in the embedded JSON values appear escaped as \/, while the image src is written
        // unescaped.
        for (String part : asList("impressionTrackers = [\"http:\\/\\/imp\"]", "clickTrackers = [\"http:\\/\\/clk\"]",
                "targetLink = \"http:\\/\\/t\\/\"", "src='http://img/a.png'")) {
            assertTrue(html, html.contains(part));
        }
        // An empty image_url is expected to fail the load.
        reply = "{result:0,ad:{action:1,image_url:'',w:320,h:50}}";
        tracked();
        await(() -> events().equals("requested,loaded,requested,failed"));
        // A height of 0 is expected to fail the load as well.
        reply = "{result:0,ad:{action:1,image_url:'http://img/a.png',target_url:'http://t/',w:320,h:0}}";
        tracked();
        await(() -> events().equals("requested,loaded,requested,failed,requested,failed"));
    }
}
