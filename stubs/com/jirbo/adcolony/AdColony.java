// Stand-in for the AdColony SDK's entry class (not served by any registry): only the members this project calls.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

    private static boolean sConfigured;
    private static boolean sPaused;
    private static Activity sResumedActivity;

    // stand-in only: a test or example calls this (the real SDK is configured elsewhere).
    public static void setConfigured(boolean configured) {
        sConfigured = configured;
    }

    public static boolean isConfigured() {
        return sConfigured;
    }

    public static void pause() {
        sPaused = true;
    }

    public static void resume(Activity activity) {
        sPaused = false;
        sResumedActivity = activity;
    }

    // stand-in only: a test or example reads the recorded pause / resume state.
    public static boolean isPaused() {
        return sPaused;
    }

    public static Activity getResumedActivity() {
        return sResumedActivity;
    }
}
