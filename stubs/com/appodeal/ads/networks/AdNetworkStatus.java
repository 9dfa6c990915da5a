// Stand-in for an Appodeal network's availability check (not served by any registry): a network is
// available when every SDK class it needs can be loaded.
package com.appodeal.ads.networks;

public class AdNetworkStatus {
    private final String[] requiredClasses;

    public AdNetworkStatus(String... requiredClasses) {
        this.requiredClasses = requiredClasses;
    }

    public boolean isAvailable() {
        try {
            for (String name : requiredClasses) {
                Class.forName(name);
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
