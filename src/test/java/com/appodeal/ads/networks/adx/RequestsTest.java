/*
 * Sends each ad-exchange request type to a local test server that replies with a set answer, and
 * records what the request reports through the listener methods this class implements. record()
 * stores one string per outcome, or "off main thread" when a callback arrives on another looper,
 * so each expected list also checks that results come back on the main thread. send() sets the
 * reply, runs the request and waits until a new outcome is recorded. The base class exposes the
 * body, headers and query the server received.
 */
package com.appodeal.ads.networks.adx;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.os.Looper;

import com.appodeal.ads.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends AdapterTestBase implements BidRequest.Listener, JsonAdRequest.JsonAdListener,
        PubnativeRequest.PubnativeListener, TextAdRequest.TextAdListener {
    /**
     * A copy-on-write list, read by the waiting test while callbacks append to it.
     */
    final List<String> got = new CopyOnWriteArrayList<>();

    void record(String what) {
        got.add(Looper.myLooper() == Looper.getMainLooper() ? what : "off main thread");
    }

    public void onAdReceived(JSONObject ad, int slotId, int slotIndex, int timeout) {
        // Concatenates the action and the three ints, so action 2 on the request built in bid()
        // records "ad2347".
        record("ad" + ad.optInt("action") + slotId + slotIndex + timeout);
    }

    public void onAdFailed(int slotId, int slotIndex) {
        record("failed" + slotId + slotIndex);
    }

    public void onAdLoaded(AdCreative ad, int slotId, int slotType) {
        // For the JSON test this yields "<b>ad</b>320x50icuid=7": html, size, impression URL,
        // click URL and cookie.
        record(ad.html + ad.width + "x" + ad.height + ad.impressionUrl + ad.clickUrl + ad.cookie);
    }

    public void onAdLoaded(String ad, int slotId, int slotType) {
        record(ad);
    }

    public void onNoAd(int slotId, int slotType) {
        record("no ad" + slotId + slotType);
    }

    /** Runs the request against the local server giving this answer, and waits for its outcome. */
    void send(String answer, Runnable request) throws InterruptedException {
        reply = answer;
        // The wait is for growth past this size, so each call expects at least one new outcome.
        int count = got.size();
        request.run();
        await(() -> got.size() > count);
    }

    void bid(String answer) throws Exception {
        BidRequest request = new BidRequest(activity, this, 3, 4, "tok", 0, "place", 320, 50, 0.5f, "key", "id", 7);
        request.url = url("/bid");
        send(answer, request::send);
    }

    void pubnative(String answer) throws Exception {
        PubnativeRequest request = new PubnativeRequest(activity, this, 1, 2, "tok", "zone", 3);
        // Only the host is swapped for the local server; the request's own path and query are
        // kept.
        request.url = request.url.replace("https://api.pubnative.net", url(""));
        send(answer, request::execute);
    }

    @Test
    public void bidRequestPostsItsJsonAndOnlyResultZeroWithActionOneOrTwoIsAnAd() throws Exception {
        // Gender MALE is expected in the body as 1, and the IP from the user settings goes out as
        // X-Forwarded-For.
        AdUtils.getUserSettings(activity).setGender(UserSettings.Gender.MALE);
        AdUtils.getUserSettings(activity).setIp("203.0.113.5");
        bid("{result:0,ad:{action:2}}");
        JSONObject sent = new JSONObject(body);
        assertEquals("tok", sent.getString("ssp_token"));
        assertEquals("[1,2]", sent.getJSONObject("ad").getJSONArray("inventory_types").toString());
        assertEquals("key", sent.getJSONObject("app").getString("app_key"));
        assertEquals(52.5, sent.getJSONObject("device").getJSONObject("geo").getDouble("lat"), 0);
        assertEquals(1, sent.getJSONObject("user").getInt("gender"));
        assertEquals("203.0.113.5", headers.getFirst("X-Forwarded-For"));
        // restrictData stays set for the remaining bids and drops the device geo object from the
        // body.
        AppodealConfig.restrictData = true;
        bid("{result:1,ad:{action:1}}");
        assertFalse(new JSONObject(body).getJSONObject("device").has("geo"));
        // A non-zero result, action 3 and an empty body each report failed34. Only result 0 with
        // action 1 or 2 counts as an ad.
        bid("{result:0,ad:{action:3}}");
        bid("");
        bid("{result:0,ad:{action:1}}");
        assertEquals(asList("ad2347", "failed34", "failed34", "failed34", "ad1347"), got);
    }

    @Test
    public void jsonAdRequestTakesTheFirstAdAndCreativeWithTheCookie() throws Exception {
        // The server sets the cookie uid=7, which the first ad's creative carries; the request
        // itself sends Cookie sid=1.
        setCookie = "uid=7";
        String creative = "creative:[{width:320,height:50,tracking:{impression:'i',click:'c'}}]";
        // There are three answers. The first holds two ads, of which only the first is taken. The
        // second is an empty ad list, and the third is an ad whose html is the
        // INSERT_RANDOM_NUMBER_HERE placeholder; the last two each give "no ad12".
        for (String ads : asList("{html:'<b>ad</b>'," + creative + "},{html:'x'}", "", "{html:'INSERT_RANDOM_NUMBER_HERE'," + creative + "}")) {
            send("{ads:{ad:[" + ads + "]}}", new JsonAdRequest(this, 1, 2, url("/json"), "sid=1", true)::execute);
        }
        assertEquals("sid=1", headers.getFirst("Cookie"));
        assertEquals(asList("<b>ad</b>320x50icuid=7", "no ad12", "no ad12"), got);
    }

    @Test
    public void pubnativeRequestSendsItsQueryAndCoppaLeavesThePersonalFieldsOut() throws Exception {
        AdUtils.getUserSettings(activity).setAge(30);
        pubnative("{\"ads\":[]}");
        // Each part is checked as a substring of the query; "devicemodel=" only proves that the
        // key is present.
        for (String part : asList("apptoken=tok", "zoneid=zone", "adcount=3", "coppa=0", "devicemodel=", "age=30", "lat=52.5")) {
            assertTrue(query, query.contains(part));
        }
        // With coppa set, the query carries coppa=1 and leaves out device model, age and latitude.
        // The empty reply gives "no ad12".
        AppodealConfig.coppa = true;
        pubnative("");
        assertTrue(query, query.contains("coppa=1"));
        assertFalse(query, query.contains("devicemodel=") || query.contains("age=") || query.contains("lat="));
        assertEquals(asList("{\"ads\":[]}", "no ad12"), got);
    }

    @Test
    public void textAdRequestAppliesMinLengthAndRejectsEmptyAndNoAdBodies() throws Exception {
        AdUtils.getUserSettings(activity).setIp("203.0.113.5");
        // Each pair is a reply and a minimum length. The 9-character "<a>ad</a>" passes 5 and the
        // 3-character "<a>" fails it. "NoAd" and an empty body are rejected even with minimum 0.
        String[][] cases = {{"<a>ad</a>", "5"}, {"<a>", "5"}, {"NoAd", "0"}, {"", "0"}};
        for (String[] c : cases) {
            send(c[0], new TextAdRequest(activity, this, 1, 2, url("/text"), Integer.valueOf(c[1]))::execute);
        }
        assertEquals("203.0.113.5", headers.getFirst("IP"));
        assertEquals(asList("<a>ad</a>", "no ad12", "no ad12", "no ad12"), got);
    }
}
