// Stand-in for an AppFlood SDK internal class (obfuscated name kept; not served by any registry): a click /
// impression report. d() records it instead of sending it.
package com.appflood.b;

import java.util.ArrayList;
import java.util.List;

public class b {

    private static final List<String> sSent = new ArrayList<String>();

    private final String mImpId;
    private final String mToken;
    private final String mBaseUrl;

    public b(String impId, String token, String baseUrl) {
        mImpId = impId;
        mToken = token;
        mBaseUrl = baseUrl;
    }

    public void d() {
        sSent.add(mImpId + "," + mToken + "," + mBaseUrl);
    }

    // stand-in only: a test or example reads the reports as "impId,token,baseUrl".
    public static List<String> getSent() {
        return new ArrayList<String>(sSent);
    }
}
