/*
 * Wraps the GameAnalytics SDK for the game's manager set. The constructor disables SDK logging and
 * sets the build label. It also declares the allowed resource currencies and item types, then
 * starts the SDK with keys from string resources. After that, the event methods forward game
 * events straight to the SDK with fixed flow types, statuses and store labels. The activity
 * lifecycle hooks do nothing here.
 */
package com.bravador.dinhunter.managers.analytics;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.bravador.dinhunter.R;
import com.bravador.dinhunter.managers.Manager;
import com.bravador.dinhunter.managers.Managers;

public class GameAnalyticsManager implements Manager {

	public GameAnalyticsManager(Managers managers){
		Activity activity = managers.getMainActivity();
		GameAnalytics.setEnabledInfoLog(false);
		GameAnalytics.setEnabledVerboseLog(false);
		// Stays "N/A" when the package lookup fails; otherwise the label becomes "android " plus
		// the version name, e.g. "android 1.4".
		String versionName = "N/A";
		try {
			versionName = "android " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		GameAnalytics.configureBuild(versionName);
		// Currencies and item types are declared before initializeWithGameKey so the SDK starts
		// with them; resource events should use one of these names.
		GameAnalytics.configureAvailableResourceCurrencies("credits", "relocations", "resupplies");
		GameAnalytics.configureAvailableResourceItemTypes("iap", "shop", "gameplay", "areas", "dinos", "weapons", "ammo", "trophy", "other");
		GameAnalytics.initializeWithGameKey(activity, activity.getString(R.string.gameanalytics_game_key), activity.getString(R.string.gameanalytics_secret_key));
	}

	@Override
	public void mainActivityOnStart() {

	}

	@Override
	public void mainActivityOnStop() {

	}

	@Override
	public void mainActivityOnDestroy() {

	}

	@Override
	public void mainActivityOnPause() {

	}

	@Override
	public void mainActivityOnResume() {

	}

	@Override
	public void mainActivityOnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void eventResourceAdd(String curency, float amount, String itemType, String itemID){
		// Source marks a gain in the given currency and Sink in the next method marks a spend;
		// both send the same other fields.
		GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Source, curency, amount, itemType, itemID);
	}

	public void eventResourceSubtract(String curency, float amount, String itemType, String itemID){
		GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Sink, curency, amount, itemType, itemID);
	}

	public void eventInAppPurchase(String currency, int amount, String itemID, String receipt, String signature){
		// The item type "iap", cart "shop" and store "google_play" are fixed; only the currency,
		// amount, item, receipt and signature come from the caller.
		GameAnalytics.addBusinessEventWithCurrency(currency, amount, "iap", itemID, "shop", receipt, "google_play", signature);
	}

	public void eventProgressionStart(String levelID){
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, levelID);
	}

	public void eventProgressionFail(String levelID){
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, levelID);
	}

	public void eventProgressionComplete(String levelID, int score){
		// Only the completion event carries a score; start and fail send just the level ID.
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, levelID, score);
	}

	public void eventCustom(String key){
		GameAnalytics.addDesignEventWithEventId(key);
	}

	public void eventCustomParameter(String key, float value){
		GameAnalytics.addDesignEventWithEventId(key, value);
	}

}
