// Stand-in for the Google Mobile Ads request (not served by any registry): keeps what the builder got.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    private final boolean childDirected;
    private final List<String> testDevices;
    private final Location location;

    private AdRequest(Builder builder) {
        childDirected = builder.childDirected;
        testDevices = Collections.unmodifiableList(new ArrayList<>(builder.testDevices));
        location = builder.location;
    }

    // stand-in only: what the request carries, for a test or example to read.
    public boolean isChildDirected() {
        return childDirected;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public Location getLocation() {
        return location;
    }

    public static final class Builder {
        private boolean childDirected;
        private final List<String> testDevices = new ArrayList<>();
        private Location location;

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
