/*
 * Adapts AppTracker ad modules to MoPub's custom interstitial interface. loadInterstitial reads
 * the location code from the server extras, installs a module listener and caches the module. The
 * listener maps cached, loaded, closed and failed events onto the MoPub listener, showInterstitial
 * displays the cached module, and onInvalidate removes the listener. AppTracker holds a single
 * listener for all instances, so a static field records which instance installed it.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.appfireworks.android.listener.AppModuleListener;
import com.appfireworks.android.track.AppTracker;

import java.util.Map;

public class AppFireworksInterstitial extends CustomEventInterstitial  {

	private static final String TAG = "AppFireworksInterstitial";
	private static boolean isLogEnabled = false;
	private static final String LOCATION_CODE_KEY = "location_code";
	private static boolean mIsAppIntialize = false;
	// The interstitial whose listener AppTracker holds now.
	private static AppFireworksInterstitial mListenerOwner;

	private Activity mActivity;
	private String mLocationCode;
	private CustomEventInterstitialListener mInterstitialListener;

	/**
	 * Errors are always written to the error log. Debug lines are written only when isLogEnabled
	 * is true, and it is false here, so they are dropped.
	 */
	static void Log( boolean is_error, String string )
	{
		if( is_error )
			android.util.Log.e( TAG, string );
		else if( isLogEnabled )
			android.util.Log.d( TAG, string );
	}
	
	public String getLocationCode()
	{
		return mLocationCode;
	}
	
	@Override
	protected void loadInterstitial(
			Context context, 
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, 
			Map<String, String> serverExtras) {
		
		mInterstitialListener = customEventInterstitialListener;
		mLocationCode = serverExtras.get( LOCATION_CODE_KEY );
		
		// A missing or empty location code fails the load at once, before any AppTracker call.
		if( mLocationCode == null || mLocationCode.length() == 0 )
		{
			Log( true, "loadInterstitial invalid location_code");
			mInterstitialListener.onInterstitialFailed( MoPubErrorCode.UNSPECIFIED );
		}
		else
		{
			Log(false, "loadInterstitial mLocationCode=" + mLocationCode );
			// Only an Activity context is accepted; any other context fails the load.
			if (context instanceof Activity)
				mActivity = (Activity) context;
			else
				mActivity = null;
	
			if (mActivity == null) {
				Log( true, "loadInterstitial got invalid activity");
				mInterstitialListener.onInterstitialFailed( MoPubErrorCode.UNSPECIFIED );
			}
			else
			{
				if( !mIsAppIntialize )
				{
					mIsAppIntialize = true;
				}
				// This replaces any listener installed earlier, so the instance that loaded last
				// receives module events; mListenerOwner lets onInvalidate tell whether it still
				// owns the listener.
				AppTracker.setModuleListener(new AppFireworksAppModuleListener());
				mListenerOwner = this;
				AppTracker.loadModuleToCache( mActivity, mLocationCode );
			}
		}
	}

	/*
	 * Forwards AppTracker module events to the MoPub interstitial listener.
	 */
	private class AppFireworksAppModuleListener implements AppModuleListener {

		//the module is closed by the user.
		public void onModuleClosed() {
			Log( false, "AppFireworksAppModuleListener:onModuleClosed");
			mInterstitialListener.onInterstitialDismissed();
		}

		//The module was loaded successfully
		public void onModuleLoaded() {
			Log( false, "AppFireworksAppModuleListener:onModuleLoaded");
			// AppTracker's "loaded" event is reported to MoPub as shown, and "cached" (below) is
			// reported as loaded.
			mInterstitialListener.onInterstitialShown();
		}

		//The module failed to load.
		public void onModuleFailed() {
			Log( true, "AppFireworksAppModuleListener:onModuleFailed");
			mInterstitialListener.onInterstitialFailed( MoPubErrorCode.UNSPECIFIED );
		}

		//The module was cached successfully
		public void onModuleCached() {
			Log( false, "AppFireworksAppModuleListener:onModuleCached");
			mInterstitialListener.onInterstitialLoaded();
		}
	}

	@Override
	public void showInterstitial() {
		Log(false, "showInterstitial");
		// Depends on a successful loadInterstitial having set mActivity and mLocationCode; it
		// shows the module cached under that location code.
		AppTracker.loadModule( mActivity, mLocationCode );
	}

	@Override
	public void onInvalidate() {
		Log(false, "onInvalidate");
		// Clearing the listener stops later module events from reaching a listener that has been
		// invalidated; a newer interstitial's listener is left in place.
		if (mListenerOwner == this) {
			AppTracker.setModuleListener(null);
			mListenerOwner = null;
		}
	}
}
