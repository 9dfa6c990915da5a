// Stand-in for the Appnext SDK's ad request (not served by any registry): only the members this project calls.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {

    int count = 1;

    public AppnextAdRequest setCount(int count) {
        this.count = count;
        return this;
    }
}
