/*
 * Fetches ad text or markup over HTTP and delivers it unparsed to a TextAdListener on the main
 * thread. The constructor captures the IP from user settings and an optional minimum length. run()
 * sends the request with a URL-encoded User-Agent and, when an IP is known, an IP header. It
 * rejects replies that are too short, blank or the literal NoAd, then posts one message to a
 * main-looper Handler, which turns it into onAdLoaded or onNoAd.
 */
package com.appodeal.ads.networks.adx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.TrackerFirer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TextAdRequest implements Runnable {

    public interface TextAdListener {
        public void onAdLoaded(String url, int slotId, int slotType);
        public void onNoAd(int slotId, int slotType);
    }

    private final TextAdListener listener;

    private final int slotId;
    private final int slotType;
    private final String url;
    /**
     * A value of 0 or less disables the length check; the constructor unboxes its Integer
     * argument, so null throws there.
     */
    private final int minLength;
    /**
     * Taken once at construction and sent as the IP request header only when non-empty.
     */
    private String ip;

    private final int noAdWhat = 0;
    private final int adWhat = 1;
    private final Handler handler;

    public TextAdRequest(Activity activity, TextAdListener listener, int slotId, int slotType,
                         String url, Integer minLength) {
        this.listener = listener;

        this.slotId = slotId;
        this.slotType = slotType;
        this.url = url;
        this.minLength = minLength;

        this.ip = AdUtils.getUserSettings(activity).getIp();

        // Bound to the main looper, so callbacks reach the listener on the UI thread.
        this.handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (TextAdRequest.this.listener != null) {
                    switch (msg.what) {
                        case noAdWhat:
                            TextAdRequest.this.listener.onNoAd(TextAdRequest.this.slotId, TextAdRequest.this.slotType);
                            break;
                        case adWhat:
                            String adHtml = (String) msg.obj;
                            if (adHtml == null) {
                                TextAdRequest.this.listener.onNoAd(TextAdRequest.this.slotId, TextAdRequest.this.slotType);
                            } else {
                                TextAdRequest.this.listener.onAdLoaded(adHtml, TextAdRequest.this.slotId, TextAdRequest.this.slotType);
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
        // A null URL reports no ad without any network work.
        if (this.url == null) {
            this.handler.sendEmptyMessage(noAdWhat);

        } else {

            HttpURLConnection c = null;

            try {
                URL u = new URL(this.url);

                c = (HttpURLConnection) u.openConnection();

                c.setConnectTimeout(20000);
                c.setReadTimeout(20000);

                c.setRequestProperty("User-Agent", URLEncoder.encode(System.getProperty("http.agent"), "utf-8"));

                if (this.ip != null && !this.ip.isEmpty()) {
                    c.setRequestProperty("IP", this.ip);
                }

                String ad = "";

                // With minLength 200, a reported length of 150 gives onNoAd at once. A length of
                // 200 or more goes on to the content checks below.
                if (this.minLength > 0) {
                    Pair<String, Integer> result = AdUtils.readStreamWithLength(c.getInputStream());
                    ad = result.first;
                    int length = result.second;
                    if (length < this.minLength) {
                        this.handler.sendEmptyMessage(noAdWhat);
                        return;
                    }

                } else {
                    ad = AdUtils.readStream(c.getInputStream());

                }

                // The literal NoAd reply is treated like a blank body; replies from both read
                // paths reach this check.
                if (ad == null || ad.isEmpty() || ad.equals(" ")  || ad.equals("NoAd")) {
                    this.handler.sendEmptyMessage(noAdWhat);
                    return;
                }

                Message msg = this.handler.obtainMessage(adWhat, ad);
                this.handler.sendMessage(msg);

            } catch (Exception e) {
                // Network and encoding failures are logged and reported as no ad.
                Appodeal.logException(e);
                this.handler.sendEmptyMessage(noAdWhat);

            } finally {
                // Also runs after the early returns, so an opened connection is always released.
                if (c != null) {
                    c.disconnect();
                }
            }
        }
    }
}
