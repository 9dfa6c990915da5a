/*
 * Drives InternetUtils inside a launched game under Robolectric. Page-opening calls are checked
 * through the VIEW intents the activity starts, engine callbacks through NativeGame.calls(), and
 * the install time through the game's shared preferences. Each test gets a fresh activity and
 * managers from LaunchedGame, and NativeGame is reset after the launch.
 */
package com.bravador.dinhunter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.LaunchedGame;

import java.util.Arrays;
import java.util.Collections;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternetUtilsTest {
    private DinHunterAndroid activity;
    private InternetUtils internet;

    @Before
    public void launch() throws Exception {
        activity = LaunchedGame.launch();
        internet = LaunchedGame.managers().getInternetUtils();
        // Resetting after the launch means the calls() checks below start from a reset state, not
        // from whatever launching left.
        NativeGame.reset();
    }

    /**
     * Takes the next activity the game started, requires it to be a VIEW intent and returns its
     * URI, so each open call is paired with one nextPage to keep intents in order.
     */
    private String nextPage() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void onlineOpensPagesAndStoresInstallationTimeOnce() {
        assertTrue(internet.isOnline(true));
        internet.openMoreGames();
        assertEquals("http://moregames.example", nextPage());
        internet.openMarketAtPackage("com.x.y");
        assertEquals("https://play.google.com/store/apps/details?id=com.x.y", nextPage());
        // The instance method turns "AcmeGames" into a publisher search, while the static overload
        // below gives a details page for the same string.
        internet.openMarketAtPackage("AcmeGames");
        assertEquals("https://play.google.com/store/search?q=pub:AcmeGames", nextPage());
        InternetUtils.openMarketAtPackage(activity, "AcmeGames");
        assertEquals("https://play.google.com/store/apps/details?id=AcmeGames", nextPage());
        assertEquals(Collections.emptyList(), NativeGame.calls());

        SharedPreferences prefs = activity.getSharedPreferences("DinHunterPreferences", Context.MODE_PRIVATE);
        long installed = prefs.getLong("installationTime", 0);
        // The launch must already have written a non-zero installationTime, since 0 is the default
        // returned when the key is absent.
        assertTrue(installed > 0);
        LaunchedGame.idle();
        // A second InternetUtils built after idling must leave the stored time as it was, so the
        // time is written once and not reset by later instances.
        new InternetUtils(LaunchedGame.managers());
        assertEquals(installed, prefs.getLong("installationTime", 0));
    }

    @Test
    public void offlineNotifiesTheEngineOnlyWhenAsked() {
        LaunchedGame.goOffline(activity);
        // isOnline(false) reports offline without calling the engine, while openMoreGames starts
        // no activity when offline and calls showOfflineNotification once instead.
        assertFalse(internet.isOnline(false));
        assertEquals(Collections.emptyList(), NativeGame.calls());
        internet.openMoreGames();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("InternetUtils.showOfflineNotification()"), NativeGame.calls());
    }
}
