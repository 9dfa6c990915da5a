// Stand-in for the Crashlytics kit (not available here): only the members this project calls. The static calls
// go to the core of the kit Fabric started and do nothing (with a warning) before Fabric has started.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    public final CrashlyticsCore core;

    public Crashlytics() {
        this(new CrashlyticsCore.Builder().build());
    }

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore crashlyticsCore) {
            core = crashlyticsCore;
            return this;
        }

        public Crashlytics build() {
            return core != null ? new Crashlytics(core) : new Crashlytics();
        }
    }

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public void crash() {
        throw new RuntimeException("This is a crash");
    }

    /**
     * Before Fabric has started this kit, this stub's static setters and log calls only write a
     * warning and do nothing. The real Crashlytics instead throws an IllegalStateException asking
     * for Fabric.with(Context) to be called first.
     */
    private static CrashlyticsCore startedCore() {
        Crashlytics instance = getInstance();
        if (instance == null) {
            Log.w(TAG, "Crashlytics must be started with Fabric.with() before use");
            return null;
        }
        return instance.core;
    }

    public static void setUserIdentifier(String identifier) {
        CrashlyticsCore core = startedCore();
        if (core != null) {
            core.setUserIdentifier(identifier);
        }
    }

    public static void setUserEmail(String email) {
        CrashlyticsCore core = startedCore();
        if (core != null) {
            core.setUserEmail(email);
        }
    }

    public static void setUserName(String name) {
        CrashlyticsCore core = startedCore();
        if (core != null) {
            core.setUserName(name);
        }
    }

    public static void logException(Throwable throwable) {
        CrashlyticsCore core = startedCore();
        if (core != null) {
            core.logException(throwable);
        }
    }

    public static void log(String msg) {
        CrashlyticsCore core = startedCore();
        if (core != null) {
            core.log(msg);
        }
    }

    // Also written to logcat; the core keeps the message
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        log(msg);
    }

    public static void setString(String key, String value) {
        CrashlyticsCore core = startedCore();
        if (core != null) {
            core.setString(key, value);
        }
    }

    public static void setBool(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public static void setDouble(String key, double value) {
        setString(key, String.valueOf(value));
    }

    public static void setFloat(String key, float value) {
        setString(key, String.valueOf(value));
    }

    public static void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public static void setLong(String key, long value) {
        setString(key, String.valueOf(value));
    }
}
