// Stand-in for the Crashlytics core kit (not available here): keeps the user identity, logs, logged exceptions
// and keys it receives so a test can read them; nothing is reported anywhere. A disabled core keeps nothing.
package com.crashlytics.android.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashlyticsCore {
    private final boolean disabled;
    private String userIdentifier;
    private String userEmail;
    private String userName;
    private final List<String> logs = new ArrayList<String>();
    private final List<Throwable> exceptions = new ArrayList<Throwable>();
    private final Map<String, String> keys = new LinkedHashMap<String, String>();

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }

    public synchronized void setUserIdentifier(String identifier) {
        if (!disabled) {
            userIdentifier = identifier;
        }
    }

    public synchronized void setUserEmail(String email) {
        if (!disabled) {
            userEmail = email;
        }
    }

    public synchronized void setUserName(String name) {
        if (!disabled) {
            userName = name;
        }
    }

    public synchronized void log(String msg) {
        if (!disabled) {
            logs.add(msg);
        }
    }

    public synchronized void logException(Throwable throwable) {
        if (!disabled && throwable != null) {
            exceptions.add(throwable);
        }
    }

    // Keys are stored as their string form
    public synchronized void setString(String key, String value) {
        // Any number of keys at any length is kept here, unlike the real core, which keeps at most
        // 64 keys and cuts long values short.
        if (!disabled) {
            keys.put(key, value);
        }
    }

    /** Stand-in only: whether the core was built disabled. */
    public boolean isDisabled() {
        return disabled;
    }

    /** Stand-in only: the last user identifier set. */
    public synchronized String getUserIdentifier() {
        return userIdentifier;
    }

    /** Stand-in only: the last user email set. */
    public synchronized String getUserEmail() {
        return userEmail;
    }

    /** Stand-in only: the last user name set. */
    public synchronized String getUserName() {
        return userName;
    }

    /** Stand-in only: the messages logged, in order. */
    public synchronized List<String> getLogs() {
        return new ArrayList<String>(logs);
    }

    /** Stand-in only: the exceptions logged, in order. */
    public synchronized List<Throwable> getLoggedExceptions() {
        return new ArrayList<Throwable>(exceptions);
    }

    /** Stand-in only: the custom keys, each value in string form. */
    public synchronized Map<String, String> getKeys() {
        return new LinkedHashMap<String, String>(keys);
    }
}
