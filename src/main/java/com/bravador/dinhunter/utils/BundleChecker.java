package com.bravador.dinhunter.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * Class for packages checkup
 * 
 */
public class BundleChecker {

    private static final String TAG = "BundleChecker";

    /**
     * Request and response actions of the broadcast exchange. checkBundles sends LICENSE_CHECK,
     * and each answer arrives as BUNDLE_RESPONSE with the id, lvlResponse and path extras.
     */
    private static final String INTENT_ACTION_LICENSE_CHECK = "com.bravador.dinhunter.LICENSE_CHECK";
    private static final String RESPONSE_EXTRA_ID = "id";
    private static final String RESPONSE_EXTRA_LVL_RESPONSE = "lvlResponse";
    private static final String RESPONSE_EXTRA_PATH = "path";
    private static final String BUNDLE_RESPONSE = "com.bravador.dinhunter.BUNDLE_RESPONSE";

    private static final String LVL_OK = "LICENSE_OK";

    @SuppressWarnings("unused")
    private static final String LVL_ERROR = "LICENSE_ERROR";

    private static final String LVL_NOT_OK = "LICENSE_NOT_OK";

    private static final String LVL_RETRY = "LICENSE_RETRY";

    /**
     * Stays null after the one-argument constructor until registerCallback is called. Results that
     * arrive in the meantime are dropped.
     */
    private BundleCheckerCallback callback;
    private Context context;
    private BundleReceiver bundleReceiver;

    /**
     * <b>Default constructor</b>. Callback for package check is registered
     * separately
     * 
     * @param context
     */
    public BundleChecker(Context context) {
        init(context);
    }

    /**
     * <b>Extended constructor</b>. Callback is registered at initialization
     * 
     * @param context
     */
    public BundleChecker(Context context, BundleCheckerCallback callback) {
        init(context);
        this.callback = callback;
    }

    private void init(Context context) {
        this.context = context;
        bundleReceiver = new BundleReceiver();
    }

    /**
     * Register callback for package check
     * 
     * @param callback to handle  {@link BundleCheckerCallback#onBundleValid(String, String)}
     * and {@link BundleCheckerCallback#onBundleInvalid(String, boolean)} in case of success
     */
    public void registerCallback(BundleCheckerCallback callback) {
        this.callback = callback;
    }

    /**
     * <b>Initiate packages check</b>. Must call {@link #registerReceiver()}
     * prior to this
     */
    public void checkBundles() {
        // registerReceiver must run first, because answers sent before it never reach
        // BundleReceiver.
        Intent checkIntent = new Intent(INTENT_ACTION_LICENSE_CHECK);
        // 32 = FLAG_INCLUDE_STOPPED_PACKAGES
        if (Build.VERSION.SDK_INT >= 12) {
            checkIntent.setFlags(32);
        }
        context.sendBroadcast(checkIntent);
    }

    /**
     * Register receiver for check results
     */
    public void registerReceiver() {
        IntentFilter bundleResponseFilter = new IntentFilter(BUNDLE_RESPONSE);

        context.registerReceiver(bundleReceiver, bundleResponseFilter);

        Log.d(TAG, "Receiver registered");
    }

    /**
     * Unregister receiver for check results
     */
    public void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // exception is only logged, so calling this twice is harmless.
        try {
            context.unregisterReceiver(bundleReceiver);
        } catch (IllegalArgumentException ile) {
            ile.printStackTrace();
            Log.d(TAG, "IllegalArgumentException while unregistering a reciever");
        }

        Log.d(TAG, "Receiver unregistered");
    }

    /**
     * Callbacks for {@link BundleChecker#checkBundles()}
     */
    public interface BundleCheckerCallback {
        /** Invoked upon package license check success */
        void onBundleValid(String bundleId, String bundlePath);

        /**
         * Invoked upon package license check fail
         *
         * @param maybeRetry in case of full test failed or there may be
         *                   proper answer is retry
         */
        void onBundleInvalid(String bundleId, boolean maybeRetry);

        void onBundleError(String bundleId);
    }

    //------------------------------------------------------------------------------------

    private class BundleReceiver extends BroadcastReceiver {

		/**
		 * Outcomes: a response with no id is only logged. A missing lvlResponse or path, or
		 * LICENSE_NOT_OK, reports invalid without retry. LICENSE_RETRY reports invalid with retry.
		 * LICENSE_OK reports valid with the path. Any other value, LICENSE_ERROR included, reports
		 * onBundleError.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
            /* Dispatch the license check result for the reported bundle */
			if (!intent.hasExtra(RESPONSE_EXTRA_ID)) {
				Log.e(TAG, "Response with no bundle ID received");
			} else {
				String bundleId = intent.getStringExtra(RESPONSE_EXTRA_ID);

				if (!intent.hasExtra(RESPONSE_EXTRA_LVL_RESPONSE)
						|| !intent.hasExtra(RESPONSE_EXTRA_PATH)) {
					if(callback != null) {
						callback.onBundleInvalid(bundleId, false);
					}
				} else {
					String bundlePath = intent.getStringExtra(RESPONSE_EXTRA_PATH);
					String lvlResult = intent.getStringExtra(RESPONSE_EXTRA_LVL_RESPONSE);
					if (lvlResult.equals(LVL_OK)) {
						if(callback != null) {
							callback.onBundleValid(bundleId, bundlePath);
						}
					} else if (lvlResult.equals(LVL_NOT_OK)) {
						if(callback != null) {
							callback.onBundleInvalid(bundleId, false);
						}
					} else if (lvlResult.equals(LVL_RETRY)) {
						if(callback != null) {
							callback.onBundleInvalid(bundleId, true);
						}
					} else {
						if(callback != null) {
							callback.onBundleError(bundleId);
						}
					}
				}
			}
		}
	}

}
