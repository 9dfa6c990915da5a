// Stand-in for the Amazon Mobile Ads registration (not served by any registry): keeps the app key and
// test switch.
package com.amazon.device.ads;

public class AdRegistration {
    private static volatile String appKey;
    private static volatile boolean testing;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    // stand-in only: what was registered, for a test or example to read.
    public static String getAppKey() {
        return appKey;
    }

    public static boolean isTestingEnabled() {
        return testing;
    }
}
