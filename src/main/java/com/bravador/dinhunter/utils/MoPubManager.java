/*
 * Shows full-screen interstitial ads chosen by a numeric id. showAd checks connectivity, shows the
 * spinner and posts a runnable to the handler. That runnable destroys the previous interstitial,
 * builds a new one for the ad unit from getNeedfulId, attaches the shared static listener and
 * starts loading. The listener hides the spinner on load or failure, and destroys the ad on
 * failure or dismissal. The interstitial is static, so every instance replaces and destroys the
 * same object; onDestroy destroys the current one.
 */
package com.bravador.dinhunter.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.R;
import com.bravador.dinhunter.managers.Managers;
import com.bravador.dinhunter.versionDependentConstants;

public class MoPubManager implements versionDependentConstants{

    private static MoPubInterstitial mInterstitial;
    private static final String LOG_TAG = MoPubManager.class.getSimpleName();
    //Used for ui calls
    private Handler mHandler;
    //Internet connectivity checker
    private InternetUtils mInternetUtils;
    // Interstitial listener
    private static MoPubInterstitial.InterstitialAdListener mListener = new MoPubInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            DinHunterAndroid.getInstance().hideSpinner();
            if (interstitial.isReady()) {
                // Shows the interstitial that loaded, even if a later showAd call has replaced
                // the static one meanwhile.
                interstitial.show();
            }
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            DinHunterAndroid.getInstance().hideSpinner();
            interstitial.destroy();
            Log.e(LOG_TAG, "Error : MoPub : Error code = " + errorCode.toString());
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {

        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {

        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            interstitial.destroy();
        }
    };

    private Activity mActivity;

    public MoPubManager(final Activity activity) {
        mActivity = activity;
        // Placeholder, so the first showAd and onDestroy always find an object to destroy.
        mInterstitial = new MoPubInterstitial(mActivity, "");
        mInternetUtils = ((Managers) activity.getApplication()).getInternetUtils();
        nativeInit();
        mHandler = new Handler();
    }

    public void onCreate() {

    }

    public void onDestroy() {
        mInterstitial.destroy();
    }

    /**
     * The spinner is shown on the calling thread right after posting, before the runnable has run;
     * it stays up until the listener reports load or failure. Offline calls do nothing.
     */
    public void showAd(final int id) {
        if(mInternetUtils.isOnline(false)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mInterstitial.destroy();
                    mInterstitial = new MoPubInterstitial(mActivity, getNeedfulId(id));
                    mInterstitial.setInterstitialAdListener(mListener);
                    mInterstitial.load();
                }
            });
            DinHunterAndroid.getInstance().showSpinner();
        }
    }

    /**
     * Maps ids 0 to 3 to ad unit ids from string resources, for example 2 gives
     * mopub_survive_complete_id. Any other id returns the unchanged initial value.
     */
    private String getNeedfulId(int id){
        String ad_id = "";
        switch(id){
            case 0:
                ad_id = mActivity.getResources().getString(R.string.mopub_game_launch_id);
                break;
            case 1:
                ad_id = mActivity.getResources().getString(R.string.mopub_hunt_complete_id);
                break;
            case 2:
                ad_id = mActivity.getResources().getString(R.string.mopub_survive_complete_id);
                break;
            case 3:
                ad_id = mActivity.getResources().getString(R.string.mopub_whats_hot_id);
                break;
        }
        return ad_id;
    }

    private native void nativeInit();
}
