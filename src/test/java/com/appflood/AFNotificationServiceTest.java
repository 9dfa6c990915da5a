/*
 * Runs AFNotificationService under Robolectric with shortened periods and counts polls through
 * e.getRounds(). Before each test, the static session fields are cleared and the session values
 * are saved in the "appflood" preferences. The first test checks that those values come back on
 * create, that polling runs and stops on destroy, and that the service stops itself when there is
 * nothing to poll. The second checks that posting a notification prevents a second quick poll.
 */
package com.appflood;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.appflood.c.b;
import com.appflood.c.e;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AFNotificationServiceTest {
    /**
     * A singleton shared across tests, so its state is reset in savedSession.
     */
    private final com.appflood.notification.b manager = com.appflood.notification.b.a();

    @Before
    public void savedSession() {
        // These statics survive between tests, so they are nulled to make create read them from
        // the preferences.
        b.i = b.m = b.p = null;
        AppFlood.setConnected(false);
        manager.a(false);
        AFNotificationService.INITIAL_DELAY = AFNotificationService.SHORT_INTERVAL = 40; // 3 s and 10 s, shortened
        // commit writes synchronously, so the values are stored before any service is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("appflood", 0).edit().putString("token", "t1")
                .putString("static_url", "http://static.example/").putString("get_notification", "http://poll.example/n")
                .putString("noti_type", "2").commit();
    }

    @After
    public void defaultPeriods() {
        // Restores the defaults, since the periods are statics that other tests would inherit.
        AFNotificationService.INITIAL_DELAY = 3 * 1000;
        AFNotificationService.SHORT_INTERVAL = 10 * 1000;
    }

    /** Polls done once there were rounds or millis passed. */
    private static int roundsAfter(int rounds, long millis) throws InterruptedException {
        // Sleeps in 10 ms steps until the target count is reached or the time runs out, then
        // returns the count, so callers compare it with the target themselves.
        for (long end = System.currentTimeMillis() + millis; e.getRounds() < rounds && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        return e.getRounds();
    }

    @Test
    public void restoresTheSessionPollsStopsOnDestroyAndStopsItselfWithNothingToPoll() throws Exception {
        int rounds = e.getRounds();
        ServiceController<AFNotificationService> service = Robolectric.buildService(AFNotificationService.class).create();
        // The four preference values are expected back in b.m, b.p, b.i and the manager's style,
        // in that order.
        assertEquals("t1 http://static.example/ http://poll.example/n 2", b.m + " " + b.p + " " + b.i + " " + manager.getStyle());
        // At least three polls are needed within 5 s, with a 40 ms interval.
        assertTrue(roundsAfter(rounds + 3, 5000) >= rounds + 3);
        service.destroy();
        Thread.sleep(100); // a poll already running ends
        int stopped = e.getRounds();
        // No further poll may happen within 400 ms, even though ten 40 ms intervals would fit.
        assertEquals(stopped, roundsAfter(stopped + 1, 400));
        assertNull(manager.getContext());
        AppFlood.setConnected(true); // nothing restored, so nothing to poll
        b.i = null;
        assertTrue(shadowOf(Robolectric.buildService(AFNotificationService.class).create().get()).isStoppedBySelf());
    }

    @Test
    public void aPostedNotificationSwitchesToTheLongPeriod() throws Exception {
        // The notification is queued before the service starts, so the first poll posts it.
        manager.addNotification("imp1", "offers/7");
        int posted = manager.getPosted().size();
        int rounds = e.getRounds();
        ServiceController<AFNotificationService> service = Robolectric.buildService(AFNotificationService.class).create();
        // Exactly one poll within 5 s, and none more in the following 400 ms, where the 40 ms
        // interval would have allowed several.
        assertEquals(rounds + 1, roundsAfter(rounds + 1, 5000));
        assertEquals(rounds + 1, roundsAfter(rounds + 2, 400));
        // The entry at index posted is the first one added after the test started, and it must
        // carry the impression id under c_3.
        assertEquals("imp1", manager.getPosted().get(posted).getStringExtra(com.appflood.notification.b.c_3));
        service.destroy();
    }
}
