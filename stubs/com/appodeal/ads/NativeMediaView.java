// Stand-in for the Appodeal SDK's native media view (not served by any registry): only the members this project calls.
package com.appodeal.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class NativeMediaView extends RelativeLayout {

    public NativeMediaView(Context context) {
        super(context);
    }
}
