// Stand-in for an AppFlood SDK internal class (obfuscated name kept; not served by any registry): turns a link
// without a scheme into a full URI.
package com.appflood.d;

import android.net.Uri;

import java.util.Map;

public class g {

    // Relative links are resolved against the saved static URL, or get "http://" when there is none.
    public static Uri b(String link, Map<String, String> params) {
        String base = com.appflood.c.b.p;
        if (!link.contains("://")) {
            link = f.h(base) ? "http://" + link : base + link;
        }
        Uri.Builder builder = Uri.parse(link).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
