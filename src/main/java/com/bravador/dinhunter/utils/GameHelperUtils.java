/*
 * Maps integer status codes to short English labels with the number kept in parentheses, using one
 * static switch. Google Play services connection results and games-screen result codes share that
 * switch. The class holds no state and cannot be instantiated.
 */
package com.bravador.dinhunter.utils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Text for the codes GameHelper reports: Google Play services connection errors and the result codes of the
 * games screens.
 */
public final class GameHelperUtils {

    /**
     * Private so that the class is only used through its static method.
     */
    private GameHelperUtils() {}

    /**
     * Each known code returns its label followed by the code itself, for example "Network error
     * (7)" when code is 7, so the raw value survives even when two constants share a label.
     */
    public static String errorCodeToString(int code) {
        switch (code) {
            case ConnectionResult.SUCCESS:
                return "Success (" + code + ")";
            case ConnectionResult.SERVICE_MISSING:
                return "Google Play services is missing (" + code + ")";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "Google Play services needs an update (" + code + ")";
            case ConnectionResult.SERVICE_DISABLED:
                return "Google Play services is disabled (" + code + ")";
            case ConnectionResult.SIGN_IN_REQUIRED:
                return "Sign-in required (" + code + ")";
            case ConnectionResult.INVALID_ACCOUNT:
                return "Invalid account (" + code + ")";
            case ConnectionResult.RESOLUTION_REQUIRED:
                return "Resolution required (" + code + ")";
            case ConnectionResult.NETWORK_ERROR:
                return "Network error (" + code + ")";
            case ConnectionResult.INTERNAL_ERROR:
                return "Internal error (" + code + ")";
            case ConnectionResult.DEVELOPER_ERROR:
                return "Developer error (" + code + ")";
            case ConnectionResult.LICENSE_CHECK_FAILED:
                return "License check failed (" + code + ")";
            case ConnectionResult.CANCELED:
                return "Cancelled (" + code + ")";
            case ConnectionResult.TIMEOUT:
                return "Timed out (" + code + ")";
            case ConnectionResult.SIGN_IN_FAILED:
                return "Sign-in failed (" + code + ")";
            // These cases share the switch with the ConnectionResult cases above, so their values
            // must differ from all of them; Java rejects duplicate case labels at compile time.
            case GamesActivityResultCodes.RESULT_SIGN_OUT:
                return "Signed out (" + code + ")";
            // The label repeats the one for ConnectionResult.SIGN_IN_FAILED, so only the number in
            // parentheses tells the two apart.
            case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                return "Sign-in failed (" + code + ")";
            case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                return "License check failed (" + code + ")";
            case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                return "App misconfigured (" + code + ")";
            // Any other value, including negative ones, gets this form without parentheses, such
            // as "Unknown error code 9999".
            default:
                return "Unknown error code " + code;
        }
    }
}
