// Stand-in for the AppFlood SDK's public entry class (not served by any registry): only the members this project
// calls.
package com.appflood;

public class AppFlood {

    public static final int NOTIFICATION_STYLE_TEXT = 1;

    private static boolean sConnected;

    // stand-in only: a test or example calls this (the real SDK connects to its server).
    public static void setConnected(boolean connected) {
        sConnected = connected;
    }

    public static boolean isConnected() {
        return sConnected;
    }
}
