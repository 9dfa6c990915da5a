/*
 * Wraps the private DinHunterPreferences SharedPreferences file with typed getters and setters for
 * three keys. Each setter uses commit(), which writes synchronously, so the value is stored when
 * the setter returns.
 */
package com.bravador.dinhunter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's stored flags, in the "DinHunterPreferences" file the activity also uses.
 */
public class Preferences {
    private static final String PREFERENCES_NAME = "DinHunterPreferences";
    private static final String SIGN_IN_PROPOSE_REQUIRED = "signInProposeRequired";
    private static final String DAILY_REWARD_DATE = "dailyRewardDate";
    private static final String EXPLICIT_SIGN_OUT = "explicitSignOut";

    private final SharedPreferences mPreferences;

    public Preferences(Context context) {
        // The same name opens the same store wherever it is requested in this app.
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until the sign-in proposal has been offered once.
     */
    public boolean isSignInProposeRequired() {
        return mPreferences.getBoolean(SIGN_IN_PROPOSE_REQUIRED, true);
    }

    public void setSignInProposeFalse() {
        mPreferences.edit().putBoolean(SIGN_IN_PROPOSE_REQUIRED, false).commit();
    }

    public String getDailyRewardDate() {
        // Null until setDailyRewardDate is first called; the string is stored as given, with no
        // format check.
        return mPreferences.getString(DAILY_REWARD_DATE, null);
    }

    public void setDailyRewardDate(String date) {
        mPreferences.edit().putString(DAILY_REWARD_DATE, date).commit();
    }

    public boolean isExplicitSignOut() {
        return mPreferences.getBoolean(EXPLICIT_SIGN_OUT, false);
    }

    public void setExplicitSignOut(boolean explicitSignOut) {
        mPreferences.edit().putBoolean(EXPLICIT_SIGN_OUT, explicitSignOut).commit();
    }
}
