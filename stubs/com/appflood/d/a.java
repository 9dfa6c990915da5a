// Stand-in for an AppFlood SDK internal class (obfuscated name kept; not served by any registry): reads a saved
// value from the SDK's shared preferences ("appflood").
package com.appflood.d;

import android.content.Context;

public class a {

    public static String a(Context context, String key) {
        return context.getSharedPreferences("appflood", Context.MODE_PRIVATE).getString(key, null);
    }
}
