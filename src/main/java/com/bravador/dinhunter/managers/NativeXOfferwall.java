/*
 * Connects the NativeX offer wall to the game's OfferwallManager. onResume opens a session,
 * registers this object for rewards and redeems pending ones. Once the session succeeds, all three
 * store placements are fetched in advance. showOfferWall turns a currency name into a placement
 * and shows it only if it is already fetched. Errors, dismissals and no-fill events end the flow
 * through OfferwallManager.onCancel, and a dismissal also fetches all placements again.
 */
package com.bravador.dinhunter.managers;

import android.app.Activity;
import android.util.Log;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;
import com.bravador.dinhunter.EditionConstants;

public class NativeXOfferwall implements EditionConstants, SessionListener, RewardListener, OnAdEventV2 {

    private static final String  LOG_TAG = NativeXOfferwall.class.getSimpleName();

    /**
     * These are the currency names showOfferWall recognises; each one selects the matching
     * placement below.
     */
    private static final String CURRENCY_NAME_CREDITS = "credits";
    private static final String CURRENCY_NAME_RESUPPLIES = "resupplies";
    private static final String CURRENCY_NAME_RELOCATES = "relocates";

    private static NativeXOfferwall instance = null;
    private Activity mActivity;

    /**
     * The placement names are the keys for fetching, checking readiness and showing ads.
     */
    private static final String PLACEMENT_NAME_CREDITS = "Store Open Credits";
    private static final String PLACEMENT_NAME_RESUPPLIES = "Store Open Resupplies";
    private static final String PLACEMENT_NAME_RELOCATES = "Store Open Relocates";

    public static NativeXOfferwall getInstance( Activity activity ) {

        if ( instance == null || instance.mActivity != activity ) {
            instance = new NativeXOfferwall( activity );
        }

        return instance;
    }

    public NativeXOfferwall( Activity activity ) {

        mActivity = activity;
    }

    public void onCreate() {

    }

    public void onResume() {

        // This runs on every resume, so each return to the activity opens a new session and
        // redeems any pending rewards.
        MonetizationManager.createSession( mActivity, "16520", NativeXOfferwall.this );
        MonetizationManager.setRewardListener( this );
        MonetizationManager.redeemRewards();
    }

    public void onPause() {

    }

    public void showOfferWall( String currency ) {

        String placementName;

        // Unknown names fall through to credits, so "gems" shows Store Open Credits. A null
        // currency throws NullPointerException in a string switch.
        switch ( currency ) {

            case CURRENCY_NAME_RESUPPLIES:
                placementName = PLACEMENT_NAME_RESUPPLIES;
                break;
            case CURRENCY_NAME_RELOCATES:
                placementName = PLACEMENT_NAME_RELOCATES;
                break;
            case CURRENCY_NAME_CREDITS:
            default:
                placementName = PLACEMENT_NAME_CREDITS;
        }

        // If the placement is not ready, nothing is shown and OfferwallManager receives neither
        // onCancel nor onRedeem.
        if ( MonetizationManager.isAdReady( placementName ) ) {

            MonetizationManager.showReadyAd( mActivity, placementName, this );
        }
    }

    // SessionListener
    @Override
    public void createSessionCompleted( final boolean success, final boolean offerWallEnabled, final String storeId ) {

        // On failure the error is logged and nothing is fetched.
        if ( success ) {

            Log.i( LOG_TAG, "NativeX session started!" );

            // Preload
            MonetizationManager.fetchAd( mActivity, PLACEMENT_NAME_CREDITS, NativeXOfferwall.this );
            MonetizationManager.fetchAd( mActivity, PLACEMENT_NAME_RESUPPLIES, NativeXOfferwall.this );
            MonetizationManager.fetchAd( mActivity, PLACEMENT_NAME_RELOCATES, NativeXOfferwall.this );

        } else {

            Log.e( LOG_TAG, "NativeX session failed to start!" );
        }

    }

    // RewardListener
    @Override
    public void onRedeem( RedeemRewardData data ) {

        // Each reward gets its own showAlert and onRedeem. The reward id goes into the parameter
        // named currency, and the amount is cast to int, which drops the fraction: 12.9 becomes
        // 12.
        for ( Reward reward : data.getRewards() ) {

            Log.d( LOG_TAG,  "NativeX reward: " + "rewardName:" + reward.getRewardName() +
                    " rewardId:" + reward.getRewardId() + " amount:" + Double.toString( reward.getAmount() ) );

            data.showAlert( mActivity );

            OfferwallManager.getInstance( mActivity ).onRedeem( reward.getRewardId(), (int)reward.getAmount() );
        }

    }

    @Override
    public void onEvent( AdEvent event, AdInfo ad, String message ) {

        // Event types not listed here are ignored.
        switch ( event ) {

            case ERROR:
                OfferwallManager.getInstance( mActivity ).onCancel();
                Log.e( LOG_TAG, "Error: " + message );
                break;

            case DISMISSED:
                OfferwallManager.getInstance( mActivity ).onCancel();

                // Refetch all placements
                MonetizationManager.fetchAd( mActivity, PLACEMENT_NAME_CREDITS, this );
                MonetizationManager.fetchAd( mActivity, PLACEMENT_NAME_RESUPPLIES, this );
                MonetizationManager.fetchAd( mActivity, PLACEMENT_NAME_RELOCATES, this );

                break;

            case NO_AD:
                OfferwallManager.getInstance( mActivity ).onCancel();
                break;

        }

    }

}
