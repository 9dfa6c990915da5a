/*
 * Wraps GameHelper for Google Play Games sign-in, the achievements screen and achievement
 * unlocking, and takes the host Activity's lifecycle callbacks. getInstance hands out one shared
 * instance, replacing the held Activity on later calls. The helper is created in the constructor
 * through getGameHelper, so methods that read mGameHelper directly rely on that. Sign-in success
 * from the helper listener and both sign-out paths are reported to GamesCloudManager. onStart
 * connects only when Preferences has no explicit sign-out recorded.
 */
package com.bravador.dinhunter.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.bravador.dinhunter.Preferences;
import com.bravador.dinhunter.R;
import com.bravador.dinhunter.managers.GamesCloudManager;
import com.bravador.dinhunter.managers.InformationViewsManager;
import com.bravador.dinhunter.managers.Managers;

public class GoogleGamesUtil {
    private static final String LOG_TAG = GoogleGamesUtil.class.getSimpleName();
    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static GoogleGamesUtil mInstance = null;
    /**
     * Loaded from a string array resource in the constructor; unlockAchievement indexes into it by
     * position.
     */
    private static String [] mGoogleGamesAchievemetsIds = null;
    /**
     * Used both to launch the achievements screen and to recognise its result in onActivityResult.
     */
    public static final int REQUEST_ACHIEVEMENTS_LIST = 5001;
    private GoogleGamesHelperListener mGameHelperListener;
    private GameHelper mGameHelper;
    private InternetUtils mInternet;
    private Activity mActivity;
    
    /**
     * mActivity must be assigned before getGameHelper, which builds the helper from it; the
     * application object must be a Managers or the cast throws.
     */
    public GoogleGamesUtil(Activity context){
        mActivity = context;
        mInternet = ((Managers) context.getApplication()).getInternetUtils();

        mGameHelperListener = new GoogleGamesHelperListener();
        getGameHelper().setup(mGameHelperListener);
        setAchievementsIDs();
    }
    
    /**
     * Later calls hand the singleton their Activity, so a recreated Activity replaces the destroyed
     * one; onResume binds the helper to it.
     */
    public static GoogleGamesUtil getInstance(Activity context){
        if(mInstance == null)
            mInstance = new GoogleGamesUtil(context);
        else
            mInstance.mActivity = context;
        return mInstance;
    }

    /**
     * Requests both the games and snapshot clients from the helper.
     */
    public GameHelper getGameHelper() {
        if(mGameHelper == null){
            // The helper is created lazily and reused.
            mGameHelper = new GameHelper(mActivity, GameHelper.CLIENT_GAMES | GameHelper.CLIENT_SNAPSHOT);
	        mGameHelper.enableDebugLog(true);
        }
        return mGameHelper;
    }

    public void onStart(){
        if(!Preferences.getInstance(mActivity).isExplicitSignOut())
            getGameHelper().onStart(mActivity);
    }

    public void onResume(){
        getGameHelper().setActivity(mActivity);
    }

    public void onStop(){
        getGameHelper().onStop();
    }

	/**
	 * A sign-out made on the achievements screen goes to GamesCloudManager with true instead of
	 * the helper; every other result is handed to the helper.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The user signed out on the achievements screen
		if (requestCode == REQUEST_ACHIEVEMENTS_LIST && resultCode == GamesActivityResultCodes.RESULT_SIGN_OUT)
		{
			GamesCloudManager.getInstance().onUserSignedOut(true);
		}
		else
		{
			mGameHelper.onActivityResult(requestCode, resultCode, data);
		}
    }

    public GoogleApiClient getApiClient(){
        return mGameHelper.getApiClient();
    }

    public boolean isSignedIn(){
        return getGameHelper().isSignedIn();
    }

    public void beginUserInitiatedSignIn(){
        getGameHelper().beginUserInitiatedSignIn();
    }

    public void signOut(){
        getGameHelper().signOut();
	    // Reports with false, unlike the achievements-screen sign-out path, which passes true.
	    GamesCloudManager.getInstance().onUserSignedOut(false);
    }

    public void showAlert(String message){
        mGameHelper.makeSimpleDialog(message);
    }

    public void showAlert(String title, String message){
        getGameHelper().makeSimpleDialog(title, message);
    }

    public String getInvitationId(){
       return getGameHelper().getInvitationId();
    }

    public void reconnectClient(){
        getGameHelper().reconnectClient();
    }

    public boolean hasSignInError(){
        return getGameHelper().hasSignInError();
    }

    public GameHelper.SignInFailureReason getSignInError(){
        return getGameHelper().getSignInError();
    }

    public String getSignInTextError(int code){
        return GameHelperUtils.errorCodeToString(code);
    }

    public void openAchievements(){
        GoogleApiClient googleApiClient = getApiClient();
        // Opens the screen only with a connected client; otherwise a toast is shown and nothing is
        // launched.
        if(googleApiClient!=null && googleApiClient.isConnected()) {
            Intent intent = Games.Achievements.getAchievementsIntent(googleApiClient);
            mActivity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS_LIST);
        }
        else {
            InformationViewsManager.getInstance(mActivity).showAlertToast("You are not signed-in!");
        }
    }

    public void unlockAchievement(int achievementIndex){
        // Does nothing silently unless ids are loaded, the user is signed in and the device is
        // online; an index outside the resource array throws ArrayIndexOutOfBoundsException here,
        // before anything is posted.
        if(mGoogleGamesAchievemetsIds != null && getGameHelper().isSignedIn() && mInternet.isOnline(false)) {
            final String achievementId = mGoogleGamesAchievemetsIds[achievementIndex];
            // The unlock runs on the UI thread, and any exception from it is caught and logged so
            // it cannot propagate.
            mActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    try {
                        Games.Achievements.unlock(getApiClient(), achievementId);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Error while trying to unlock an achievement!");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setAchievementsIDs(){
        mGoogleGamesAchievemetsIds = mActivity.getResources().getStringArray(R.array.google_games_achievemenst_ids);
    }

    /**
     * Success is forwarded to GamesCloudManager; failure is only logged.
     */
    private class GoogleGamesHelperListener implements GameHelper.GameHelperListener {

        @Override
        public void onSignInSucceeded() {
            GamesCloudManager.getInstance().onUserSignedIn();
            Log.i(LOG_TAG, "Sign-in success");
        }

        @Override
        public void onSignInFailed() {
            Log.e(LOG_TAG, "Sign-in failure");

        }
    }
}
