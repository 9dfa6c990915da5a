// Stand-in for the Amazon Mobile Ads targeting options (not served by any registry).
package com.amazon.device.ads;

public class AdTargetingOptions {
    private boolean geoLocation;

    public AdTargetingOptions enableGeoLocation(boolean enabled) {
        geoLocation = enabled;
        return this;
    }

    // stand-in only: for a test or example to read.
    public boolean isGeoLocationEnabled() {
        return geoLocation;
    }
}
