// Stand-in for the Appodeal SDK's entry point (not served by any registry): only the members this
// project calls. There is no rewarded video or interstitial until a test or example makes one
// loaded; callbacks always arrive on the main thread.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 4;
    public static final int REWARDED_VIDEO = 128;

    // The context adapters build their views with; set by initialize.
    public static Context context;

    private static String appKey;
    private static int initializedTypes;
    private static int resumedTypes;
    private static boolean locationCheckDisabled;
    private static boolean storageCheckDisabled;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static int loadedTypes;
    private static int rewardAmount;
    private static String rewardName;
    private static boolean interstitialClick;
    private static final List<Throwable> loggedErrors = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void disableLocationPermissionCheck() {
        locationCheckDisabled = true;
    }

    public static void disableWriteExternalStoragePermissionCheck() {
        storageCheckDisabled = true;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    // Each requested type then reports loaded if an ad is there, or failed to load if not.
    public static void initialize(Activity activity, String key, int adTypes) {
        if (activity == null || key == null || key.isEmpty()) {
            throw new IllegalArgumentException("activity and app key are required");
        }
        context = activity;
        appKey = key;
        initializedTypes |= adTypes;
        for (int type : new int[] {INTERSTITIAL, REWARDED_VIDEO}) {
            if ((adTypes & type) != 0) {
                reportLoad(type, (loadedTypes & type) != 0);
            }
        }
    }

    public static boolean isLoaded(int adTypes) {
        return (loadedTypes & adTypes) != 0;
    }

    /**
     * The placement is ignored here, unlike the SDK, whose canShow also applies that placement's
     * settings; only initialized and loaded types count.
     */
    public static boolean canShow(int adTypes, String placement) {
        return (initializedTypes & loadedTypes & adTypes) != 0;
    }

    // A rewarded video reports shown, finished and closed; an interstitial shown, clicked if the
    // user was set to click it, and closed. The ad is used up by the show.
    public static boolean show(Activity activity, int adTypes, String placement) {
        if ((adTypes & REWARDED_VIDEO) != 0 && canShow(REWARDED_VIDEO, placement)) {
            loadedTypes &= ~REWARDED_VIDEO;
            final int amount = rewardAmount;
            final String name = rewardName;
            post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoCallbacks callbacks = rewardedVideoCallbacks;
                    if (callbacks != null) {
                        callbacks.onRewardedVideoShown();
                        callbacks.onRewardedVideoFinished(amount, name);
                        callbacks.onRewardedVideoClosed(true);
                    }
                }
            });
            return true;
        }
        if ((adTypes & INTERSTITIAL) != 0 && canShow(INTERSTITIAL, placement)) {
            loadedTypes &= ~INTERSTITIAL;
            final boolean clicked = interstitialClick;
            interstitialClick = false;
            post(new Runnable() {
                @Override
                public void run() {
                    InterstitialCallbacks callbacks = interstitialCallbacks;
                    if (callbacks != null) {
                        callbacks.onInterstitialShown();
                        if (clicked) {
                            callbacks.onInterstitialClicked();
                        }
                        callbacks.onInterstitialClosed();
                    }
                }
            });
            return true;
        }
        return false;
    }

    public static void onResume(Activity activity, int adTypes) {
        // This only records the types, since this stub has no banner; in the SDK this call
        // restores the banner for the resumed activity.
        resumedTypes = adTypes;
    }

    private static Log.LogLevel logLevel = Log.LogLevel.none;

    // The app sets Appodeal's log level; none until it does.
    public static void setLogLevel(Log.LogLevel level) {
        // The level is only stored, because this stub writes no log at any level, while the SDK's
        // own log output follows this setting.
        logLevel = level;
    }

    public static Log.LogLevel getLogLevel() {
        return logLevel;
    }

    public static void logException(Throwable e) {
        loggedErrors.add(e);
    }

    public static void logError(Throwable e) {
        loggedErrors.add(e);
    }

    // stand-in only: a test or example calls this to make a rewarded video with this reward loaded.
    public static void setRewardedVideoLoaded(int amount, String name) {
        rewardAmount = amount;
        rewardName = name;
        loadedTypes |= REWARDED_VIDEO;
        if ((initializedTypes & REWARDED_VIDEO) != 0) {
            reportLoad(REWARDED_VIDEO, true);
        }
    }

    // stand-in only: a test or example calls this to make an interstitial loaded.
    public static void setInterstitialLoaded() {
        loadedTypes |= INTERSTITIAL;
        if ((initializedTypes & INTERSTITIAL) != 0) {
            reportLoad(INTERSTITIAL, true);
        }
    }

    // stand-in only: a test or example calls this so that the user clicks the next interstitial shown.
    public static void setNextInterstitialClicked() {
        interstitialClick = true;
    }

    // stand-in only: what the project passed in, for a test or example to read.
    public static String getAppKey() {
        return appKey;
    }

    public static int getInitializedAdTypes() {
        return initializedTypes;
    }

    public static int getResumedAdTypes() {
        return resumedTypes;
    }

    public static boolean isLocationPermissionCheckDisabled() {
        return locationCheckDisabled;
    }

    public static boolean isWriteExternalStoragePermissionCheckDisabled() {
        return storageCheckDisabled;
    }

    public static List<Throwable> getLoggedErrors() {
        return loggedErrors;
    }

    // stand-in only: a test or example calls this to forget everything recorded and loaded.
    public static void reset() {
        context = null;
        appKey = null;
        initializedTypes = 0;
        resumedTypes = 0;
        locationCheckDisabled = false;
        storageCheckDisabled = false;
        interstitialCallbacks = null;
        rewardedVideoCallbacks = null;
        loadedTypes = 0;
        rewardAmount = 0;
        rewardName = null;
        interstitialClick = false;
        loggedErrors.clear();
        logLevel = Log.LogLevel.none;
    }

    private static void reportLoad(final int type, final boolean loaded) {
        post(new Runnable() {
            @Override
            public void run() {
                if (type == INTERSTITIAL && interstitialCallbacks != null) {
                    if (loaded) {
                        interstitialCallbacks.onInterstitialLoaded(false);
                    } else {
                        interstitialCallbacks.onInterstitialFailedToLoad();
                    }
                } else if (type == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
                    if (loaded) {
                        rewardedVideoCallbacks.onRewardedVideoLoaded(false);
                    } else {
                        rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
                    }
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
