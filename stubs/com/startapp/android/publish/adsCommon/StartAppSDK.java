// Stand-in for the StartApp SDK entry point (not served by any registry): keeps the app ID it was
// started with.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    private static volatile String appId;
    private static volatile boolean returnAds;

    public static void init(Context context, String id, boolean enableReturnAds) {
        appId = id;
        returnAds = enableReturnAds;
    }

    // stand-in only: what init got, for a test or example to read.
    public static String getAppId() {
        return appId;
    }

    public static boolean isReturnAdsEnabled() {
        return returnAds;
    }
}
