// Stand-in for Bravador's GCM helper library (not served by any registry): only the members this project calls.
// Preferences are kept in memory by the single instance.
package com.bravador.gcmlib;

import java.util.HashMap;
import java.util.Map;

public class GcmLib {
    private static GcmLib instance;
    private final Map<String, String> preferences = new HashMap<String, String>();

    private GcmLib() {
    }

    public static synchronized GcmLib getInstance() {
        if (instance == null) {
            instance = new GcmLib();
        }
        return instance;
    }

    public synchronized String getPreference(String key, String defaultValue) {
        return preferences.containsKey(key) ? preferences.get(key) : defaultValue;
    }

    public synchronized void setPreference(String key, String value) {
        preferences.put(key, value);
    }

    /** Stand-in only: a test calls this to forget every stored preference. */
    public static synchronized void reset() {
        instance = null;
    }
}
