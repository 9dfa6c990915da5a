/*
 * Decides whether a daily reward is due by comparing today's date, formatted as day-month-year
 * text, with the date stored in preferences at the previous check. Every online check overwrites
 * the stored date, so only the first check on a new day returns true; an offline check changes
 * nothing and returns false.
 */
package com.bravador.dinhunter.managers;

import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DailyRewardManager implements Manager {
	
	private final static String TAG = DailyRewardManager.class.getSimpleName();
	private Managers mManagers;

	public DailyRewardManager(Managers managers) {
		mManagers = managers;
	}
	
	@Override
	public void mainActivityOnStart() {}

	@Override
	public void mainActivityOnStop() {}

	@Override
	public void mainActivityOnDestroy() {}

	@Override
	public void mainActivityOnPause() {}

	@Override
	public void mainActivityOnResume() {}

	@Override
	public void mainActivityOnActivityResult(int requestCode, int resultCode,
			Intent data) {}

	@Keep
	public boolean checkDailyReward() {
		
		boolean isNewDay = false;
		// Get date from preferences 
		if (mManagers.getInternetUtils().isOnline(false)) {
			// Read before today's date is stored below; if the two steps were swapped, the
			// comparison would always see equal dates.
			String previous_date = mManagers.getPreferences().getDailyRewardDate();
			
			// Get System Date
			SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			Calendar calendar = Calendar.getInstance();
			String current_date = df.format(calendar.getTime());
			Log.i(TAG, "Current date: " + current_date);
			
			// Update in preferences if needed
			if (current_date != null) {
				mManagers.getPreferences().setDailyRewardDate(current_date);
			}
			
			// Compare dates
			if (current_date != null && previous_date != null) {
				if (!previous_date.equals(current_date)) {
					isNewDay = true;
				}
			}
		}
		return isNewDay;
	}

}
