/*
 * Wraps a GameHelper for Play Games sign-in and achievements, and links sign-in events to
 * GamesCloudManager and to the explicit-sign-out preference. The constructor's first getGameHelper
 * call creates the helper, so mGameHelper is set before any method reads the field directly. On
 * start the helper is started only if the user has not signed out explicitly; a sign-in the user
 * starts clears that flag, and a cancelled sign-in or a sign-out sets it. Achievement ids come
 * from a string resource array, indexed by the game's achievement number.
 */
package com.bravador.dinhunter.managers;

import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.bravador.dinhunter.R;
import com.bravador.dinhunter.utils.GameHelper;
import com.bravador.dinhunter.utils.GameHelperUtils;

public class GameServicesManager implements Manager {
	
	/**
	 * Request code for the achievements screen, so its result can be told apart in
	 * mainActivityOnActivityResult.
	 */
	private static final int REQUEST_ACHIEVEMENTS_LIST = 5001;
	private static final String LOG_TAG = GameServicesManager.class.getSimpleName();
	
	private GameHelper mGameHelper;
	private Managers mManagers;
	/**
	 * Static, so every instance shares it; each constructor loads it again.
	 */
	private static String[] mGoogleGamesAchievemetsIds = null;
	

	public GameServicesManager(Managers managers) {
		mManagers = managers;
		
		GoogleGamesHelperListener gameHelperListener = new GoogleGamesHelperListener();
		getGameHelper().setup(gameHelperListener);
		
		setAchievementsIDs();
	}
	
	private GameHelper getGameHelper() {
		if (mGameHelper == null) {
			mGameHelper = new GameHelper(mManagers.getMainActivity(), GameHelper.CLIENT_GAMES | GameHelper.CLIENT_SNAPSHOT);
			mGameHelper.enableDebugLog(true);
		}
		return mGameHelper;
	}
	
	@Override
	public void mainActivityOnStart() {
		// After an explicit sign-out or a cancelled sign-in, the helper's onStart is skipped.
		if (!mManagers.getPreferences().isExplicitSignOut()) {
			getGameHelper().onStart(mManagers.getMainActivity());
		}
	}

	@Override
	public void mainActivityOnStop() {
		getGameHelper().onStop();
	}

	@Override
	public void mainActivityOnDestroy() {
		mManagers = null;
	}

	@Override
	public void mainActivityOnPause() {}

	@Override
	public void mainActivityOnResume() {
		getGameHelper().setActivity(mManagers.getMainActivity());
	}

	@Override
	public void mainActivityOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// The user signed out inside the achievements screen: the client is disconnected and the
		// explicit-sign-out flag is set. Every other result goes to the helper.
		if (requestCode == REQUEST_ACHIEVEMENTS_LIST && resultCode == GamesActivityResultCodes.RESULT_SIGN_OUT) {
			mManagers.getGamesCloudManager().onUserSignedOut(true);
		}
		else {
			mGameHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public GoogleApiClient getApiClient() {
		return mGameHelper.getApiClient();
	}
	
	public boolean isSignedIn() {
		return getGameHelper().isSignedIn();
	}
	
	public void beginUserInitiatedSignIn() {
		// Cleared first, so the next mainActivityOnStart starts the helper again.
		mManagers.getPreferences().setExplicitSignOut(false);
		getGameHelper().beginUserInitiatedSignIn();
	}
		
	@Keep
	public void signOut() {
		getGameHelper().signOut();
		mManagers.getGamesCloudManager().onUserSignedOut(false);
	}
	
	@Keep
	public void showAlert(String message) {
		mGameHelper.makeSimpleDialog(message);
	}

	@Keep
	public void showAlert(String title, String message) {
		getGameHelper().makeSimpleDialog(title, message);
	}
	
	@Keep
	public String getInvitationId() {
		return getGameHelper().getInvitationId();
	}

	@Keep
	public void reconnectClient() {
		getGameHelper().reconnectClient();
	}

	@Keep
	public boolean hasSignInError() {
		return getGameHelper().hasSignInError();
	}

	@Keep
	public GameHelper.SignInFailureReason getSignInError() {
		return getGameHelper().getSignInError();
	}
	
	@Keep
	public String getSignInTextError(int code) {
		return GameHelperUtils.errorCodeToString(code);
	}
	
	@Keep
	public void openAchievements() {
		GoogleApiClient apiClient = getApiClient();
		if (apiClient != null && apiClient.isConnected()) {
			Intent achievementsActivity = Games.Achievements.getAchievementsIntent(apiClient);
			mManagers.getMainActivity().startActivityForResult(achievementsActivity, REQUEST_ACHIEVEMENTS_LIST);
		} else {
			mManagers.getInformationViewsManager().showAlertToast("You are not signed-in!");
		}
	}

	@Keep
	public void unlockAchievement(int achievementIndex) {
		// Ignored when there are no ids, no sign-in or no connection. An index outside the array
		// throws ArrayIndexOutOfBoundsException here, before the UI post.
		if (mGoogleGamesAchievemetsIds == null || !getGameHelper().isSignedIn() || !mManagers.getInternetUtils().isOnline(false)) {
			return;
		}

        final String achievementId = mGoogleGamesAchievemetsIds[achievementIndex];

        mManagers.getMainActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Any exception from the unlock call is logged and caught inside the runnable.
                try {
                    Games.Achievements.unlock(getApiClient(), achievementId);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error while trying to unlock an achievement!");
                    e.printStackTrace();
                }
            }
        });
	}

	// Set the achievements ids string array,
	// called once from the constructor
	private void setAchievementsIDs() {
		mGoogleGamesAchievemetsIds = mManagers.getMainActivity().getResources().getStringArray(R.array.google_games_achievemenst_ids);
	}
	
	// Listener for our gameHelper wrapper
	private class GoogleGamesHelperListener implements GameHelper.GameHelperListener {

		@Override
		public void onSignInSucceeded() {
			
			// The cast requires the application object to be the Managers instance.
			Managers managers = (Managers)mManagers.getMainActivity().getApplication();
			managers.getGamesCloudManager().onUserSignedIn();
			
			Log.i(LOG_TAG, "Sign-in success");
		}

		@Override
		public void onSignInCanceled() {
			mManagers.getPreferences().setExplicitSignOut(true);
		}
		
		@Override
		public void onSignInFailed() {
			Log.e(LOG_TAG, "Sign-in failure");
		}
	}
	
}
