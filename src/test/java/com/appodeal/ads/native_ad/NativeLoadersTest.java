/*
 * Drives the native-ad loaders for several networks, and the ad list view, against stubbed SDKs
 * and a stubbed redirect task. It checks both the wrapped ads and the events the native manager
 * received. Each test registers request data under an ad id with data(), runs a loader through
 * load(), taps its first ad with click(), and compares the manager's event log, flattened by
 * events(), to one string. Failures are provoked by reloading the same loader after the stubbed
 * inventory is emptied.
 */
package com.appodeal.ads.native_ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.ListView;

import com.appnext.appnextsdk.API.*;
import com.appodeal.ads.*;
import com.appodeal.ads.data.DataSourceEntry;
import com.appodeal.ads.networks.*;
import com.appodeal.ads.networks.request.UrlRedirectTask;
import com.appodeal.ads.session.SessionInfo;
import com.millennialmedia.NativeAd;
import com.mobvista.msdk.out.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeLoadersTest extends AdapterTestBase {

    /**
     * Parses the params with org.json, which accepts the unquoted keys and single-quoted strings
     * used below, and puts the data in Native.adDataList under adId. The returned object lets a
     * test set segmentId or networkId afterwards.
     */
    static NativeAdData data(int adId, String params) throws Exception {
        NativeAdData data = new NativeAdData();
        data.params = new JSONObject(params);
        Native.adDataList.put(adId, data);
        return data;
    }

    <T extends NativeNetworkLoader> T load(T loader, int adId, int requestId) throws Exception {
        // idle() is called before returning, so each test can assert on the outcome straight after
        // load(). Returning the loader allows chained reloads such as load(load(loader, 3, 1), 4,
        // 1).
        loader.load(activity, adId, requestId, 2);
        idle();
        return loader;
    }

    /** Shows the first ad in a view and taps it. */
    NativeAdObject click(NativeNetworkLoader loader) {
        // The tap goes to the view after attachToView, so a click is reported only if attaching
        // links the ad to that view. get(0) needs at least one loaded ad.
        NativeAdObject ad = loader.getNativeAds().get(0);
        NativeAdView view = new NativeAdView(activity);
        ad.attachToView(view);
        view.performClick();
        return ad;
    }

    /** What the native manager received, e.g. "loaded 1/9,clicked 1/-1". */
    static String events() {
        // Snapshots the event list with toArray and joins one "type adId/requestId" entry per
        // event with commas, in list order. In every expectation below, clicks carry request id
        // -1.
        String s = "";
        for (Native.Event e : Native.getManager().events.toArray(new Native.Event[0])) {
            s += (s.isEmpty() ? "" : ",") + e.type + " " + e.adId + "/" + e.requestId;
        }
        return s;
    }

    @Test
    public void appnextLoadsThePlacementsAdsAndAnErrorAfterSomeAdsStillLoads() throws Exception {
        data(1, "{placement_id:'pl'}");
        // NoVideo makes the loader ask for creative type "static"; switching to Video later makes
        // it ask for "video".
        Native.setNativeAdType(Native.NativeAdType.NoVideo);
        AppnextAd ad = new AppnextAd("T", "D", "Go", "icon", "wide", "4.5", null, "v30");
        // Three identical ads are offered and a load error follows them. The test expects two ads
        // on the loader, two "loaded" events for request 9 and no failure for that request.
        AppnextAPI.setAvailableAds(ad, ad, ad);
        AppnextAPI.setLoadError("late");
        AppnextNativeLoader loader = load(new AppnextNativeLoader(null), 1, 9);
        assertEquals(asList("pl", "static"), asList(AppnextAPI.getLastInstance().getPlacementId(), AppnextAPI.getLastInstance().getCreativeType()));
        assertEquals(2, loader.getNativeAds().size());
        NativeAdObject first = click(loader);
        assertSame(ad, AppnextAPI.getLastInstance().getClickedAds().get(0));
        // The rating string "4.5" becomes 4.5f. containsVideo() is expected to be true for this ad
        // even though the request type was NoVideo.
        assertEquals(asList("wide", "icon", 4.5f, true), asList(first.getImageUrl(), first.getIconUrl(), first.getRating(), first.containsVideo()));
        Native.setNativeAdType(Native.NativeAdType.Video);
        // With no ads available, the reload for request 10 must produce exactly one "failed"
        // event.
        AppnextAPI.setAvailableAds();
        load(loader, 1, 10);
        assertEquals("video", AppnextAPI.getLastInstance().getCreativeType());
        assertEquals("loaded 1/9,loaded 1/9,clicked 1/-1,failed 1/10", events());
    }

    @Test
    public void jsonLoaderMakesOneAdFromTheTopUrlWithItsTrackersMacrosReplaced() throws Exception {
        // Segment id 3 here and placement id 5 below are the values the tracker macros
        // ${APPODEALX_SEGMENT_ID} and ${APPODEALX_PLACEMENT_ID} must become.
        data(2, "{url:'http://ads.test/n',top:true}").segmentId = 3;
        SessionInfo.getInstance().setPlacementId(5);
        // The stubbed answer is keyed by the full URL, so the loader must append the package and
        // orientation queries to the params' url. Asset ids map as the assertions show: 123 title,
        // 128 call to action, 4 rating, 127 image, 7 icon.
        UrlRedirectTask.setResponse("http://ads.test/n?package=com.bravador.dinhunter&orientation=Portrait",
                "{native:{assets:[{id:123,title:{text:'T'}},{id:128,data:{value:'Go'}},{id:4,data:{value:'4.5'}},"
                        + "{id:127,img:{url:'img'}},{id:7,img:{url:'ico'}}],link:{url:'http://click.test/',"
                        + "clicktrackers:['http://c.test/?s=${APPODEALX_SEGMENT_ID}&p=${APPODEALX_PLACEMENT_ID}']},"
                        + "imptrackers:['http://i.test/?s=${APPODEALX_SEGMENT_ID}']}}", "application/json");
        JsonNativeLoader loader = load(new JsonNativeLoader(null), 2, 8);
        NativeAdObject ad = click(loader);
        assertEquals(asList("T", "Go", 4.5f, "img", "ico", "http://click.test/"),
                asList(ad.getTitle(), ad.getCallToAction(), ad.getRating(), ad.getImageUrl(), ad.getIconUrl(), ad.getClickUrl()));
        // The impression tracker fires before the click tracker. s=${APPODEALX_SEGMENT_ID} becomes
        // s=3 and p=${APPODEALX_PLACEMENT_ID} becomes p=5.
        assertEquals(asList("http://i.test/?s=3", "http://c.test/?s=3&p=5"), AdUtils.firedUrls);
        // An answer with only a title asset fails request 3, and a URL with no stubbed answer
        // fails request 4.
        UrlRedirectTask.setResponse("http://ads.test/bad", "{native:{assets:[{id:123,title:{text:'T'}}]}}", "application/json");
        data(3, "{url:'http://ads.test/bad'}");
        data(4, "{url:'http://ads.test/none'}");
        load(load(loader, 3, 1), 4, 1);
        assertEquals("loaded 2/8,clicked 2/-1,failed 3/1,failed 4/1", events());
    }

    @Test
    public void millennialLoadsAnAdWithTheUserKeywordsAndFailsForVideoOrNoFill() throws Exception {
        data(4, "{placement_id:'mm'}");
        // Keywords set in the user settings are expected on the SDK ad's metadata.
        AdUtils.getUserSettings(activity).setKeywords("hunting");
        NativeAd.setAvailableAd("T", "B", "Go", "http://go.test/", null, null);
        MillennialNetwork network = new MillennialNetwork();
        // The network is expected to be initialized with the test activity during this load.
        MillennialNativeLoader loader = load(new MillennialNativeLoader(new AdRequest(network, null)), 4, 1);
        NativeAdObject ad = click(loader);
        assertSame(activity, network.getInitializedActivity());
        NativeAd sdkAd = NativeAd.getLastInstance();
        // One impression is expected after the ad was shown and tapped once.
        assertEquals(asList("mm", "hunting", 1), asList(sdkAd.getPlacementId(), sdkAd.getMetadata().getKeywords(), sdkAd.getImpressionCount()));
        assertEquals(asList("T", "B", "Go"), asList(ad.getTitle(), ad.getDescription(), ad.getCallToAction()));
        // With every field null the stub has no fill, so request 2 fails. Request 3 is made with
        // native type Video and must fail as well.
        NativeAd.setAvailableAd(null, null, null, null, null, null);
        load(loader, 4, 2);
        Native.setNativeAdType(Native.NativeAdType.Video);
        load(loader, 4, 3);
        assertEquals("loaded 4/1,clicked 4/-1,failed 4/2,failed 4/3", events());
    }

    @Test
    public void mobvistaWrapsTheCampaignsAndReportsClicksOnTheRegisteredView() throws Exception {
        data(5, "{unit_id:'u',app_id:'a',api_key:'k'}");
        MvNativeHandler.setAvailableCampaigns(new Campaign("App", "Desc", "Install", "img", "ico", 4.5, "http://end.test/"));
        // Clears any load error so that only the campaign list decides the outcome.
        MvNativeHandler.setLoadError(null);
        MobvistaNetwork network = new MobvistaNetwork();
        MobvistaNativeLoader loader = load(new MobvistaNativeLoader(new AdRequest(network, null)), 5, 2);
        assertEquals(asList("a", "k"), asList(network.getAppId(), network.getAppKey()));
        // The handler is expected to be built with ad_num 2 and videoSupport true.
        assertEquals(asList(2, true), asList(MvNativeHandler.getLastInstance().getProperties().get("ad_num"),
                MvNativeHandler.getLastInstance().getProperties().get("videoSupport")));
        NativeAdObject ad = click(loader);
        // The campaign's 4.5 rating becomes 4.5f, and its end-card URL makes hasEndCard() true.
        assertEquals(asList("App", "Install", 4.5f, true), asList(ad.getTitle(), ad.getCallToAction(), ad.getRating(), ad.hasEndCard()));
        // An empty campaign list makes request 3 fail.
        MvNativeHandler.setAvailableCampaigns();
        load(loader, 5, 3);
        assertEquals("loaded 5/2,clicked 5/-1,failed 5/3", events());
    }

    @Test
    public void adListShowsHeaderDataSourceAndPlainRowsAndATapClosesItAndLoads() throws Exception {
        // Ad id 0 is the request whose list is shown. It shares network 22 with ad 6, and its data
        // source yields the entries e0 and e1.
        NativeAdData request = data(0, "{}");
        request.networkId = 22;
        request.dataSource = () -> asList(new DataSourceEntry("e0"), new DataSourceEntry("e1"));
        data(6, "{name:'Other'}").networkId = 22;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Rows: header, the data source's entries, then the network's ads 0 and 6; tap header, entry e1, ad 6.
        for (int[] tap : new int[][] {{5, 0}, {5, 2}, {4, 3}}) {
            new NativeAdListView(null).showAdList(activity, 0);
            // The list is the first child of the overlay tagged "appodeal"; each tap must remove
            // that overlay again.
            ListView list = (ListView) ((ViewGroup) content.findViewWithTag("appodeal")).getChildAt(0);
            // The list has 5 rows before the entry tap (header, e0, e1, ads 0 and 6) and 4 after
            // it, when one entry fewer is listed.
            assertEquals(tap[0], list.getCount());
            list.performItemClick(null, tap[1], tap[1]);
            assertNull(content.findViewWithTag("appodeal"));
        }
        // The header tap marks the request as shown. After the entry tap, e1 is the data source's
        // first entry.
        assertTrue(request.shown);
        assertEquals("e1", request.dataSource.getEntries().get(0).getName());
        // The header tap loads network 22, the entry tap restarts loading of ad 0, and tapping ad
        // 6 loads that ad with the last flag false.
        assertEquals(asList("loadFromList(22,true,0,true)", "restartLoading(0,0.001)", "loadFromList(6,true,0,false)"), Native.calls);
    }
}
