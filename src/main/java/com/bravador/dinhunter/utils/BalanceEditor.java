/*
 * Pulls game balance values (area prices, dino prices and rewards, weapon prices and stats, and
 * the newest available version) from the GcmLib preference store and pushes them into native code,
 * falling back to built-in defaults for any missing key. updateFromGcm runs the version check
 * first, then the area, dino and weapon passes. Each pass walks parallel arrays of keys, defaults
 * and native indexes by position. Values are stored as strings and parsed, so a stored non-numeric
 * value throws NumberFormatException and stops the remaining passes. getIntForKey and setIntForKey
 * give plain integer access to the same store.
 */
package com.bravador.dinhunter.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bravador.gcmlib.GcmLib;

public class BalanceEditor {

    /**
     * Implemented in native code; the index argument is the native-side slot taken from the
     * matching index array, not the position in the key arrays.
     */
    public static native void setWeaponPrice(int weaponIndex, int price);
    public static native void setWeaponParams(int weaponIndex, float power, float precision, float loudness, float rate);
    public static native void setDinoParams(int dinoIndex, int price, int reward);
    public static native void setAreaPrice(int areaIndex, int price);
    public static native void setNewVersionAvailable();

    private static final int DEFAULT_POINTS = 50;
    private static final String TAG = "BalanceEditor";

    private static final int SMALL_PACK_POINTS = 200,
            SMALL_PACK_RESUPPLIES = 10,
            SMALL_PACK_RELOCATES = 30;

    private static final int LARGE_PACK_POINTS = 500,
            LARGE_PACK_RESUPPLIES = 60,
            LARGE_PACK_RELOCATES = 120;

    /**
     * Preference key holding the newest version code, compared with the installed versionCode in
     * checkVersion.
     */
    private static final String VERSION_KEY = "version";
    /**
     * Parallel with areaIndexes and defaultAreaPrices; all three must keep the same order and at
     * least areaIndexes.length entries.
     */
    private static final String[] areaPriceKeys = { "delphaeus_price", "ciskin_price", "vengar_price", "manya_price", "ravan_price", "ravaren_price", "nibelung_price" };
    /**
     * Identity mapping, so for areas the array position and the native index are the same.
     */
    private static final int[] areaIndexes = { 0, 1, 2, 3, 4, 5, 6 };

    /**
     * Parallel with dinoRewardKeys, dinoIndexes and the dino default arrays, fourteen entries
     * each.
     */
    private static final String[] dinoPriceKeys = { "parasaur_price", "ankylo_price", "stego_price", "amarga_price", "pachy_price", "allo_price", "ovi_price", "chasmo_price", "velo_price", "troodon_price", "spino_price", "utah_price", "cerato_price", "trex_price" };
    private static final String[] dinoRewardKeys = { "parasaur_reward", "ankylo_reward", "stego_reward", "amarga_reward", "pachy_reward", "allo_reward", "ovi_reward", "chasmo_reward", "velo_reward", "troodon_reward", "spino_reward", "utah_reward", "cerato_reward", "trex_reward" };
    // Native-side index for each dino, in the order of the key arrays
    private static final int[] dinoIndexes = { 0, 1, 2, 10, 9, 3, 11, 4, 5, 12, 6, 13, 7, 8 };

    /**
     * These five weapon key arrays and the weapon defaults share one order; the loop bound is
     * weaponIndexes.length, so each must have at least six entries.
     */
    private static final String[] weaponPriceKeys = { "pistol_price", "shotgun_price", "dbsgun_price", "xbow_price", "rifle_price", "sniper_price" };
    private static final String[] weaponPowerKeys = { "pistol_power", "shotgun_power", "dbsgun_power", "xbow_power", "rifle_power", "sniper_power" };
    private static final String[] weaponPrecisionKeys = { "pistol_precision", "shotgun_precision", "dbsgun_precision", "xbow_precision", "rifle_precision", "sniper_precision" };
    private static final String[] weaponLoudnessKeys = { "pistol_loudness", "shotgun_loudness", "dbsgun_loudness", "xbow_loudness", "rifle_loudness", "sniper_loudness" };
    private static final String[] weaponRateKeys = { "pistol_rate", "shotgun_rate", "dbsgun_rate", "xbow_rate", "rifle_rate", "sniper_rate" };
    private static final int[] weaponIndexes = { 0, 1, 2, 3, 4, 5 };

    /**
     * Used only when the key is absent: the default is turned into a string and parsed back.
     */
    private static final int[] defaultAreaPrices = { 0, 50, 100, 300, 350, 150, 500 };

