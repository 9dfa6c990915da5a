// Stand-in for the Millennial Media SDK's log settings (not served by any registry): only the members this project calls.
package com.millennialmedia;

public class MMLog {

    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    // stand-in only: a test or example reads the level that was set.
    public static int getLogLevel() {
        return logLevel;
    }
}
