/*
 * Fetches one ad over HTTP, parses the first creative of a JSON reply into an AdCreative, and
 * reports the result to a JsonAdListener on the main thread. run() does the blocking work and
 * never calls the listener itself. Each outcome, exceptions included, is posted to a main-looper
 * Handler, which turns adWhat into onAdLoaded and turns noAdWhat or a null payload into onNoAd.
 * The slot id and type given at construction are passed back in every callback.
 */
package com.appodeal.ads.networks.adx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.TrackerFirer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonAdRequest implements Runnable {

    public interface JsonAdListener {
        public void onAdLoaded(AdCreative ad, int slotId, int slotType);
        public void onNoAd(int slotId, int slotType);
    }

    private final JsonAdListener listener;

    private final int slotId;
    private final int slotType;
    private final String url;
    /**
     * Sent as the Cookie request header when non-null.
     */
    private final String cookie;
    /**
     * When false, the reply is still read but onNoAd is posted.
     */
    private final boolean parseJson;

    /**
     * These are compile-time constants, so the handler can use them as case labels.
     */
    private final int noAdWhat = 0;
    private final int adWhat = 1;
    private final Handler handler;

    public JsonAdRequest(JsonAdListener listener, int slotId, int slotType,
                         String url, String cookie, boolean parseJson) {
        this.listener = listener;

        this.slotId = slotId;
        this.slotType = slotType;
        this.url = url;
        this.cookie = cookie;
        this.parseJson = parseJson;

        // Bound to the main looper, so callbacks run on the UI thread whichever thread runs run().
        this.handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (JsonAdRequest.this.listener != null) {
                    switch (msg.what) {
                        case noAdWhat:
                            JsonAdRequest.this.listener.onNoAd(JsonAdRequest.this.slotId, JsonAdRequest.this.slotType);
                            break;
                        case adWhat:
                            AdCreative adCreative = (AdCreative) msg.obj;
                            // A null payload becomes onNoAd, so onAdLoaded never receives null.
                            if (adCreative == null) {
                                JsonAdRequest.this.listener.onNoAd(JsonAdRequest.this.slotId, JsonAdRequest.this.slotType);
                            } else {
                                JsonAdRequest.this.listener.onAdLoaded(adCreative, JsonAdRequest.this.slotId, JsonAdRequest.this.slotType);
                            }
                            break;
                    }
                }
            }
        };
    }

    public void execute() {
        TrackerFirer.executor.execute(this);
    }

    @Override
    public void run() {
        // A null URL gives onNoAd without opening a connection.
        if (this.url == null) {
            this.handler.sendEmptyMessage(noAdWhat);

        } else {

            HttpURLConnection c = null;

            try {
                URL u = new URL(this.url);

                c = (HttpURLConnection) u.openConnection();

                // Connect and read each get 20000 ms; a timeout throws and the catch reports no
                // ad.
                c.setConnectTimeout(20000);
                c.setReadTimeout(20000);

                c.setRequestProperty("User-Agent", System.getProperty("http.agent"));

                if (this.cookie != null) {
                    c.setRequestProperty("Cookie", this.cookie);
                }

                // Reading a header sends the request, so the Cookie header must be set before this
                // line. The reply's Set-Cookie value is kept on the creative.
                String cookie = c.getHeaderField("Set-Cookie");
                String json = AdUtils.readStream(c.getInputStream());

                if (this.parseJson) {

                    // A null, empty or single-space reply means no ad; the finally block still
                    // disconnects after this return.
                    if (json == null || json.isEmpty() || json.equals(" ")) {
                        this.handler.sendEmptyMessage(noAdWhat);
                        return;
                    }


                    JSONObject jsonObject = new JSONObject(json);

                    // A missing key or a wrong type throws JSONException, which the catch turns
                    // into onNoAd.
                    JSONObject ads = jsonObject.getJSONObject("ads");
                    JSONArray ad = ads.getJSONArray("ad");

                    if (ad.length() == 0) {
                        this.handler.sendEmptyMessage(noAdWhat);
                        return;
                    }

                    // Only the first ad and its first creative are used.
                    JSONObject adObject = ad.getJSONObject(0);
                    JSONObject creative = adObject.getJSONArray("creative").getJSONObject(0);
                    JSONObject tracking = creative.getJSONObject("tracking");
                    String impressionTracking = tracking.getString("impression");
                    String clickTracking = tracking.getString("click");

                    AdCreative adCreative = new AdCreative();
                    adCreative.cookie = cookie;
                    adCreative.impressionUrl = impressionTracking;
                    adCreative.clickUrl = clickTracking;

                    String html = adObject.getString("html");
                    // Blank html, or html containing the literal INSERT_RANDOM_NUMBER_HERE, is
                    // rejected as no ad.
                    if (html == null || html.isEmpty() || html.equals(" ") || html.contains("INSERT_RANDOM_NUMBER_HERE")) {
                        this.handler.sendEmptyMessage(noAdWhat);
                        return;
                    }

                    int width = creative.getInt("width");
                    int height = creative.getInt("height");

                    adCreative.html = html;
                    adCreative.width = width;
                    adCreative.height = height;

                    Message msg = this.handler.obtainMessage(adWhat, adCreative);
                    this.handler.sendMessage(msg);

                } else {
                    this.handler.sendEmptyMessage(noAdWhat);
                }

            } catch (Exception e) {
                // A bad URL, an I/O error, a timeout or malformed JSON is logged and reported as
                // no ad instead of escaping to the executor.
                Appodeal.logException(e);
                this.handler.sendEmptyMessage(noAdWhat);

            } finally {
                if (c != null) {
                    c.disconnect();
                }
            }
        }
    }
}
