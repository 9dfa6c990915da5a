// Stand-in for the Yandex Mobile Ads request (not served by any registry): keeps what the builder got.
package com.yandex.mobile.ads;

import android.location.Location;

public final class AdRequest {
    private final Location location;

    private AdRequest(Location location) {
        this.location = location;
    }

    public static Builder builder() {
        return new Builder();
    }

    // stand-in only: null unless the builder got a location, for a test or example to read.
    public Location getLocation() {
        return location;
    }

    public static final class Builder {
        private Location location;

        public Builder withLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(location);
        }
    }
}
