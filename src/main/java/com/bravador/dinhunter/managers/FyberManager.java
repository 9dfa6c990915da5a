/*
 * Connects Fyber rewarded-video ads to the game's native code. One shared instance keeps the
 * current activity in a static field. startFyber starts the SDK with an app id and security token
 * read from string resources. showAd requests a video and launches it for a result, while
 * isFyberAdAvaliable only checks whether a video is available; each reports to the native methods
 * through its own callback. The activity has to pass its onActivityResult here so that a finished
 * or abandoned video reaches the game.
 */
package com.bravador.dinhunter.managers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.jirbo.adcolony.AdColony;
import com.bravador.dinhunter.R;
import com.bravador.dinhunter.utils.InternetUtils;

public class FyberManager {

    public static final String  LOG_TAG = FyberManager.class.getSimpleName();

    private static FyberManager instance = null;
    /**
     * Static, so both callbacks and later getInstance calls use it; replacing it keeps the
     * InternetUtils taken from the first activity's application.
     */
    private static Activity mActivity = null;

    private InternetUtils mInternetUtils;

    /**
     * Later calls return the same instance, now working with the activity passed last, so a
     * recreated activity replaces the destroyed one.
     */
    public static FyberManager getInstance( Activity activity ) {

        if (instance == null) {
            instance = new FyberManager( activity );
        } else {
            mActivity = activity;
        }

        return instance;
    }

    /**
     * Calling this directly also replaces the static activity. The activity's Application must be
     * a Managers, or the cast throws ClassCastException.
     */
    public FyberManager( Activity activity ) {

        mActivity = activity;

        mInternetUtils = ((Managers) activity.getApplication()).getInternetUtils();
    }

    /**
     * Passed to startActivityForResult and checked in onActivityResult, so the video's result can
     * be told apart from other results the activity receives.
     */
    public static final int REQUEST_FYBER_AD = 1012745785;

    public void startFyber() {

        if (mActivity == null) {
            Log.e(LOG_TAG, "Unable to start fyber: activity does not exist");
            return;
        }

        // An IllegalArgumentException while starting is only logged, so the game keeps running
        // without Fyber started.
        try {

            Fyber.Settings settings = Fyber.with( mActivity.getString( R.string.fyber_app_id ), mActivity )
                    .withSecurityToken( mActivity.getString( R.string.fyber_token ) )
                    .start();

            // Both notifications are turned off, so the game learns of completion only through
            // onActivityResult and the native calls.
            settings.notifyUserOnCompletion( false );

            settings.notifyUserOnReward( false );

            Log.i(LOG_TAG, "Fyber started");

        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, e.getLocalizedMessage());
        }
    }


    /**
     * Implemented in native code; Java calls these to report ad progress and availability to the
     * game.
     */
    public static native void onAdStartShowing();
    public static native void onAdStopShowing();
    public static native void onAdAborted();

    private static native void onOffersAvaliable();
    private static native void onOffersNotAvaliable();

    public static native void onAdNoOffers();
    public static native void onAdLoadingFailed();

    public void showAd() {

        // When offline the game is told that loading failed, and nothing is requested.
        if ( !mInternetUtils.isOnline( false ) ) {
            FyberManager.onAdLoadingFailed();
            return;
        }

        if (mActivity == null) {
            Log.e(LOG_TAG, "Unable to show fyber ad: activity does not exist");
            return;
        }

        // The requester is created on the UI thread, whatever thread calls showAd.
        mActivity.runOnUiThread( new Runnable() {
            public void run() {

                RewardedVideoRequester.create( onShowAdCallback )
                        .request( mActivity );
            }
        });
    }

    /**
     * This runs the same checks as showAd but uses onCheckAdCallback, which reports availability
     * and never launches the video. A missing activity produces no native call at all.
     */
    public void isFyberAdAvaliable() {

        if ( !mInternetUtils.isOnline( false ) ) {
            FyberManager.onOffersNotAvaliable();
            return;
        }

        if (mActivity == null) {
            Log.e(LOG_TAG, "Unable to show fyber ad: activity does not exist");
            return;
        }

        mActivity.runOnUiThread( new Runnable() {
            public void run() {

                RewardedVideoRequester.create( onCheckAdCallback )
                        .request( mActivity );
            }
        });
    }

    /**
     * On an error the game gets onAdLoadingFailed, on no fill it gets onAdNoOffers, and an
     * available ad is started at once.
     */
    RequestCallback onShowAdCallback = new RequestCallback() {
        @Override
        public void onRequestError( RequestError requestError ) {

            Log.e(LOG_TAG, requestError.getDescription());
            FyberManager.onAdLoadingFailed();
        }

        @Override
        public void onAdAvailable( Intent intent ) {

            Log.i(LOG_TAG, "Video is avaliable");

            // Launches the video; its outcome returns through the activity's onActivityResult,
            // which forwards it to this class.
            mActivity.startActivityForResult( intent, REQUEST_FYBER_AD );
        }

        @Override
        public void onAdNotAvailable( AdFormat adFormat ) {

            Log.i(LOG_TAG, "No video avaliable");
            FyberManager.onAdNoOffers();
        }
    };

    /**
     * Every outcome except an available ad reports onOffersNotAvaliable, so errors and no fill
     * look the same to the game.
     */
    RequestCallback onCheckAdCallback = new RequestCallback() {
        @Override
        public void onRequestError( RequestError requestError ) {

            Log.e(LOG_TAG, requestError.getDescription());
            FyberManager.onOffersNotAvaliable();
        }

        @Override
        public void onAdAvailable( Intent intent ) {

            Log.i(LOG_TAG, "Offers are avaliable");
            FyberManager.onOffersAvaliable();
        }

        @Override
        public void onAdNotAvailable( AdFormat adFormat ) {

            Log.i(LOG_TAG, "No offers avaliable");
            FyberManager.onOffersNotAvaliable();
        }
    };

    public void onActivityResult( int requestCode, int resultCode, Intent data ) {

        // Results other than RESULT_OK, and other request codes, produce no native call.
        if ( resultCode == Activity.RESULT_OK ) {

            if ( requestCode == REQUEST_FYBER_AD ) {

                String engagementStatus = data.getStringExtra( "ENGAGEMENT_STATUS" );

                // CLOSE_FINISHED means the video played to the end. Any other engagement status is
                // reported as aborted.
                if ( engagementStatus.equals( "CLOSE_FINISHED" ) ) {

                    FyberManager.onAdStopShowing();

                } else {

                    FyberManager.onAdAborted();
                }
            }
        }
    }

    public void onPause() {

        // The isConfigured guard makes pause and resume do nothing until AdColony has been set up.
        if( AdColony.isConfigured() )
        {
            AdColony.pause();
        }
    }

    public void onResume() {

        if( AdColony.isConfigured() )
        {
            AdColony.resume( mActivity );
        }
    }

}
