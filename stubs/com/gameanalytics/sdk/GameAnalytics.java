// Stand-in for the GameAnalytics SDK's entry class (not available here): only the members this project calls.
// Nothing is sent; configuration and every added event are kept for tests to read.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameAnalytics {
    private static final String TAG = "GameAnalytics";
    private static boolean infoLog;
    private static boolean verboseLog;
    private static String build;
    private static List<String> currencies = new ArrayList<String>();
    private static List<String> itemTypes = new ArrayList<String>();
    private static String gameKey;
    private static String secretKey;
    private static boolean initialized;
    private static final List<String> events = new ArrayList<String>();

    public static synchronized void setEnabledInfoLog(boolean enabled) {
        infoLog = enabled;
    }

    public static synchronized void setEnabledVerboseLog(boolean enabled) {
        verboseLog = enabled;
    }

    public static synchronized void configureBuild(String buildName) {
        build = buildName;
    }

    public static synchronized void configureAvailableResourceCurrencies(String... names) {
        currencies = new ArrayList<String>(Arrays.asList(names));
    }

    public static synchronized void configureAvailableResourceItemTypes(String... names) {
        itemTypes = new ArrayList<String>(Arrays.asList(names));
    }

    public static synchronized void initializeWithGameKey(Activity activity, String key, String secret) {
        gameKey = key;
        secretKey = secret;
        initialized = true;
        log("initialized, build " + build);
    }

    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount,
            String itemType, String itemId) {
        add("resource:" + flowType + ":" + currency + ":" + number(amount) + ":" + itemType + ":" + itemId);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String store, String signature) {
        add("business:" + currency + ":" + amount + ":" + itemType + ":" + itemId + ":" + cartType + ":" + receipt
                + ":" + store + ":" + signature);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression) {
        add("progression:" + status + ":" + progression);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression, int score) {
        add("progression:" + status + ":" + progression + ":" + score);
    }

    public static void addDesignEventWithEventId(String eventId) {
        add("design:" + eventId);
    }

    public static void addDesignEventWithEventId(String eventId, float value) {
        add("design:" + eventId + ":" + number(value));
    }

    // 10.0f is written "10", 2.5f stays "2.5"
    private static String number(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * Every event is kept, even before initializeWithGameKey or with a currency or item type never
     * configured. The real SDK validates events and drops those.
     */
    private static synchronized void add(String event) {
        events.add(event);
        log(event);
    }

    private static void log(String message) {
        if (infoLog || verboseLog) {
            Log.i(TAG, message);
        }
    }

    /** Stand-in only: the events added so far, e.g. "resource:Sink:credits:10:shop:ammo", "design:key:2.5". */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    /** Stand-in only: the configured build name. */
    public static synchronized String getBuild() {
        return build;
    }

    /** Stand-in only: the configured resource currencies. */
    public static synchronized List<String> getResourceCurrencies() {
        return new ArrayList<String>(currencies);
    }

    /** Stand-in only: the configured resource item types. */
    public static synchronized List<String> getResourceItemTypes() {
        return new ArrayList<String>(itemTypes);
    }

    /** Stand-in only: the game key given at initialisation, null before. */
    public static synchronized String getGameKey() {
        return gameKey;
    }

    /** Stand-in only: the secret key given at initialisation, null before. */
    public static synchronized String getSecretKey() {
        return secretKey;
    }

    /** Stand-in only: whether initializeWithGameKey was called. */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Stand-in only: a test calls this to clear configuration and events. */
    public static synchronized void reset() {
        infoLog = false;
        verboseLog = false;
        build = null;
        currencies = new ArrayList<String>();
        itemTypes = new ArrayList<String>();
        gameKey = null;
        secretKey = null;
        initialized = false;
        events.clear();
    }
}
