// Stand-in for the Amazon Mobile Ads banner listener (not served by any registry). Expanding a banner
// is what a click on it does.
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(AdLayout ad);

    void onAdFailedToLoad(AdLayout ad, AdError error);

    void onAdExpanded(AdLayout ad);
}
