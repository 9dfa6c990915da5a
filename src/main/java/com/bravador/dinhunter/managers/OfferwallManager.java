/*
 * Game-facing entry point for the offer wall; it passes lifecycle calls and showOfferWall to the
 * NativeXOfferwall instance for the same activity. NativeXOfferwall reports results back through
 * the native onRedeem and onCancel.
 */
package com.bravador.dinhunter.managers;

import android.app.Activity;

import com.bravador.dinhunter.utils.InternetUtils;

public class OfferwallManager {

    private static final String  LOG_TAG = OfferwallManager.class.getSimpleName();

    private static OfferwallManager instance = null;
    private Activity mActivity;

    public static OfferwallManager getInstance( Activity activity ) {

        if ( instance == null || instance.mActivity != activity ) {
            instance = new OfferwallManager( activity );
        }

        return instance;
    }

    public OfferwallManager ( Activity activity ) {

        mActivity = activity;

        // This creates the NativeX instance for this activity up front, before any lifecycle call.
        NativeXOfferwall.getInstance( mActivity );
    }

    public void onCreate() {

        // NativeX
        NativeXOfferwall.getInstance( mActivity ).onCreate();
    }

    public void onResume() {

        NativeXOfferwall.getInstance( mActivity ).onResume();
    }

    public void onPause() {

        NativeXOfferwall.getInstance( mActivity ).onPause();
    }

    public void showOfferWall( String currency )
    {

        // When offline it returns without any native callback.
        if ( !((Managers) mActivity.getApplication()).getInternetUtils().isOnline( true ) ) {
            return;
        }

        NativeXOfferwall.getInstance( mActivity ).showOfferWall( currency );
    }

    /**
     * Implemented in native code; NativeXOfferwall calls these with each redeemed reward or when
     * the wall closes without one.
     */
    public native void onRedeem( String currency, int amount );
    public native void onCancel();

}
