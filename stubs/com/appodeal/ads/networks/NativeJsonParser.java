// Stand-in for the Appodeal SDK's native JSON response parser (not served by any registry): only the members this project calls.
package com.appodeal.ads.networks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeJsonParser {

    // Flattens an OpenRTB-style native response ({"native": {...}} or the native object itself) into
    // title, description, cta, rating, image, icon, videoTag (assets picked by the ids), url,
    // clickTrackers (from "link"), impTrackers and finishTrackers; absent parts are left out.
    // Returns null when the body is not such a response.
    public static JSONObject parse(String body, int titleId, int descriptionId, int ctaId, int ratingId,
                                   int imageId, int iconId, int videoId) {
        if (body == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(body);
            JSONObject nativeObject = root.optJSONObject("native");
            if (nativeObject == null) {
                nativeObject = root;
            }
            JSONArray assets = nativeObject.optJSONArray("assets");
            if (assets == null) {
                return null;
            }
            JSONObject result = new JSONObject();
            for (int i = 0; i < assets.length(); i++) {
                JSONObject asset = assets.optJSONObject(i);
                if (asset == null || !asset.has("id")) {
                    continue;
                }
                int id = asset.getInt("id");
                if (id == titleId) {
                    putText(result, "title", asset.optJSONObject("title"), "text");
                } else if (id == descriptionId) {
                    putText(result, "description", asset.optJSONObject("data"), "value");
                } else if (id == ctaId) {
                    putText(result, "cta", asset.optJSONObject("data"), "value");
                } else if (id == ratingId) {
                    JSONObject data = asset.optJSONObject("data");
                    if (data != null && data.has("value")) {
                        result.put("rating", Double.parseDouble(data.getString("value")));
                    }
                } else if (id == imageId) {
                    putText(result, "image", asset.optJSONObject("img"), "url");
                } else if (id == iconId) {
                    putText(result, "icon", asset.optJSONObject("img"), "url");
                } else if (id == videoId) {
                    putText(result, "videoTag", asset.optJSONObject("video"), "vasttag");
                }
            }
            JSONObject link = nativeObject.optJSONObject("link");
            if (link != null) {
                putText(result, "url", link, "url");
                putArray(result, "clickTrackers", link.optJSONArray("clicktrackers"));
            }
            putArray(result, "impTrackers", nativeObject.optJSONArray("imptrackers"));
            putArray(result, "finishTrackers", nativeObject.optJSONArray("finishtrackers"));
            return result;
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }

    private static void putText(JSONObject result, String key, JSONObject from, String field) throws JSONException {
        if (from != null && from.has(field)) {
            result.put(key, from.getString(field));
        }
    }

    private static void putArray(JSONObject result, String key, JSONArray array) throws JSONException {
        if (array != null) {
            result.put(key, array);
        }
    }
}
