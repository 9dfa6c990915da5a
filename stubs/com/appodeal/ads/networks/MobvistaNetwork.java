// Stand-in for the Appodeal SDK's Mobvista network (not served by any registry): only the members this project calls.
package com.appodeal.ads.networks;

import android.app.Activity;

public class MobvistaNetwork {

    private String appId;
    private String appKey;

    public void initialize(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    // stand-in only: a test or example reads the credentials the network was initialized with.
    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
