// Stand-in for the NativeX SDK's ad event listener (not served by any registry): only the members this project calls.
package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.mraid.AdInfo;

public interface OnAdEventV2 {
    void onEvent(AdEvent event, AdInfo ad, String message);
}
