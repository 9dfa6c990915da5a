/*
 * Opens a fixed more-games web page in an outside viewer through an ACTION_VIEW intent started
 * from the main activity, but only after a connectivity check; of the lifecycle hooks, only
 * destroy does anything, and it drops the Managers reference.
 */
package com.bravador.dinhunter.managers;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bravador.dinhunter.EditionConstants;

public class DifferentFeatures implements EditionConstants, Manager 
{
	
	private static final String LOG_TAG = DifferentFeatures.class.getSimpleName();
	private Managers mManagers;
	
	public DifferentFeatures(Managers managers) {
		mManagers = managers;
	}

	public void showMoreGames() {
		if (!mManagers.getInternetUtils().isOnline(true)) {
			Log.w(LOG_TAG, "Can't show more games, because user is offline");
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://more-games.example"));
		mManagers.getMainActivity().startActivity(intent);
	}

	
	@Override
	public void mainActivityOnStart() {}
	
	@Override
	public void mainActivityOnStop() {}

	@Override
	public void mainActivityOnDestroy() {
		// From here on showMoreGames has no Managers to use, so it must only be called while the
		// activity lives.
		mManagers = null;
	}
	
	@Override
	public void mainActivityOnPause() {}

	@Override
	public void mainActivityOnResume() {}

	@Override
	public void mainActivityOnActivityResult(int requestCode,
			int resultCode, Intent data) {}

}
