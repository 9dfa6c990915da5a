// Stand-in for the Fyber SDK's rewarded video requester (not served by any registry): only the members this
// project calls. No video until setVideoAvailable(true); answers arrive on the main thread.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

public class RewardedVideoRequester {

    // Action of the Intent handed to onAdAvailable; the caller starts it for result.
    private static final String ACTION_SHOW_VIDEO = "com.fyber.ads.SHOW_REWARDED_VIDEO";

    private static boolean sVideoAvailable;
    private static String sNextError;

    private final RequestCallback mCallback;

    private RewardedVideoRequester(RequestCallback callback) {
        mCallback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    // stand-in only: a test or example calls this to make a video offer available (or not).
    public static void setVideoAvailable(boolean available) {
        sVideoAvailable = available;
    }

    // stand-in only: a test or example calls this; the next request fails with this description.
    public static void setNextRequestError(String description) {
        sNextError = description;
    }

    public void request(Context context) {
        final String error;
        if (sNextError != null) {
            error = sNextError;
            sNextError = null;
        } else if (Fyber.getSettings() == null) {
            error = "Fyber SDK not started";
        } else {
            error = null;
        }
        final boolean available = sVideoAvailable;
        final String packageName = context.getPackageName();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (error != null) {
                    mCallback.onRequestError(new RequestError(error));
                } else if (available) {
                    mCallback.onAdAvailable(new Intent(ACTION_SHOW_VIDEO).setPackage(packageName));
                } else {
                    mCallback.onAdNotAvailable(AdFormat.REWARDED_VIDEO);
                }
            }
        });
    }
}
