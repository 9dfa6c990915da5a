// Stand-in for the Yandex Mobile Ads banner sizes (not served by any registry): the sizes this project
// picks, compared by identity.
package com.yandex.mobile.ads;

public final class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize();
    public static final AdSize BANNER_728x90 = new AdSize();

    private AdSize() {
    }
}
