/*
 * Connects the Appodeal ad SDK to the game for rewarded videos and interstitials. init registers
 * this object for both callback types and starts the SDK. Show requests are moved onto the UI
 * thread, and every SDK event is likewise posted to the UI thread before being forwarded to a
 * matching static native method. The manager reaches the activity only through mManagers, so init,
 * the show methods and the callbacks all need it set, and destroy unregisters the callbacks before
 * clearing it.
 */
package com.bravador.dinhunter.managers.ads;

import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.bravador.dinhunter.EditionConstants;
import com.bravador.dinhunter.managers.Manager;
import com.bravador.dinhunter.managers.Managers;

public final class AppodealManager implements EditionConstants, Manager, RewardedVideoCallbacks, InterstitialCallbacks {
    public static final String LOG_TAG = AppodealManager.class.getSimpleName();

    /**
     * Set in the constructor and cleared on destroy; the only path to the activity.
     */
    private Managers mManagers;

    public AppodealManager(Managers managers) {
        mManagers = managers;
    }

    /**
     * Must run after the Managers hub can return the activity, since initialize receives it.
     */
    public void init() {
        try {
            Log.i(LOG_TAG, "init: Starting Appodeal...");
            // The SDK is told to skip its location and external storage permission checks before
            // it starts.
            Appodeal.disableLocationPermissionCheck();
            Appodeal.disableWriteExternalStoragePermissionCheck();
            // Callbacks are set before initialize, so load events raised during startup already
            // reach this object.
            Appodeal.setInterstitialCallbacks(this);
            Appodeal.setRewardedVideoCallbacks(this);
            // Only the rewarded video and interstitial ad types are requested, combined as a bit
            // mask.
            Appodeal.initialize(mManagers.getMainActivity(), "YOUR_APPODEAL_APP_KEY", Appodeal.REWARDED_VIDEO | Appodeal.INTERSTITIAL);
            Log.i(LOG_TAG, "init: Appodeal started");
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, e.getLocalizedMessage());
        }
    }

    @Keep
    public void showRewardedVideo(final String placement) {
        Log.d(LOG_TAG, String.format("showRewardedVideo (placement: '%s')", placement));
        // Both the availability check and the show call are posted to the activity's UI thread, so
        // they run there whatever thread calls this method.
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, String.format("showRewardedVideo (placement: '%s') (runnable)", placement));
                // Same test as isRewardedVideoAvailable; it is repeated here because availability
                // may change between the caller's check and this runnable.
                if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO) && Appodeal.canShow(Appodeal.REWARDED_VIDEO, placement)) {
                    Appodeal.show(mManagers.getMainActivity(), Appodeal.REWARDED_VIDEO, placement);
                } else {
                    Log.w(LOG_TAG, String.format("showRewardedVideo (placement: '%s') (runnable). Canceled - not available or cannot show!", placement));
                    // Without this the game would get no callback at all for a video that cannot
                    // be shown.
                    nativeOnRewardedVideoNoOffers();
                }
            }
        });
    }

    /**
     * True when a rewarded video is loaded and Appodeal can show it for this placement.
     */
    @Keep
    public boolean isRewardedVideoAvailable(String placement) {
        return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO) && Appodeal.canShow(Appodeal.REWARDED_VIDEO, placement);
    }

    @Keep
    public void showInterstitial(final String placement) {
        Log.d(LOG_TAG, String.format("showInterstitial (placement: '%s')", placement));
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, String.format("showInterstitial (placement: '%s') (runnable)", placement));
                // Unlike rewarded video, no availability check is made and no native call signals
                // that nothing was shown.
                Appodeal.show(mManagers.getMainActivity(), Appodeal.INTERSTITIAL, placement);
            }
        });
    }

    @Override
    public void mainActivityOnStart() {}

    @Override
    public void mainActivityOnStop() {}

    /**
     * The SDK's callbacks are unregistered first, because every handler reads mManagers to reach
     * the activity.
     */
    @Override
    public void mainActivityOnDestroy() {
        Appodeal.setInterstitialCallbacks(null);
        Appodeal.setRewardedVideoCallbacks(null);
        mManagers = null;
    }

    @Override
    public void mainActivityOnPause() {}

    @Override
    public void mainActivityOnResume() {
        // The SDK is told the activity resumed for both ad types used here.
        Appodeal.onResume(mManagers.getMainActivity(), Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO);
    }

    @Override
    public void mainActivityOnActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onInterstitialLoaded(final boolean isPrecache) {
        // Each SDK callback below follows this pattern: post to the UI thread, log, then call the
        // matching native method with the callback's arguments unchanged.
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onInterstitialLoaded");
                AppodealManager.nativeOnInterstitialLoaded(isPrecache);
            }
        });
    }

    @Override
    public void onInterstitialFailedToLoad() {
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onInterstitialFailedToLoad");
                AppodealManager.nativeOnInterstitialFailedToLoad();
            }
        });
    }

    @Override
    public void onInterstitialShown() {
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onInterstitialShown");
                AppodealManager.nativeOnInterstitialShown();
            }
        });
    }

    @Override
    public void onInterstitialClicked() {
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onInterstitialClicked");
                AppodealManager.nativeOnInterstitialClicked();
            }
        });
    }

    @Override
    public void onInterstitialClosed() {
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onInterstitialClosed");
                AppodealManager.nativeOnInterstitialClosed();
            }
        });
    }

    @Override
    public void onRewardedVideoLoaded(final boolean isPrecache) {
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onRewardedVideoLoaded");
                AppodealManager.nativeOnRewardedVideoLoaded(isPrecache);
            }
        });
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onRewardedVideoFailedToLoad");
                AppodealManager.nativeOnRewardedVideoFailedToLoad();
            }
        });
    }

    @Override
    public void onRewardedVideoShown() {
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onRewardedVideoShown");
                AppodealManager.nativeOnRewardedVideoShown();
            }
        });
    }

    @Override
    public void onRewardedVideoFinished(final int amount, final String name) {
        // Reward amount and name come from the SDK and are passed through to native code
        // unchanged.
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onRewardedVideoFinished");
                AppodealManager.nativeOnRewardedVideoFinished(amount, name);
            }
        });
    }

    @Override
    public void onRewardedVideoClosed(final boolean finished) {
        // finished is passed through as the SDK reported it.
        mManagers.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "onRewardedVideoClosed");
                AppodealManager.nativeOnRewardedVideoClosed(finished);
            }
        });
    }

    /**
     * Called when a rewarded video show request cannot be served; the other natives mirror the SDK
     * callbacks one to one.
     */
    private static native void nativeOnRewardedVideoNoOffers();

    private static native void nativeOnRewardedVideoLoaded(boolean isPrecache);

    private static native void nativeOnRewardedVideoFailedToLoad();

    private static native void nativeOnRewardedVideoShown();

    private static native void nativeOnRewardedVideoFinished(int amount, String name);

    private static native void nativeOnRewardedVideoClosed(boolean finished);

    private static native void nativeOnInterstitialLoaded(boolean isPrecache);

    private static native void nativeOnInterstitialFailedToLoad();

    private static native void nativeOnInterstitialShown();

    private static native void nativeOnInterstitialClicked();

    private static native void nativeOnInterstitialClosed();
}
