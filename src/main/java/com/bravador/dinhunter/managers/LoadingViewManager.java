/*
 * Controls a progress spinner view from the main layout that is shown during logins and other
 * waits. The spinner takes every touch, so while it is visible it blocks input to the views
 * beneath it. mSpinnerCounter is only ever 0 or 1, is written on the UI thread, and records
 * whether a show has run since the last hide.
 */
package com.bravador.dinhunter.managers;

import android.content.Intent;
import android.support.annotation.Keep;
import android.view.MotionEvent;
import android.view.View;

import com.bravador.dinhunter.R;

public class LoadingViewManager implements Manager {

	private static final String LOG_TAG = LoadingViewManager.class.getSimpleName();
	
	private Managers mManagers;
	private View mSpinner;
	private int mSpinnerCounter = 0;

	public LoadingViewManager(Managers managers) {
		mManagers = managers;
		mSpinner = managers.getMainActivity().findViewById(R.id.spinner);
		setupSpinner();
	}

	@Override
	public void mainActivityOnStart() {
		
	}

	@Override
	public void mainActivityOnStop() {
		
	}

	@Override
	public void mainActivityOnDestroy() {
		mManagers = null;
	}

	@Override
	public void mainActivityOnPause() {
		
	}

	@Override
	public void mainActivityOnResume() {
		
	}

	@Override
	public void mainActivityOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		
	}
	
	@Keep
	public void showSpinner() {
		// Posted when there is a spinner and an activity, and the spinner is not shown already.
		if (mSpinner != null && mManagers.getMainActivity() != null &&
				(mSpinnerCounter == 0 || mSpinner.getVisibility() != View.VISIBLE)) {
			
			mManagers.getMainActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mSpinner.setVisibility(View.VISIBLE);
					// A flag, not a count: several shows still need only one hide.
					mSpinnerCounter = 1;
					
				}
			});
		}
	}

	@Keep
	public void hideSpinner() {
		if (mSpinner != null) {
			mManagers.getMainActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Reset before the visibility check, so a hide also clears the flag when the
					// spinner was already gone.
					mSpinnerCounter = 0;
					if (mSpinner.getVisibility() == View.VISIBLE) {
						
						mSpinner.setVisibility(View.GONE);
					}
				}
			});

		}
	}

	public int getSpinnerCounter() {
		return mSpinnerCounter;
	}

	private void setupSpinner() {
		mSpinner.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            // Returning true takes the touch, so it does not reach the views beneath.
	            return true;
	        }
	    });
	}

}
