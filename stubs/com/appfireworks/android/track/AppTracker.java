// Stand-in for the AppFireworks SDK's AppTracker (not served by any registry): only the members this project calls.
// Session calls are recorded; no ad module until setAdAvailable(true); module events run on the main thread.
package com.appfireworks.android.track;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appfireworks.android.listener.AppModuleListener;

import java.util.ArrayList;
import java.util.List;

public class AppTracker {

    private static final List<String> sCalls = new ArrayList<String>();
    private static boolean sAdAvailable;
    private static AppModuleListener sModuleListener;

    // stand-in only: a test or example calls this to make an interstitial module available (or not).
    public static void setAdAvailable(boolean available) {
        sAdAvailable = available;
    }

    // stand-in only: a test or example reads the recorded calls, e.g. "startSession:KEY", "pause", "resume",
    // "closeSession", "loadModuleToCache:CODE", "loadModule:CODE".
    public static List<String> getCalls() {
        return new ArrayList<String>(sCalls);
    }

    public static void startSession(Context context, String apiKey) {
        sCalls.add("startSession:" + apiKey);
    }

    public static void closeSession(Context context, boolean closeAll) {
        sCalls.add("closeSession");
    }

    public static void pause(Context context) {
        sCalls.add("pause");
    }

    public static void resume(Context context) {
        sCalls.add("resume");
    }

    public static void setModuleListener(AppModuleListener listener) {
        sModuleListener = listener;
    }

    public static void loadModuleToCache(Activity activity, String location) {
        sCalls.add("loadModuleToCache:" + location);
        report(activity != null && sAdAvailable ? "cached" : "failed");
    }

    // Shows the module; in this stand-in the user closes it right away (loaded, then closed).
    public static void loadModule(Activity activity, String location) {
        sCalls.add("loadModule:" + location);
        if (activity != null && sAdAvailable) {
            report("loaded");
            report("closed");
        } else {
            report("failed");
        }
    }

    // The listener is read when the event is delivered, so a listener cleared meanwhile gets nothing.
    private static void report(final String event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AppModuleListener listener = sModuleListener;
                if (listener == null) {
                    return;
                }
                if (event.equals("cached")) {
                    listener.onModuleCached();
                } else if (event.equals("loaded")) {
                    listener.onModuleLoaded();
                } else if (event.equals("closed")) {
                    listener.onModuleClosed();
                } else {
                    listener.onModuleFailed();
                }
            }
        });
    }
}
