// Stand-in for the StartApp ad preferences (not served by any registry).
package com.startapp.android.publish.common.model;

public class AdPreferences {
    private Double minCpm;

    public AdPreferences setMinCpm(double minCpm) {
        this.minCpm = minCpm;
        return this;
    }

    // stand-in only: null until a minimum is set, for a test or example to read.
    public Double getMinCpm() {
        return minCpm;
    }
}
