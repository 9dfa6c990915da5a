// Stand-in for the Appodeal SDK's banner settings (not served by any registry): the value an MRAID
// pair banner caches for later loaders.
package com.appodeal.ads.networks;

public class BannerConfig {
    public static String cachedValue;
}
