// Stand-in for Google Play Games' Achievements API (not served by any registry): only the members this project
// calls. Unlocked achievements are kept in memory for a test to read.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Achievements {
    private static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private static final Set<String> sUnlocked = new LinkedHashSet<String>();

    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        checkConnected(apiClient);
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    public void unlock(GoogleApiClient apiClient, String id) {
        checkConnected(apiClient);
        synchronized (sUnlocked) {
            sUnlocked.add(id);
        }
    }

    // stand-in only: a test or example calls this. The ids unlocked so far, in unlock order.
    public static List<String> getUnlocked() {
        synchronized (sUnlocked) {
            return new ArrayList<String>(sUnlocked);
        }
    }

    // stand-in only: a test or example calls this. Forgets the unlocked achievements.
    public static void reset() {
        synchronized (sUnlocked) {
            sUnlocked.clear();
        }
    }

    private static void checkConnected(GoogleApiClient apiClient) {
        if (apiClient == null || !apiClient.hasConnectedApi(Games.API)) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
