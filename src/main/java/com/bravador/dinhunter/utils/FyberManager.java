/*
 * Wraps the rewarded-video ad SDK for the game's native code. The three request methods return
 * silently when offline. Otherwise each checks the activity, shows the spinner and posts an SDK
 * request for a video intent to the handler, passing one of three listeners. Every listener hides
 * the spinner. The listeners then either start the video with startActivityForResult, tell native
 * code whether an offer button can be shown, or tell it that revive is unavailable. The host
 * activity must forward results to onActivityResult, which reads the engagement status and calls
 * the native reward methods. The constructor must run first, because it fills the static activity
 * and calls nativeInit.
 */
package com.bravador.dinhunter.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.R;
import com.bravador.dinhunter.managers.Managers;
import com.bravador.dinhunter.versionDependentConstants;

public class FyberManager implements versionDependentConstants{

    public static final String LOG_TAG = FyberManager.class.getSimpleName();
    /**
     * Static so the static listeners can reach it; the constructor sets it, and each public method
     * checks it for null before using it.
     */
    private static Activity mActivity = null;
    /**
     * Bound to the looper of the thread that runs the constructor; SDK requests and reward
     * callbacks are posted through it.
     */
    private Handler mHandler;
    //Internet connectivity checker
    private InternetUtils mInternetUtils;

    //requestCodes for onActivityResult switch()
    public static final int REQUEST_FYBER_POINTS = 0;
    /**
     * Request codes for startActivityForResult, so the same value comes back as requestCode in
     * onActivityResult and selects the reward there.
     */
    public static final int REQUEST_FYBER_RESUPPLIES = 1;
    public static final int REQUEST_FYBER_RELOCATES = 2;
    public static final int REQUEST_FYBER_REVIVE = 3;
    public static final int REQUEST_FYBER_AD = 10;
    /**
     * Holds the code last passed to isFyberAdsAvaliable, and the listeners read it when the SDK
     * answers; a second call before that answer overwrites it.
     */
    private static int mUserChoice;

    //This listener is used for videos that are played automatically by showAd()
    private static SPBrandEngageRequestListener mSPBrandListener = new SPBrandEngageRequestListener() {
        @Override
        public void onSPBrandEngageOffersNotAvailable() {
            Log.i(LOG_TAG, "No video avaliable");
            DinHunterAndroid.getInstance().hideSpinner();
        }

        @Override
        public void onSPBrandEngageOffersAvailable(Intent intent) {
            DinHunterAndroid.getInstance().hideSpinner();
            // The video is launched with mUserChoice as its request code, so the payout in
            // onActivityResult follows the value last stored by isFyberAdsAvaliable.
            mActivity.startActivityForResult(intent, mUserChoice);
            Log.i(LOG_TAG, "Video is avaliable");
        }

        @Override
        public void onSPBrandEngageError(String errorMessage) {
            DinHunterAndroid.getInstance().hideSpinner();
            Log.d(LOG_TAG, "onActivityResult : fyber");
        }
    };

    //Checks for ads. If available, make them buttons avaliable. Nothing more. All internal work must be in onActivityResult
    private static SPBrandEngageRequestListener mSPBrandObsListener = new SPBrandEngageRequestListener() {
        @Override
        public void onSPBrandEngageOffersNotAvailable() {
            Log.i(LOG_TAG, "No video avaliable");
            // Sends the localized "not available" text to native code so it can react to the
            // missing offer.
            onOffersNotAvaliable(mActivity.getResources().getString(R.string.popup_fyber_not_avaliable));
            DinHunterAndroid.getInstance().hideSpinner();
        }

        @Override
        public void onSPBrandEngageOffersAvailable(Intent intent) {
            Log.i(LOG_TAG, "Video is avaliable");
            // For codes outside 0 to 2, getButtonText returns null, and that null is passed on to
            // onOffersAvaliable.
            final String buttonText = getButtonText(mUserChoice);
            onOffersAvaliable(buttonText);
            DinHunterAndroid.getInstance().hideSpinner();
        }

        @Override
        public void onSPBrandEngageError(String errorMessage) {
            DinHunterAndroid.getInstance().hideSpinner();
            Log.d(LOG_TAG, "onActivityResult : fyber");
        }
    };
    // Starts the revive video, or tells native code that revive is unavailable
    private static SPBrandEngageRequestListener mSPBrandReviveListener = new SPBrandEngageRequestListener() {
        @Override
        public void onSPBrandEngageOffersNotAvailable() {
            DinHunterAndroid.getInstance().hideSpinner();
            // Both "no offer" and an SDK error end in onReviveUnavailable, so native code gets an
            // answer either way.
            onReviveUnavailable();
        }

        @Override
        public void onSPBrandEngageOffersAvailable(Intent intent) {
            DinHunterAndroid.getInstance().hideSpinner();
            // The request code here is always REQUEST_FYBER_REVIVE, whatever mUserChoice holds, so
            // onActivityResult takes the revive branch.
            mActivity.startActivityForResult(intent, REQUEST_FYBER_REVIVE);
        }

        @Override
        public void onSPBrandEngageError(String errorMessage) {
            DinHunterAndroid.getInstance().hideSpinner();
            onReviveUnavailable();
            Log.e(LOG_TAG, " " + errorMessage);
        }
    };

    /**
     * The cast assumes the application object is a Managers instance, otherwise a
     * ClassCastException is thrown. nativeInit runs after mActivity and mInternetUtils are set.
     */
    public FyberManager(final Activity activity) {
        mActivity = activity;
        mHandler = new Handler();
        mInternetUtils = ((Managers) activity.getApplication()).getInternetUtils();
        nativeInit();
    }

