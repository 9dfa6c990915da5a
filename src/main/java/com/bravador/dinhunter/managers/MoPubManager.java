/*
 * Loads and shows MoPub interstitials by ad unit id. getInstance keeps one instance per activity.
 * showAd posts work to a Handler that destroys the previous interstitial, creates one for the
 * given id with the shared static listener, and loads it. The listener hides the loading spinner
 * when a load ends, shows the interstitial once it is ready, and destroys it after a failure or
 * dismissal. onDestroy destroys whichever interstitial is current.
 */
package com.bravador.dinhunter.managers;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.utils.InternetUtils;
import com.bravador.dinhunter.versionDependentConstants;

public class MoPubManager implements versionDependentConstants {

    private static final String  LOG_TAG = MoPubManager.class.getSimpleName();

    private static MoPubManager instance = null;
    private Activity mActivity;

    private Handler mHandler;

    public static final int GAME_LAUNCH_ID = 0;
    public static final int HUNT_COMPLETE_ID = 1;
    public static final int SURVIVE_COMPLETE_ID = 2;
    public static final int WHATS_HOT_ID = 3;

    private InternetUtils mInternetUtils;

    public static MoPubManager getInstance( Activity activity ) {

        // Activities are compared by reference; a different activity gets a new instance.
        if ( instance == null || instance.mActivity != activity ) {
            instance = new MoPubManager( activity );
        }

        return instance;
    }

    public MoPubManager ( Activity activity ) {

        mActivity = activity;
        // Creating one at construction means onDestroy and the first showAd always have an
        // interstitial to destroy.
        mInterstitial = new MoPubInterstitial( mActivity, "" );

        mInternetUtils = ((Managers) activity.getApplication()).getInternetUtils();

        // A Handler with no arguments uses the looper of the thread that builds the manager, so
        // showAd's loading runs on that thread.
        mHandler = new Handler();
    }


    /**
     * Static, so a new instance overwrites it; the shared listener shows or destroys the
     * interstitial that reports, not this one.
     */
    private static MoPubInterstitial mInterstitial;
    private static MoPubInterstitial.InterstitialAdListener mListener = new MoPubInterstitial.InterstitialAdListener() {

        @Override
        public void onInterstitialLoaded( MoPubInterstitial interstitial ) {

            // The listener is static and holds no activity, so the spinner manager is looked up
            // through DinHunterAndroid.getInstance().
            LoadingViewManager.getInstance( DinHunterAndroid.getInstance() ).hideSpinner();

            if ( interstitial.isReady() ) {

                interstitial.show();
            }
        }

        @Override
        public void onInterstitialFailed( MoPubInterstitial interstitial, MoPubErrorCode errorCode ) {

            LoadingViewManager.getInstance( DinHunterAndroid.getInstance() ).hideSpinner();

            interstitial.destroy();

            Log.e( LOG_TAG, "Error : MoPub : Error code = " + errorCode.toString() );
        }

        @Override
        public void onInterstitialShown( MoPubInterstitial interstitial ) {

        }

        @Override
        public void onInterstitialClicked( MoPubInterstitial interstitial ) {

        }

        @Override
        public void onInterstitialDismissed( MoPubInterstitial interstitial ) {

            interstitial.destroy();
        }

    };

    public void onCreate() {

    }

    public void onDestroy() {

        mInterstitial.destroy();
    }

    public void showAd( final String id )
    {
        // When offline no load starts, so no listener call will hide the spinner; it is hidden
        // here instead.
        if ( !mInternetUtils.isOnline( false ) ) {

            LoadingViewManager.getInstance( mActivity ).hideSpinner();

            return;
        }

        mHandler.post( new Runnable() {

            public void run() {

                Log.i( LOG_TAG , " [ " + LOG_TAG + " ] -> Loading ad by id: " + id );

                // Destroying first releases the previous interstitial, whether it was shown,
                // failed or never loaded.
                mInterstitial.destroy();
                mInterstitial = new MoPubInterstitial( mActivity, id );
                mInterstitial.setInterstitialAdListener( mListener );
                mInterstitial.load();
            }
        });
    }

}
