// Stand-in for the Appodeal SDK's global settings (not served by any registry): only the fields this
// project reads; a test or example sets them directly.
package com.appodeal.ads;

public class AppodealConfig {
    public static boolean childDirected;
    public static boolean coppa;
    public static boolean restrictData;
    public static String appName;
    public static String appCategory;
    // When set, no user targeting (e.g. keywords) is passed on to the networks.
    public static boolean isDisabled;
}
