/*
 * Shows long toasts with centred text on the main activity for other managers, such as the
 * not-signed-in message from GameServicesManager. Of the lifecycle hooks, only destroy does
 * anything, and it drops the Managers reference.
 */
package com.bravador.dinhunter.managers;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class InformationViewsManager implements Manager {
	
	private static final String LOG_TAG = InformationViewsManager.class.getSimpleName();
	
	private Managers mManagers;

	public InformationViewsManager(Managers managers) {
		mManagers = managers;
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
	
	public void showAlertToast(final String message) {
		
		Activity mainActivity = mManagers.getMainActivity();
		// With no activity, no toast is shown; otherwise the toast is built and shown on the UI
		// thread.
		if (mainActivity != null) {
			
			mainActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					getAlertToast(message).show();
				}
			});
		}
	}
	
	private Toast getAlertToast(String message)
    {
        Toast toast = Toast.makeText(mManagers.getMainActivity(), message, Toast.LENGTH_LONG);
        // The cast requires the toast's default view to be a LinearLayout whose first child is the
        // text; centre gravity centres each line of the message.
        LinearLayout llayout = (LinearLayout) toast.getView();
        if (llayout.getChildCount() > 0)
        {
            ((TextView)llayout.getChildAt(0)).setGravity(Gravity.CENTER);
        }
        
        return toast;
    }

}
