/*
 * Connects the game's native code to Amazon GameCircle, Google Play Games, Flurry and Google
 * Analytics through one lazily created singleton. The constructor resets the achievement state,
 * calls nativeInit, loads the Play Games achievement ids from resources and creates the analytics
 * tracker. When the Amazon service reports ready, the callback stores the client and initializes
 * its JNI layer. It then tells native code, hooks Whispersync so new cloud data reloads saved
 * games, synchronizes, and fetches achievements to record the unlocked ones. unlockAchievement
 * maps an integer index to a Play Games id and unlocks it on the UI thread. agsInitialized, set by
 * the callbacks, gates the release in onPause.
 */
package com.bravador.dinhunter.utils;

import android.app.Activity;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.Achievement;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.GetAchievementsResponse;
import com.amazon.ags.api.whispersync.WhispersyncEventListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.bravador.dinhunter.Constants;
import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.R;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialUtils implements Constants {
	/**
	 * Static and filled by setAchievementsIDs; unlockAchievement indexes it with the integer it is
	 * given, so resource order defines the index mapping.
	 */
	public static String[] mAchievemensIDs = null;
	private static SocialUtils instance = null;
	private Activity activity;

	private InternetUtils internet;
	/**
	 * Both start at -1 after initSocial, meaning no achievement yet; currentAchId then holds the
	 * last index passed to unlockAchievement.
	 */
	private static int currentAchId;
	private static int prevAchId;

	private boolean unlockOn;

	private HashMap<String, String> parameters = new HashMap<String, String>();

	// Amazon game client
	private AmazonGamesClient agsGameClient;
	private AchievementsClient acClient;
	List<Achievement> amazonAchievements;
	/**
	 * Holds the numeric ids of Amazon achievements reported unlocked; cleared on every non-null
	 * fetch so repeated fetches don't accumulate duplicates.
	 */
	private ArrayList<Integer> unlockedIds;

	// Google analytics
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	private Tracker mTracker;

	public enum TrackerName {
		APP_TRACKER,
	}

	private String TAG = SocialUtils.class.getSimpleName();

	/**
	 * When true, unlocked Amazon achievements are left out of unlockedIds.
	 */
	private boolean TESTING = false;
	private boolean agsInitialized = false;

	/**
	 * Not synchronized, so it relies on single-threaded first use; the constructor dereferences
	 * the activity from DinHunterAndroid, which must already exist.
	 */
	public static SocialUtils getInstance() {
		if(instance==null){
			instance = new SocialUtils();
		}
		return instance;
	}


	private native void nativeInit();
	private native void nativeAchievementCallback(int ach);
	private native void loadSavedGameData();
	public SocialUtils() {

		activity = DinHunterAndroid.getInstance();
		internet = InternetUtils.getInstance();

		initSocial();
		nativeInit();
		setAchievementsIDs();
		unlockedIds = new ArrayList<Integer>();

		// Must come after activity is assigned, because getTracker reads
		// activity.getApplication().
		mTracker = getTracker(TrackerName.APP_TRACKER);
	}
	
	EnumSet<AmazonGamesFeature> agsGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements,
			AmazonGamesFeature.Whispersync
	);

	AmazonGamesCallback agsGameCallback = new AmazonGamesCallback() {
		/**
		 * The service is NOT ready.
		 */
		public void onServiceNotReady(final AmazonGamesStatus reason) {
			Log.d(TAG,"reason : "+ reason);
			// Only the two authorization failures clear agsInitialized and hide the social button;
			// any other reason is just logged.
			switch (reason) {
			case NOT_AUTHORIZED:
			case NOT_AUTHENTICATED:
				agsInitialized = false;
				DinHunterAndroid.getInstance().hideSocialButton();
				break;
			}
		}

		/**
		 * The AmazonGamesClient is ready to be used.
		 * 
		 * @param agsClient
		 *            the AmazonGamesClient
		 */
		public void onServiceReady(final AmazonGamesClient agsClient) {
			// Stored before initAchievements runs below, which reads agsGameClient.
			agsGameClient = agsClient;

			// Initialize jni
			agsGameClient.initializeJni();

			// Inform native code that client is ready to be used
			amazonGameClientInited();

			agsInitialized = true;

			// Game data
			AmazonGamesClient.getWhispersyncClient().setWhispersyncEventListener(new WhispersyncEventListener() {

				@Override
				public void onNewCloudData() {
					// Load new saved game data
					Log.d("SocialUtils", "Data onNewCloudData ");
					// New cloud data makes native code reload the saved game.
					loadSavedGameData();
				}

				@Override
				public void onDataUploadedToCloud() {
					Log.d("SocialUtils", "Data onDataUploadedToCloud ");

				}

				@Override
				public void onThrottled() {
					Log.d("SocialUtils", "Data onThrottled ");
				}

				@Override
				public void onDiskWriteComplete() {
					Log.d("SocialUtils", "Data onDiskWriteComplete ");
				}
			});

			// Runs after the listener is registered, so events triggered by this sync reach it.
			AmazonGamesClient.getWhispersyncClient().synchronize();
			initAchievements();
		}
	};



	public void onResume() {
	}

	public void onPause(){
		// Skipped when the service never became ready or reported an authorization failure, since
		// the flag is then false.
		if(isAgsInitialized()){
			AmazonGamesClient.release();
		}
	}

	@SuppressWarnings("unused")
	private native void amazonGameClientInited();


	private void initAchievements(){
		acClient = agsGameClient.getAchievementsClient();	
		// Request the achievements and remember the unlocked ones


		final AGResponseCallback<GetAchievementsResponse> getAchievementsCallback = new AGResponseCallback<GetAchievementsResponse>() {

			@Override
			public void onComplete(final GetAchievementsResponse result) {
				// Runs asynchronously; a null list leaves unlockedIds as it was.
				amazonAchievements = result.getAchievementsList();				
				if (null != amazonAchievements) {
					unlockedIds.clear();
					JSONArray values = new JSONArray();
					JSONArray keys = new JSONArray();

					for (Achievement key : amazonAchievements) {
						Log.d("Achievements", key.getTitle());
						values.put(key.getTitle());
						keys.put(key.getId());
						if(key.isUnlocked() && !TESTING){
							// Amazon ids are strings parsed here as integers; a non-numeric id
							// throws NumberFormatException out of this callback.
							unlockedIds.add(new Integer(key.getId()));
						}
					}
					JSONObject parameters = new JSONObject();
					try {
						parameters.put("achievements", values);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}				
			}
		};		

		// The callback fires only when the request finishes, so unlockedIds is empty until then.
		acClient.getAchievements().setCallback(getAchievementsCallback);
	}

	


	
	public void synchronizeGameData(boolean save){
	}

	public void syncProgress(){
	}

	public void initSocial(){
		currentAchId = -1;
		prevAchId = -1;
		unlockOn = false;
	}


	public void setAchievementsIDs(){
		mAchievemensIDs = activity.getResources().getStringArray(R.array.google_games_achievemenst_ids);
	}


	public void openAchievements(GoogleApiClient client) {
		if(internet.isOnline(true)){
			// Request code 5001 comes back to the activity's onActivityResult.
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client),5001);
		}
	}

	public void openDashboard(){
		if(internet.isOnline(true)){
		}
	}

	/**
	 * id is an index into mAchievemensIDs. An index outside the array throws before the online
	 * check. currentAchId is updated even when the device is offline.
	 */
	public void unlockAchievement(int id){

		currentAchId = id;
		final String achiveId = mAchievemensIDs[id];
		if(internet.isOnline(true)){
			// The unlock is posted to the UI thread, and any Throwable from it is only logged so
			// it can't crash that thread.
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
						try{
							Games.Achievements.unlock(DinHunterAndroid.getInstance().getApiClient(),achiveId);
						}catch(Throwable t){
							Log.e(TAG,"Error while trying to unlock an achievement!");
							t.printStackTrace();
						}
				}});
		}
	}
	
	public void SendFlurryEvent(String eventId) {
	    FlurryAgent.logEvent(eventId);
	}
	
	public void sendGAEvent(String cat, String act, String lab, long val){
		// Overload that also sets the numeric event value; the three-argument form sends the event
		// without one.
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory(cat)
		.setAction(act)
		.setLabel(lab)
		.setValue(val)
		.build());
	}

	public void sendGAEvent(String cat, String act, String lab){
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory(cat)
		.setAction(act)
		.setLabel(lab)
		.build());
	}

	public void sendGAScreen(String screenName){
		// The screen name stays on the tracker, so hits sent later also carry it until another
		// call replaces it.
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}
	public boolean isAgsInitialized() {
		return agsInitialized;
	}
	
	/**
	 * Synchronized so concurrent callers share one tracker per name; the first call creates it and
	 * later calls return the cached instance.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
	    if (!mTrackers.containsKey(trackerId)) {

	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getApplication());
	      Tracker t = null;
	      if (trackerId == TrackerName.APP_TRACKER) {
	         t = analytics.newTracker("UA-00000000-0");
	      } 
	      mTrackers.put(trackerId, t);

	    }
	    return mTrackers.get(trackerId);
	}

	@SuppressWarnings("unused")
	private native void nativeShowNotification(String message);
	
}
