// Stand-in for the Appodeal SDK's native ad container view (not served by any registry): only the members this project calls.
package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