    /**
     * Same order as the dino key arrays, so the last entry gives trex a default price of 500 and
     * reward of 50.
     */
    private static final int[]   defaultDinoPrices   = { 20, 15, 15, 30, 15, 100, 100, 75, 180, 180, 250, 350, 400, 500 };
    private static final int[]   defaultDinoRewards  = { 10, 5,  5,  10, 5,  15,  15,  12, 18,  18,  25,  35,  40,  50 };


    private static final int[]   defaultWeaponPrices    = { 20, 100, 200, 150, 250, 300 };
    /**
     * String.valueOf turns 2f into "2.0", which Float.parseFloat reads back unchanged.
     */
    private static final float[] defaultWeaponPower     = {  2,   1,   1,   4,   3,   5 };
    private static final float[] defaultWeaponPrecision = {  2,   4,   4,   2,   2,   2 };
    private static final float[] defaultWeaponLoudness  = {  1,   3,   3,   0,   2,   4 };
    private static final float[] defaultWeaponRate      = {  3,   1,   3,   1,   2,   1 };

    /**
     * If any pass throws, native values set by earlier passes stay applied and later passes are
     * skipped.
     */
    public static void updateFromGcm(final Context context, final String pairs) {
        GcmLib manager = GcmLib.getInstance();
        checkVersion(context, manager);
        setAreasParams(manager);
        setDinosParams(manager);
        setWeaponsParams(manager);
    }

    private static void checkVersion(Context context, GcmLib manager) {
        // Stays 0 if the package lookup fails, so any stored version above 0 then counts as newer.
        int currentVersion = 0;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The default is the installed version itself, so a missing key yields equal numbers and
        // no notification.
        int availableVersion = Integer.parseInt(manager.getPreference(VERSION_KEY, String.valueOf(currentVersion)));

        Log.d(TAG, "****** CURRENT VER " + currentVersion + " ******");
        Log.d(TAG, "****** AVAILABLE VER " + availableVersion + " ******");

        // Strictly greater: an equal or older stored version does nothing.
        if(availableVersion > currentVersion) notifyOnNewVersion(context);
    }

    private static void setAreasParams(GcmLib manager) {
        // For example, i = 1 reads "ciskin_price", defaulting to 50, and sends it to native index
        // 1.
        for(int i = 0; i < areaIndexes.length; i++) {
            int price = Integer.parseInt(manager.getPreference(areaPriceKeys[i], String.valueOf(defaultAreaPrices[i])));
            setAreaPrice(areaIndexes[i], price);
        }
    }

    private static void setDinosParams(GcmLib manager){
        // For example, i = 3 reads the amarga keys with defaults 30 and 10 and sends them to
        // native index 10.
        for(int i = 0; i < dinoIndexes.length; i++) {
            int price = Integer.parseInt(manager.getPreference(dinoPriceKeys[i], String.valueOf(defaultDinoPrices[i])));
            int reward = Integer.parseInt(manager.getPreference(dinoRewardKeys[i], String.valueOf(defaultDinoRewards[i])));
            setDinoParams(dinoIndexes[i], price, reward);
        }
    }

    private static void setWeaponsParams(GcmLib manager) {
        // All five values are parsed before any native call, so a bad value leaves that weapon
        // untouched while earlier weapons are already set.
        for(int i = 0; i < weaponIndexes.length; i++) {
            int price = Integer.parseInt(manager.getPreference(weaponPriceKeys[i], String.valueOf(defaultWeaponPrices[i])));
            float power = Float.parseFloat(manager.getPreference(weaponPowerKeys[i], String.valueOf(defaultWeaponPower[i])));
            float precision = Float.parseFloat(manager.getPreference(weaponPrecisionKeys[i], String.valueOf(defaultWeaponPrecision[i])));
            float loudness = Float.parseFloat(manager.getPreference(weaponLoudnessKeys[i], String.valueOf(defaultWeaponLoudness[i])));
            float rate = Float.parseFloat(manager.getPreference(weaponRateKeys[i], String.valueOf(defaultWeaponRate[i])));

            setWeaponPrice(weaponIndexes[i], price);
            setWeaponParams(weaponIndexes[i], power, precision, loudness, rate);
        }
    }

    private static void notifyOnNewVersion(Context context) {
        setNewVersionAvailable();
    }

    /**
     * A missing key returns defaultValue after a round trip through its string form; a non-numeric
     * stored value throws NumberFormatException.
     */
    public static int getIntForKey(String key, int defaultValue) {
		GcmLib manager = GcmLib.getInstance();
		String value = manager.getPreference(key, String.valueOf(defaultValue));
		return Integer.parseInt(value);
	}

    /**
     * Stored as a decimal string, which getIntForKey parses back.
     */
    public static void setIntForKey(String key, int value) {
		GcmLib manager = GcmLib.getInstance();
		manager.setPreference(key, String.valueOf(value));
	}
}
