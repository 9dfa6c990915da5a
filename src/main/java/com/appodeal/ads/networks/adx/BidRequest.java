/*
 * Builds a JSON bid request for one ad slot from ad parameters, app data, device data and user
 * settings, POSTs it on a background executor, and reports the parsed answer back on the main
 * thread. The constructor gathers every input and serializes the body once, so later changes to
 * settings do not affect a built request. Calling send() hands the object to the executor, where
 * run() performs the HTTP exchange. run() then posts a success or failure message to a main-looper
 * Handler, which calls the Listener.
 */
package com.appodeal.ads.networks.adx;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.VisibleForTesting;
import android.util.DisplayMetrics;

import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.TrackerFirer;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidRequest implements Runnable {

    /**
     * 请求地址
     */
    @VisibleForTesting
    String url = "https://bid.adx.yumimobi.com/adx";



    /**
     * Request body
     */
    private final String requestBody;

    /**
     * Request handler
     */
    private final Handler handler;

    /**
     * X-Forwarded-For header value
     */
    private final String forwardedFor;

    /**
     * Handler message code for a failed request
     */
    private final int failedMessage = 0;

    /**
     * Handler message code for a received ad
     */
    private final int successMessage = 1;

    /**
     * Slot id
     */
    private final int slotId;

    /**
     * Slot index
     */
    private final int slotIndex;

    /**
     * Slot timeout
     */
    private final int timeout;

    /**
     * Results listener
     */
    private final Listener listener;


    public BidRequest(
            Activity activity,
            Listener listener,
            int slotId,
            int slotIndex,
            String url,
            int adType,
            String placeId,
            int width,
            int height,
            float floorPrice,
            String appKey,
            String appId,
            int timeout) {
        this.listener = listener;
        this.slotId = slotId;
        this.slotIndex = slotIndex;
        this.timeout = timeout;
        // Reads user settings once; both the IP header and the body come from this same snapshot.
        UserSettings userSettings = AdUtils.getUserSettings(activity);
        this.forwardedFor = userSettings.getIp();
        this.requestBody = buildRequestJson(url, adType, placeId, width, height, floorPrice, activity, appKey, appId, userSettings).toString();

        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (BidRequest.this.listener != null) {
                    switch (msg.what) {
                        case failedMessage:
                            BidRequest.this.listener.onAdFailed(BidRequest.this.slotId, slotIndex);
                            break;
                        case successMessage:
                            // A success message carrying no object is still reported as a failure,
                            // so onAdReceived never gets null.
                            JSONObject adJson = (JSONObject) msg.obj;
                            if (adJson == null) {
                                BidRequest.this.listener.onAdFailed(BidRequest.this.slotId, slotIndex);
                            } else {
                                BidRequest.this.listener.onAdReceived(adJson, BidRequest.this.slotId,
                                        BidRequest.this.slotIndex, BidRequest.this.timeout);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    private String getConnectionType(Context context) {
        // Only called when data restriction is off, so the value is sent only in that case.
        return AdUtils.getNetworkInfo(context).connectionType;

    }

    private JSONObject buildAdJson(int adType, String placeId, int width, int height, float floorPrice) throws JSONException {
        JSONObject json = new JSONObject()
                .put("type", adType)
                .put("place_id", placeId)
                .put("pos", adType == 1 ? 7 : 0)
                .put("w", width)
                .put("h", height)
                .put("floor_price", floorPrice);
        JSONArray inventoryTypes = new JSONArray();
        // Types 0 and 1 get two inventory values and type 3 gets one; any other type sends an
        // empty array rather than omitting the key.
        switch (adType) {
            case 0:
            case 1:
                inventoryTypes.put(1).put(2);
                break;
            case 3:
                inventoryTypes.put(6);
                break;
        }
        json.put("inventory_types", inventoryTypes);
        if (adType == 3) {
            json.put("native", buildNativeJson());
        }
        return json;
    }

    private JSONObject buildDeviceJson(Context context, UserSettings userSettings) throws JSONException {
        JSONObject result = new JSONObject()
                .put("plmn", AdUtils.getMccMnc(context))
                .put("adt", 1);
        // With restrictData set, model, make and connection type are left out here, and geo is
        // left out below.
        if (!AppodealConfig.restrictData) {
            result.put("model", Build.MODEL)
                    .put("make", Build.MANUFACTURER)
                    .put("connection_type", getConnectionType(context));
        }
        // The same identifier fills both android_id and android_adid.
        final String deviceId = getAdvertisingId(context);
        result
                .put("carrier", 4)
                .put("orientation", getOrientation(context))
                .put("android_id", deviceId)
                .put("android_adid", deviceId)
                .put("local", Locale.getDefault().getLanguage())
                .put("os_type", "android")
                .put("os_version", Build.VERSION.RELEASE)
                .put("screen", buildScreenJson(context));

        if (!AppodealConfig.restrictData) {
            result.put("geo", buildGeoJson(context, userSettings));
        }
        return result;
    }

    private JSONObject buildAppJson(Context context, String appKey, String appId) throws JSONException {
        return new JSONObject()
                .put("app_key", appKey)
                .put("id", appId)
                .put("name", AppodealConfig.appName)
                .put("bundle", context.getPackageName())
                .put("ver", AdUtils.getAppVersion(context))
                .put("cat", AppodealConfig.appCategory);
    }

    private JSONObject buildUserJson(UserSettings userSettings) throws JSONException {
        final JSONObject json = new JSONObject()
                .put("gender", getGenderCode(userSettings))
                .put("age", userSettings.getAge());
        String userKeywords = userSettings.getKeywords();
        if (userKeywords != null) {
            // The whole keyword string is sent as a single array element; it is not split.
            json.put("keywords", new JSONArray().put(userKeywords));
        }
        return json;
    }

    /**
     * 构建竞价请求对象
     *
     * @param requestUrl   ssp_token 字段值
     * @param adType       广告类型
     * @param placeId      placement
     * @param width        宽度
     * @param height       高度
     * @param floorPrice   地板价
     * @param activity     应用activity
     * @param appKey       app key
     * @param appId        app id
     * @param userSettings 用户设置项
     * @return 组装完成的json对象
     */
    private JSONObject buildRequestJson(String requestUrl, int adType, String placeId, int width, int height, float floorPrice, Context activity,
                                        String appKey, String appId, UserSettings userSettings) {
        JSONObject result = new JSONObject();
        // The chain runs in order, so if a later builder throws, the sections already added stay
        // in the object. For example, a failure in buildDeviceJson leaves only "ad" and "app". The
        // caller then sends this partial body, or an empty object if buildAdJson failed.
        try {
            result.put("ad", buildAdJson(adType, placeId, width, height, floorPrice))
                    .put("app", buildAppJson(activity, appKey, appId))
                    .put("device", buildDeviceJson(activity, userSettings))
                    .put("user", buildUserJson(userSettings))
                    .put("ver", "1.0")
                    .put("ssp_token", requestUrl)
                    .put("is_tail", 0)
                    .put("is_test", 0);
        } catch (Exception e) {
            Appodeal.logError(e);
        }
        return result;
    }

    private int getOrientation(Context context) {
        String orientation = AdUtils.getScreenOrientation(context);
        // The match is exact and case-sensitive: "Landscape" gives 3, while any other string or
        // null gives 1.
        if ((orientation != null) && (orientation.equals("Landscape"))) {
            return 3;
        }
        return 1;
    }

    private Integer getGenderCode(UserSettings userSettings) {
        // Stays null for a missing gender or any value other than MALE or FEMALE. Passing null to
        // JSONObject.put removes the key, so "gender" is then absent from the user section.
        Integer value = null;
        UserSettings.Gender gender = userSettings.getGender();
        if (gender != null) {
            switch (gender) {
                case MALE:
                    value = 1;
                    break;
                case FEMALE:
                    value = 0;
                    break;
            }
        }
        return value;
    }

    private JSONObject buildNativeJson() throws JSONException {
        return new JSONObject("{\"native\":{ \"assets\":[ { \"id\":0, \"required\":1, \"title\":{ \"len\":40 } }, { \"id\":1, \"img\":{ \"h\":160, \"type\":1, \"w\":160 }, \"required\":1 }, { \"id\":2, \"img\":{ \"h\":1200, \"type\":1, \"w\":627 }, \"required\":1 }, { \"data\":{ \"len\":150, \"type\":2 }, \"id\":3, \"required\":1 }, { \"data\":{ \"type\":3 }, \"id\":4, \"required\":0 }, { \"data\":{ \"type\":12 }, \"id\":5, \"required\":1 } ], \"layout\":6 }}");
    }

    private JSONObject buildGeoJson(Context context, UserSettings userSettings) throws JSONException {
        final JSONObject result = new JSONObject();
        Location location = AdUtils.getLastLocation(context);
        // A last known device location takes priority and supplies both coordinates. Otherwise
        // each user-settings coordinate is added only if present, and the result can be an empty
        // object.
        if (location != null) {
            result.put("lat", location.getLatitude())
                    .put("lon", location.getLongitude());
        } else {
            if (userSettings.getLatitude() != null) {
                result.put("lat", userSettings.getLatitude());
            }
            if (userSettings.getLongitude() != null) {
                result.put("lon", userSettings.getLongitude());
            }
        }
        return result;
    }

    private String getAdvertisingId(Context context) {
        // A stored advertising id from shared preferences is preferred, and the device id is the
        // fallback when none is stored.
        String advertisingId = context.getSharedPreferences("appodeal", Context.MODE_PRIVATE).getString("advertisingId", null);
        if (advertisingId == null) {
            advertisingId = AdUtils.getDeviceId(context);
        }
        return advertisingId;
    }

    private JSONObject buildScreenJson(Context context) throws JSONException {
        final JSONObject result = new JSONObject();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Values are raw pixels plus the density bucket in dpi, so they depend on the current
        // orientation.
        result.put("w", displayMetrics.widthPixels)
                .put("h", displayMetrics.heightPixels)
                .put("dpi", displayMetrics.densityDpi);
        return result;
    }

    public void send() {
        // Returns immediately; the result arrives later through the Listener on the main thread.
        TrackerFirer.executor.execute(this);
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();

            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);

            connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
            connection.setRequestProperty("Content-Type", "application/json");
            if (forwardedFor != null) {
                connection.setRequestProperty("X-Forwarded-For", forwardedFor);
            }
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            // POST with output enabled must be set before getOutputStream() opens the request
            // body.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // The body is encoded as UTF-8 to match the JSON content type.
            wr.write(requestBody.getBytes(Charset.forName("UTF-8")));

            // Reading the input stream completes the request; HTTP error statuses throw here and
            // end up in the catch block as a failure.
            String response = AdUtils.readStream(connection.getInputStream());
            // A null, empty or single-space response means no bid, so it is reported as a failure
            // without parsing.
            if((response == null) || (response.isEmpty()) || response.equals(" ")) {
                handler.sendEmptyMessage(failedMessage);
                return;
            }

            JSONObject jsonObject = new JSONObject(response);
            // getInt throws when "result" is missing or not numeric, and the catch block turns
            // that into a failure.
            int result = jsonObject.getInt("result");
            JSONObject adObject = jsonObject.optJSONObject("ad");
            if (adObject == null) {
                handler.sendEmptyMessage(failedMessage);
                return;
            }
            int action = adObject.getInt("action");

            // Success needs result 0 and an action of 1 or 2. For example, result 0 with action 2
            // succeeds, while result 0 with action 3, or result 1 with action 1, fails.
            if (result != 0 || action != 1 && action != 2) {
                handler.sendEmptyMessage(failedMessage);
            } else {
                // The parsed "ad" object, not the whole response, is what onAdReceived receives.
                Message message = handler.obtainMessage(successMessage, adObject);
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            // Any network, parsing or missing-field error is logged and reported through the same
            // failure path.
            Appodeal.logError(e);
            handler.sendEmptyMessage(failedMessage);
        } finally {
            if(connection != null) {
                // Runs on every path, including the early returns, so the connection is always
                // released.
                connection.disconnect();
            }
        }
    }

    /**
     * Callbacks for one request; each call carries the slot identifiers given to the constructor
     * so the caller can match results to slots.
     */
    public interface Listener {
        void onAdReceived(JSONObject ad, int slotId, int slotIndex, int timeout);

        void onAdFailed(int slotId, int slotIndex);
    }
}
