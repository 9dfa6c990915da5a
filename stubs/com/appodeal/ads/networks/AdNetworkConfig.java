// Stand-in for an Appodeal network's configuration (not served by any registry): the device's test ID
// as ad networks derive it, the upper-case MD5 of the Android ID.
package com.appodeal.ads.networks;

import android.content.Context;

import com.appodeal.ads.AdUtils;

import java.security.MessageDigest;

public class AdNetworkConfig {

    public String getTestDeviceId(Context context) {
        String androidId = AdUtils.getDeviceId(context);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((androidId == null ? "" : androidId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
