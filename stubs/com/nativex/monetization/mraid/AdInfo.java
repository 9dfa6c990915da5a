// Stand-in for the NativeX SDK's ad info (not served by any registry): only what this project needs.
package com.nativex.monetization.mraid;

public class AdInfo {

    private final String mPlacement;

    public AdInfo(String placement) {
        mPlacement = placement;
    }

    // stand-in only: a test or example reads which placement an event was about.
    public String getPlacement() {
        return mPlacement;
    }
}
