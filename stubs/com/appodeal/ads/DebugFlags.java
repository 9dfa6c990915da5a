// Stand-in for the Appodeal SDK's debug switches (not served by any registry).
package com.appodeal.ads;

public class DebugFlags {
    public static boolean testMode;
}
