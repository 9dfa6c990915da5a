// Stand-in for the Fyber SDK's request callback (not served by any registry): only the members this project calls.
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {
    void onRequestError(RequestError requestError);

    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);
}
