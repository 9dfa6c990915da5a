// Stand-in for the Appodeal SDK's session information (not served by any registry): the current
// placement ID, 0 until a test or example sets one.
package com.appodeal.ads.session;

public class SessionInfo {
    private static final SessionInfo instance = new SessionInfo();

    private volatile int placementId;

    public static SessionInfo getInstance() {
        return instance;
    }

    public int getPlacementId() {
        return placementId;
    }

    // stand-in only: a test or example calls this to set the placement.
    public void setPlacementId(int placementId) {
        this.placementId = placementId;
    }
}
