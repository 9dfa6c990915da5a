// Stand-in for the Appodeal SDK's per-ad request data (not served by any registry): only the members this project calls.
package com.appodeal.ads;

import com.appodeal.ads.data.DataSource;

import org.json.JSONObject;

public class NativeAdData {
    public JSONObject params = new JSONObject();
    public int segmentId;
    public boolean shown;
    public int networkId;
    public String category;
    public DataSource dataSource;
}
