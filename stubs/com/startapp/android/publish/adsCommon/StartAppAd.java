// Stand-in for the StartApp full-screen ad class (not served by any registry): only the splash switch.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    private static volatile boolean splashDisabled;

    public static void disableSplash() {
        splashDisabled = true;
    }

    // stand-in only: for a test or example to read.
    public static boolean isSplashDisabled() {
        return splashDisabled;
    }
}