    /**
     * Starts the SDK with the app id and token from string resources. It then turns off the SDK's
     * own reward and coin notifications.
     */
    public void startFyber() {
        if(mActivity == null){
            Log.e(LOG_TAG, "Unable to start fyber: activity does not exist");
        }else {
            SponsorPay.start(mActivity.getString(R.string.fyber_app_id), "", mActivity.getString(R.string.fyber_token), mActivity);
            SPBrandEngageClient.INSTANCE.setShowRewardsNotification(false);
            SponsorPayPublisher.displayNotificationForSuccessfullCoinRequest(false);
            Log.i(LOG_TAG, "Fyber started sucessfull");
        }
    }

    /**
     * Maps a request code to its button label, for example 1 gives popup_fyber_resupplies; codes 3
     * and 10, any other value, or a null activity give null.
     */
    private static String getButtonText(int choice){
        String buttonText = null;
        if(mActivity != null) {
            switch(choice){
                case REQUEST_FYBER_POINTS:
                    buttonText = mActivity.getResources().getString(R.string.popup_fyber_points);
                    break;
                case REQUEST_FYBER_RESUPPLIES:
                    buttonText = mActivity.getResources().getString(R.string.popup_fyber_resupplies);
                    break;
                case REQUEST_FYBER_RELOCATES:
                    buttonText = mActivity.getResources().getString(R.string.popup_fyber_relocates);
                    break;
            }
        }
        return buttonText;
    }

    /**
     * Asks for a video and plays it as soon as one is offered. When offline, nothing happens and
     * no spinner is shown; once the spinner is shown, every listener outcome hides it.
     */
    public void showAd() {
        if(mInternetUtils.isOnline(false)) {
            if (mActivity == null) {
                Log.e(LOG_TAG, "Unable to show fyber ad: activity does not exist");
            } else {
                DinHunterAndroid.getInstance().showSpinner();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SponsorPayPublisher.getIntentForMBEActivity(mActivity, mSPBrandListener);
                    }
                });
            }
        }
    }

    /**
     * Only checks availability. The answer goes to native code as button text, and no video is
     * started here.
     */
    public void isFyberAdsAvaliable(int requestCode){
        if(mInternetUtils.isOnline(false)) {
            if (mActivity == null) {
                Log.e(LOG_TAG, "Unable to show fyber ad: activity does not exist");
            } else {
                DinHunterAndroid.getInstance().showSpinner();
                mUserChoice = requestCode;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SponsorPayPublisher.getIntentForMBEActivity(mActivity, mSPBrandObsListener);
                    }
                });
            }
        }
    }

    /**
     * Asks for a revive video; mSPBrandReviveListener either starts it or reports
     * onReviveUnavailable.
     */
    public void isReviveAvailable() {
        if(mInternetUtils.isOnline(false)) {
            if (mActivity == null) {
                Log.e(LOG_TAG, "Unable to show fyber ad: activity does not exist");
            } else {
                DinHunterAndroid.getInstance().showSpinner();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SponsorPayPublisher.getIntentForMBEActivity(mActivity, mSPBrandReviveListener);
                    }
                });
            }
        }
    }

    /**
     * Acts only on RESULT_OK with a non-null intent that carries ENGAGEMENT_STATUS, and ignores
     * every other result. For example, requestCode 2 with CLOSE_FINISHED posts
     * rewardUserByRelocate. The revive code calls reviveAborted for CLOSE_ABORTED and reviveUser
     * for CLOSE_FINISHED, and does nothing for any other status.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final String keyName = "ENGAGEMENT_STATUS";
        boolean isUserGetFreeItems;
        boolean isUserAbortedVideo;
        if( (resultCode == Activity.RESULT_OK) && (data != null) && (data.hasExtra(keyName)) ){
            final String videoWatchResult = data.getStringExtra(keyName);
            isUserGetFreeItems = videoWatchResult.equals("CLOSE_FINISHED");
            isUserAbortedVideo = videoWatchResult.equals("CLOSE_ABORTED");
            if ((requestCode == REQUEST_FYBER_POINTS) && (isUserGetFreeItems)){
                Log.i(LOG_TAG, "Rewarding user by 20 points");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardUserByPoints();
                    }
                });
            }else if((requestCode == REQUEST_FYBER_RELOCATES) && (isUserGetFreeItems)){
                Log.i(LOG_TAG, "Rewarding user by 1 relocate");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardUserByRelocate();
                    }
                });
            }else if((requestCode == REQUEST_FYBER_RESUPPLIES) && (isUserGetFreeItems)){
                Log.i(LOG_TAG, "Rewarding user by 1 resupplie");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardUserByResupplie();
                    }
                });
            }else if(requestCode == REQUEST_FYBER_REVIVE){
                // Unlike the three reward branches, the revive outcomes are called directly
                // instead of being posted to the handler.
                if(isUserAbortedVideo){
                    Log.i(LOG_TAG, "UserAction aborted revive video -> end game");
                    reviveAborted();
                }else if(isUserGetFreeItems){
                    reviveUser();
                }
            }
        }
    }

    // Native functions
    private static native void onOffersAvaliable(String text);
    /**
     * Implemented in the native library. The static ones can be called from the static listeners
     * without an instance.
     */
    private static native void onOffersNotAvaliable(String text);
    private native void rewardUserByPoints();
    private native void rewardUserByRelocate();
    private native void rewardUserByResupplie();
    private native void nativeInit();
    private native void reviveUser();
    private static native void onReviveAvailable();
    private static native void onReviveUnavailable();
    private native void reviveAborted();
}
