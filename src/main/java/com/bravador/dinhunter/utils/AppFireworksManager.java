/*
 * Ties an AppTracker tracking session to the lifecycle of one activity: onCreate starts a session
 * with the API key string resource, onPause and onResume pause and resume it, and onDestroy closes
 * it. The owner must call these from the matching activity callbacks, in that order. Each call
 * does nothing when the activity passed to the constructor was null.
 */
package com.bravador.dinhunter.utils;

import android.app.Activity;

import com.appfireworks.android.track.AppTracker;
import com.bravador.dinhunter.R;
import com.bravador.dinhunter.EditionConstants;

public class AppFireworksManager implements EditionConstants { 

	private Activity mDinHunterActivity;

	public AppFireworksManager(Activity dinHunterActivity) {
		mDinHunterActivity = dinHunterActivity;
	}

	public void onCreate() {
		if (mDinHunterActivity != null) {
			// The API key comes from a string resource, so it can differ per build without code
			// changes.
			String app_id = mDinHunterActivity.getString(R.string.appfireworks_api_key_sd);
		    AppTracker.startSession(
		            mDinHunterActivity.getApplicationContext(), app_id);
		}
	}

	public void onDestroy() {
		if (mDinHunterActivity != null)
			AppTracker.closeSession(mDinHunterActivity.getApplicationContext(), true);
	}

	public void onPause() {
		// Tracking is paused unless the activity is finishing, when onDestroy closes the session.
		if (mDinHunterActivity != null && !mDinHunterActivity.isFinishing()) {
			AppTracker.pause(mDinHunterActivity.getApplicationContext());
		}
	}

	public void onResume() {
		if (mDinHunterActivity != null)
			AppTracker.resume(mDinHunterActivity.getApplicationContext());
	}
}
