// Stand-in for an AppFlood SDK internal class (obfuscated name kept; not served by any registry): small helpers
// this project calls.
package com.appflood.d;

import android.util.Log;

public class f {

    // true when the value is missing or empty
    public static boolean h(String value) {
        return value == null || value.length() == 0;
    }

    // the value as an int, or the fallback when it is missing or not a number
    public static int a(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static void b(Throwable t, String message) {
        Log.e("AppFlood", message, t);
    }
}
