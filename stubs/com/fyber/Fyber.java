// Stand-in for the Fyber SDK's entry class (not served by any registry): only the members this project calls.
package com.fyber;

import android.app.Activity;

public class Fyber {

    private static Settings sSettings;

    private final String mAppId;
    private String mSecurityToken;

    private Fyber(String appId) {
        mAppId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String securityToken) {
        mSecurityToken = securityToken;
        return this;
    }

    public Settings start() {
        if (mAppId == null || mAppId.trim().length() == 0) {
            throw new IllegalArgumentException("Fyber app id must not be empty");
        }
        sSettings = new Settings(mAppId, mSecurityToken);
        return sSettings;
    }

    // stand-in only: a test or example calls this; null until start() succeeded.
    public static Settings getSettings() {
        return sSettings;
    }

    public static class Settings {
        private final String mAppId;
        private final String mSecurityToken;
        private boolean mNotifyOnCompletion = true;
        private boolean mNotifyOnReward = true;

        Settings(String appId, String securityToken) {
            mAppId = appId;
            mSecurityToken = securityToken;
        }

        public Settings notifyUserOnCompletion(boolean notify) {
            mNotifyOnCompletion = notify;
            return this;
        }

        public Settings notifyUserOnReward(boolean notify) {
            mNotifyOnReward = notify;
            return this;
        }

        // stand-in only getters: a test or example reads the started settings.
        public String getAppId() {
            return mAppId;
        }

        public String getSecurityToken() {
            return mSecurityToken;
        }

        public boolean isNotifyUserOnCompletion() {
            return mNotifyOnCompletion;
        }

        public boolean isNotifyUserOnReward() {
            return mNotifyOnReward;
        }
    }
}
