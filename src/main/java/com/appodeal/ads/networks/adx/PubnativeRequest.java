/*
 * Builds a Pubnative native-ad request URL from app, device and user data, fetches it, and hands
 * the raw response body to a PubnativeListener on the main thread. The whole URL is assembled in
 * the constructor, which uses the Activity for the package name, preferences, location and user
 * settings; run() only performs the GET. When AppodealConfig.coppa is set, coppa=1 is sent and the
 * device model, location and profile fields are left out. Each run posts one message to a
 * main-looper Handler, which turns it into onAdLoaded or onNoAd.
 */
package com.appodeal.ads.networks.adx;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.utils.TrackerFirer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class PubnativeRequest implements Runnable {

    public interface PubnativeListener {
        public void onAdLoaded(String url, int slotId, int slotType);
        public void onNoAd(int slotId, int slotType);
    }

    private final PubnativeListener listener;

    private final int slotId;
    private final int slotType;
    /**
     * Package-visible so tests can inspect the assembled query string; run() only reads it.
     */
    @VisibleForTesting
    String url;

    private final int noAdWhat = 0;
    private final int adWhat = 1;
    private final Handler handler;

    public PubnativeRequest(Activity activity, PubnativeListener listener, int slotId, int slotType,
                            String appToken, String zoneId, int adCount) {
        this.listener = listener;

        this.slotId = slotId;
        this.slotType = slotType;

        String bundleId = activity.getPackageName();

        // Uri.Builder percent-encodes each appended value, so tokens, the user agent and keywords
        // may contain reserved characters.
        Uri.Builder uriBuilder = Uri.parse("https://api.pubnative.net/api/v3/native").buildUpon();

        // These parameters are sent on every request. For example, adCount 3 gives adcount=3.
        uriBuilder.appendQueryParameter("apptoken", appToken)
                .appendQueryParameter("zoneid", zoneId)
                .appendQueryParameter("bundleid", bundleId)
                .appendQueryParameter("os", "android")
                .appendQueryParameter("osver", Build.VERSION.RELEASE)
                .appendQueryParameter("srvi", "1")
                .appendQueryParameter("af", "title,description,icon,banner,cta,rating")
                .appendQueryParameter("al", "m")
                .appendQueryParameter("mf", "contentinfo")
                .appendQueryParameter("locale", Locale.getDefault().getLanguage())
                .appendQueryParameter("adcount", String.valueOf(adCount))
                .appendQueryParameter("ua", System.getProperty("http.agent"))
                .appendQueryParameter("coppa", AppodealConfig.coppa ? "1" : "0");

        // The device model is withheld for COPPA requests.
        if (!AppodealConfig.coppa) {
            uriBuilder.appendQueryParameter("devicemodel", Build.MODEL);
        }

        // dnt=1 is sent only when the status parses to a number other than 1: "0" gives dnt=1,
        // while "1" or null gives dnt=0. A non-numeric status makes Integer.valueOf throw out of
        // the constructor.
        String dnt = AdUtils.getAdTrackingStatus(activity);
        if (dnt != null && Integer.valueOf(dnt) != 1) {
            uriBuilder.appendQueryParameter("dnt", "1");

        } else {
            uriBuilder.appendQueryParameter("dnt", "0");
        }

        // Prefers the advertising id cached in the appodeal preferences and falls back to
        // AdUtils.getDeviceId when none is stored.
        String gid = activity.getSharedPreferences("appodeal", Context.MODE_PRIVATE)
                .getString("advertisingId", null);

        if (gid == null) {
            gid = AdUtils.getDeviceId(activity);
        }

        uriBuilder.appendQueryParameter("gid", gid);

        if (!AppodealConfig.coppa) {
            // Device location takes priority. Only when it is null are the user-set latitude and
            // longitude used, and each is appended on its own, so one can appear without the
            // other.
            Location l = AdUtils.getLocation(activity);
            if (l != null) {
                uriBuilder.appendQueryParameter("lat", String.valueOf(l.getLatitude()));
                uriBuilder.appendQueryParameter("long", String.valueOf(l.getLongitude()));

            } else {
                UserSettings userSettings = AdUtils.getUserSettings(activity);
                Double latitude = userSettings.getLatitude();
                if (latitude != null) {
                    uriBuilder.appendQueryParameter("lat", String.valueOf(latitude));
                }

                Double longitude = userSettings.getLongitude();
                if (longitude != null) {
                    uriBuilder.appendQueryParameter("long", String.valueOf(longitude));
                }
            }

            // Each profile field below is appended only when it is set.
            UserSettings us = AdUtils.getUserSettings(activity);

            UserSettings.Gender gender = us.getGender();
            if (gender != null) {
                String g = null;

                // Gender value 1 maps to f and 2 maps to m; any other value sends no gender
                // parameter.
                switch (gender.getValue()) {
                    case 1 :
                        g = "f";
                        break;
                    case 2 :
                        g = "m";
                        break;
                }

                if (g != null) {
                    uriBuilder.appendQueryParameter("gender", g);
                }
            }

            Integer age = us.getAge();
            if (age != null) {
                uriBuilder.appendQueryParameter("age", String.valueOf(age));
            }

            String keywords = us.getKeywords();
            if (keywords != null) {
                uriBuilder.appendQueryParameter("keywords", keywords);
            }

            String ip = us.getIp();
            if (ip != null) {
                uriBuilder.appendQueryParameter("ip", ip);
            }
        }

        // Built once here, so later changes to settings, location or COPPA do not alter this
        // request.
        this.url = uriBuilder.build().toString();

        // Bound to the main looper, so listener callbacks run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (PubnativeRequest.this.listener != null) {
                    switch (msg.what) {
                        case noAdWhat:
                            PubnativeRequest.this.listener.onNoAd(PubnativeRequest.this.slotId, PubnativeRequest.this.slotType);
                            break;
                        case adWhat:
                            // The payload is the unparsed response body, passed through
                            // onAdLoaded's String argument.
                            String appodealNative = (String) msg.obj;
                            if (appodealNative == null) {
                                PubnativeRequest.this.listener.onNoAd(PubnativeRequest.this.slotId, PubnativeRequest.this.slotType);
                            } else {
                                PubnativeRequest.this.listener.onAdLoaded(appodealNative, PubnativeRequest.this.slotId, PubnativeRequest.this.slotType);
                            }
                            break;
                    }
                }
            }
        };
    }

    public void execute() {
        // Only schedules run(); the outcome arrives later through the handler.
        TrackerFirer.executor.execute(this);
    }

    @Override
    public void run() {
        HttpURLConnection c = null;

        try {
            URL u = new URL(this.url);

            c = (HttpURLConnection) u.openConnection();

            // Exceeding either 20-second timeout throws into the catch and ends in onNoAd.
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);

            c.setRequestProperty("User-Agent", System.getProperty("http.agent"));

            String pubnativeAd = AdUtils.readStream(c.getInputStream());

            // Any non-blank body counts as an ad; null, empty or a single space means no ad. The
            // content is not checked here.
            if (pubnativeAd != null && !pubnativeAd.isEmpty() && !pubnativeAd.equals(" ")) {
                Message msg = this.handler.obtainMessage(adWhat, pubnativeAd);
                this.handler.sendMessage(msg);

            } else {
                this.handler.sendEmptyMessage(noAdWhat);
            }

        } catch (Exception e) {
            // Errors are logged and reported as no ad instead of escaping to the executor.
            Appodeal.logException(e);
            this.handler.sendEmptyMessage(noAdWhat);

        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
