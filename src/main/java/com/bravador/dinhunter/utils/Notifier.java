/*
 * Self-renewing reminder notifications. setAlarm schedules a one-shot wake-up alarm 15 days ahead
 * that broadcasts INTENT_ACTION. onReceive posts a notification that opens DinHunterAndroid, then
 * calls setAlarm again, so each delivery schedules the next. The three text sets rotate by a
 * number kept in the "notifierPrefs" preferences, the only state shared between deliveries.
 */
package com.bravador.dinhunter.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.R;

public class Notifier extends BroadcastReceiver {

	// -----------------CONSTANTS & DATA----------------
	private final static String	NOTIFIER_PREFS		= "notifierPrefs";
	/**
	 * Preference key for the text set to show next, 1 to 3; a missing value reads as 1.
	 */
	private final static String	NOTIFICATION_NUMBER	= "notificationNumber";
	private final static String	INTENT_ACTION		= "com.bravador.dinHunter.notifierAlarm";
	/**
	 * A fixed ID means each new notification replaces any earlier one still shown.
	 */
	private final static int	NOTIFICATION_ID		= 1;

	/** Notification period: 15 days = 15 * 24 * 60 * 60 * 1000 */
	private final static long	ALARM_PERIOD		= 1296000000L;		

	// -----------------STATIC METHODS------------------
	/**
	 * Create redundant alarm notification (first and other).
	 */
	public static void setAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// An equal intent with the same request code yields the same PendingIntent, and set
		// replaces an alarm already scheduled for it. Repeated calls therefore push the single
		// alarm to 15 days from now instead of adding more.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(INTENT_ACTION), 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ ALARM_PERIOD, pendingIntent);
	}

	// -----------------INNER METHODS-------------------
	@SuppressLint("ApplySharedPref")
	public void onReceive(Context context, Intent intent) {
		int notificationNumber;
		NotificationCompat.Builder nb;
		String tickerText;
		String contentTitle;
		String contentText;

		/* Used for getting text by the id */
		Resources resources = context.getResources();

		/* Prepare information */
		SharedPreferences prefs = context.getSharedPreferences(NOTIFIER_PREFS,
				Context.MODE_PRIVATE);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationNumber = prefs.getInt(NOTIFICATION_NUMBER, 1);

		switch (notificationNumber) {
		case 1:
			tickerText = resources.getString(R.string.notificationTicketText1);
			contentTitle = resources.getString(R.string.notificationTitle1);
			contentText = resources.getString(R.string.notificationText1);
			break;
		case 2:
			tickerText = resources.getString(R.string.notificationTicketText2);
			contentTitle = resources.getString(R.string.notificationTitle2);
			contentText = resources.getString(R.string.notificationText2);
			break;
		case 3:
			tickerText = resources.getString(R.string.notificationTicketText3);
			contentTitle = resources.getString(R.string.notificationTitle3);
			contentText = resources.getString(R.string.notificationText3);
			break;
		// Any other stored value falls back to the first text set.
		default:
			tickerText = resources.getString(R.string.notificationTicketText1);
			contentTitle = resources.getString(R.string.notificationTitle1);
			contentText = resources.getString(R.string.notificationText1);
			break;
		}
		
		// Tapping the notification starts the main activity with ACTION_RUN.
		Intent intentToFire = new Intent(Intent.ACTION_RUN).setClass(
				context.getApplicationContext(), DinHunterAndroid.class);
		PendingIntent notificationIntent = PendingIntent.getActivity(context, 0,
				intentToFire, PendingIntent.FLAG_UPDATE_CURRENT); 

		/* Fill notification */
		nb = new NotificationCompat.Builder(context);

		Notification notification = nb.setContentIntent(notificationIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(tickerText)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.build();

		/* Fire notification */
		nm.notify(NOTIFICATION_ID, notification);

		/* Update notification number (1->2->3) */
		if (notificationNumber == 3) {
			// Rotation: a stored 1 becomes 2, 2 becomes 3, and 3 wraps back to 1.
			notificationNumber = 1;
		} else {
			notificationNumber++;
		}

		/* Save appropriate notification number */
		prefs.edit().putInt(NOTIFICATION_NUMBER, notificationNumber).commit();

		/* Create next notification */
		setAlarm(context);
	}

}
