// Stand-in for Google Play Games' Multiplayer constants (not served by any registry): the connection-hint key of
// an invitation. The stand-in puts the invitation id (a String) under it.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    public static final String EXTRA_INVITATION = "invitation";

    private Multiplayer() {}
}
