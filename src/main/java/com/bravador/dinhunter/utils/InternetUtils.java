/*
 * Manager for network and store actions that run through the main activity. On construction it
 * records the first-seen installation time in private preferences. It checks connectivity across
 * all network interfaces and opens Play Store or web pages with ACTION_VIEW intents. The Managers
 * reference is held until mainActivityOnDestroy clears it; isOnline then returns false. The
 * offline notification is a native method.
 */
package com.bravador.dinhunter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.bravador.dinhunter.Constants;
import com.bravador.dinhunter.EditionConstants;
import com.bravador.dinhunter.managers.Manager;
import com.bravador.dinhunter.managers.Managers;

public class InternetUtils implements Constants, EditionConstants, Manager {

    private String TAG = InternetUtils.class.getSimpleName();

    private SharedPreferences prefs;
    private Managers mManagers;
    /**
     * Milliseconds since the epoch of the first construction ever recorded.
     */
    private long installationTime;

    public static final String LOCATION_AFTER_GAME_RESULTS = "after game results";
    public static final String LOCATION_AFTER_GAME_LAUNCH = "after game launch";
    public static final String LOCATION_WHATS_HOT = "whats_hot";

    @SuppressLint("ApplySharedPref")
    public InternetUtils(Managers manager) {
        mManagers = manager;

        prefs = mManagers.getMainActivity().getSharedPreferences("DinHunterPreferences", Context.MODE_PRIVATE);
        // Using the current time as the default and writing it back means the first run stores
        // "now" and later runs store the same value again. commit writes synchronously.
        installationTime = prefs.getLong("installationTime", System.currentTimeMillis());
        prefs.edit().putLong("installationTime", installationTime).commit();
    }

    /**
     * Check if device has alive internet connection
     *
     * @return true if at least one network interface has active connection
     */
    public boolean isOnline(boolean showNotification) {
        // After destroy clears mManagers this returns false without showing the offline
        // notification.
        if (mManagers != null) {
            ConnectivityManager cm = (ConnectivityManager) mManagers.getMainActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] info = cm.getAllNetworkInfo();
            // Returns true at the first connected interface; the notification shows only after
            // every interface was found disconnected.
            for (NetworkInfo anInfo : info) {
                if (anInfo.isConnected()) {
                    return true;
                }
            }
            if (showNotification) {
                showOfflineNotification();
            }
        }
        return false;
    }

    public void openMoreGames() {
        // Passing true means an offline user sees the notification and nothing is opened.
        if (isOnline(true)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://moregames.example"));
            mManagers.getMainActivity().startActivity(i);
        }
    }

    /** Opens android market at the particular package */
    public void openMarketAtPackage(String pack) {
        String URL = "";
        // The regex must match the whole string: "com" followed by exactly two dot-separated
        // word-character parts. "com.foo.bar" opens the app's details page, while
        // "com.foo.bar.baz" or "Foo Games" opens a publisher search.
        if (pack.matches("com\\.\\w+\\.\\w+")) {
            URL = "https://play.google.com/store/apps/details?id=";
        } else {
            URL = "https://play.google.com/store/search?q=pub:";
        }
        URL += pack;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        mManagers.getMainActivity().startActivity(i);
    }

    /**
     * Always opens the details page; there is no pattern check and no connectivity check.
     */
    public static void openMarketAtPackage(Context context, String pack) {
        String URL = "https://play.google.com/store/apps/details?id=";
        URL += pack;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        context.startActivity(i);
    }

    /**
     * Implemented in native code through JNI; isOnline calls it when no interface is connected.
     */
    public native void showOfflineNotification();


    @Override
    public void mainActivityOnStart() {

    }

    @Override
    public void mainActivityOnStop() {

    }

    @Override
    public void mainActivityOnDestroy() {
        mManagers = null;
    }

    @Override
    public void mainActivityOnPause() {

    }

    @Override
    public void mainActivityOnResume() {

    }


    @Override
    public void mainActivityOnActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
