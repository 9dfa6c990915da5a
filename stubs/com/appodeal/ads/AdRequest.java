// Stand-in for the Appodeal SDK's ad request (not served by any registry): one ad unit's params and
// the network object that serves it.
package com.appodeal.ads;

import org.json.JSONObject;

public class AdRequest {
    public JSONObject params;
    private final Object network;

    public AdRequest(Object network, JSONObject params) {
        this.network = network;
        this.params = params;
    }

    public Object getNetwork() {
        return network;
    }
}
