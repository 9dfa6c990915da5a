// Stand-in for the Google Mobile Ads banner sizes (not served by any registry): the sizes this project
// picks, compared by identity.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
