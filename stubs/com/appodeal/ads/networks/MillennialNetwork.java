// Stand-in for the Appodeal SDK's Millennial Media network (not served by any registry): only the members this project calls.
package com.appodeal.ads.networks;

import android.app.Activity;

public class MillennialNetwork {

    private Activity activity;

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    // stand-in only: a test or example checks which activity initialized the network.
    public Activity getInitializedActivity() {
        return activity;
    }
}
