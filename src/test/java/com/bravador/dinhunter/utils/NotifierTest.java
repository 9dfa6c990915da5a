/*
 * Checks the reminder chain Notifier sets up when DinHunterAndroid is created. Each scheduled
 * alarm is an RTC_WAKEUP fifteen days ahead, and firing it posts notification 1 with the next
 * reminder text and a content intent back to the game. Each round then finds a new alarm, again
 * fifteen days out.
 */
package com.bravador.dinhunter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
    /**
     * 15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms.
     */
    private static final long FIFTEEN_DAYS = 15L * 24 * 60 * 60 * 1000;

    @Test
    public void remindersRotateEveryFifteenDaysAndOpenTheGame() {
        DinHunterAndroid activity = Robolectric.buildActivity(DinHunterAndroid.class).create().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Four rounds with texts 1, 2, 3 and then 1 again, so the rotation must wrap back after
        // the third text.
        int[] texts = {R.string.notificationText1, R.string.notificationText2, R.string.notificationText3, R.string.notificationText1};
        for (int text : texts) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Allows 1000 ms of slack between when the alarm was set and the shadow clock's
            // current time.
            assertEquals(ShadowSystem.currentTimeMillis() + FIFTEEN_DAYS, alarm.getTriggerAtMs(), 1000);
            alarms.fireAlarm(alarm);
            // Firing only queues the alarm's work on the main looper, and idling runs it before
            // the notification is read.
            shadowOf(Looper.getMainLooper()).idle();

            // Every round reads id 1, so each reminder replaces the one before it.
            Notification notification = shadowOf(notifications).getNotification(1);
            assertEquals(activity.getString(text), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
            assertEquals(DinHunterAndroid.class.getName(), open.getComponent().getClassName());
        }
    }
}
