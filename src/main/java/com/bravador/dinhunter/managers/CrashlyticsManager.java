/*
 * Wraps the static Crashlytics API in static synchronized methods, so calls from any thread are
 * serialized on the class lock. Constructing the manager registers it with Managers and runs init,
 * which starts Fabric with Crashlytics reporting enabled at most once. The other methods forward
 * user identity, log messages, exceptions and typed keys straight to Crashlytics.
 */
package com.bravador.dinhunter.managers;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public final class CrashlyticsManager extends ManagerBase {
    public CrashlyticsManager(final Managers managers, final Context context) {
        super(managers);
        // Creating the manager is enough to start reporting, and later constructions do nothing
        // because of the guard inside init.
        init(context);
    }

    /**
     * The class lock together with the isInitialized check means Fabric.with runs at most once,
     * even when several threads call init.
     */
    public static synchronized void init(Context mainActivityContext) {
        if (!Fabric.isInitialized()) {
            // disabled(false) keeps crash reporting on.
            Crashlytics crashlyticsKit = new Crashlytics.Builder()
                    .core(new CrashlyticsCore.Builder().disabled(false).build())
                    .build();

            Fabric.with(mainActivityContext, crashlyticsKit);
        }
    }

    public static synchronized void crash() {
        // Does nothing when getInstance returns null.
        Crashlytics instance = Crashlytics.getInstance();
        if (instance != null) {
            instance.crash();
        }
    }

    public static synchronized void setUserIdentifier(String userId) {
        Crashlytics.setUserIdentifier(userId);
    }

    public static synchronized void setUserEmail(String userEmail) {
        Crashlytics.setUserEmail(userEmail);
    }

    public static synchronized void setUserName(String userName) {
        Crashlytics.setUserName(userName);
    }

    public static synchronized void resetUserIdentification() {
        // Clears identity by writing empty strings to all three fields, not nulls.
        Crashlytics.setUserIdentifier("");
        Crashlytics.setUserEmail("");
        Crashlytics.setUserName("");
    }

    public static synchronized void logException(Exception e) {
        Crashlytics.logException(e);
    }

    public static synchronized void log(String msg) {
        Crashlytics.log(msg);
    }

    public static synchronized void log(int priority, String tag, String msg) {
        Crashlytics.log(priority, tag, msg);
    }

    public static synchronized void setString(String key, String value) {
        Crashlytics.setString(key, value);
    }

    public static synchronized void setBool(String key, boolean value) {
        Crashlytics.setBool(key, value);
    }

    public static synchronized void setDouble(String key, double value) {
        Crashlytics.setDouble(key, value);
    }

    public static synchronized void setFloat(String key, float value) {
        Crashlytics.setFloat(key, value);
    }

    public static synchronized void setInt(String key, int value) {
        Crashlytics.setInt(key, value);
    }

    public static synchronized void setLong(String key, long value) {
        Crashlytics.setLong(key, value);
    }
}
