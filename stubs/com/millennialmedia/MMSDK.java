// Stand-in for the Millennial Media SDK's entry class (not served by any registry): only the members this project calls.
package com.millennialmedia;

import android.app.Application;

public class MMSDK {

    private static Application application;

    public static void initialize(Application app) throws MMException {
        if (app == null) {
            throw new MMException("Application is null");
        }
        application = app;
    }

    // stand-in only: a test or example checks whether initialize was called.
    public static boolean isInitialized() {
        return application != null;
    }
}
