/*
 * Opens NotificationActivity with a click intent and checks that it finishes at once, records the
 * impression with the session token and static URL, starts a view intent for the link joined to
 * the static URL, and leaves b.a().g() false.
 */
package com.appflood.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Test
    public void aClickFinishesReportsTheImpressionAndOpensTheLinkAsAFullUri() {
        com.appflood.c.b.m = "t1";
        com.appflood.c.b.p = "http://static.example/";
        b.a().a(true);
        Intent click = new Intent().putExtra(b.a_4, true).putExtra(b.c_3, "imp1").putExtra(b.b_3, "offers/7");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, click).create().get();
        assertTrue(activity.isFinishing());
        List<String> sent = com.appflood.b.b.getSent();
        assertEquals("imp1,t1,http://static.example/", sent.get(sent.size() - 1));
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The relative link "offers/7" is appended to the static URL to form the full URI.
        assertEquals(Intent.ACTION_VIEW + " http://static.example/offers/7", view.getAction() + " " + view.getDataString());
        assertFalse(b.a().g());
    }
}
