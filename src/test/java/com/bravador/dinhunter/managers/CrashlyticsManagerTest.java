/*
 * Checks that CrashlyticsManager reuses the Crashlytics kit that Fabric already holds and passes
 * user data, logs, exceptions and keys through to its core.
 */
package com.bravador.dinhunter.managers;

import static org.junit.Assert.*;

import android.util.Log;

import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.LaunchedGame;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsManagerTest {
    @Test
    public void crashlyticsSharesTheKitTheActivityStartedAndKeepsWhatItGets() throws Exception {
        // Fabric.reset clears any kit left from earlier tests, so this crash() runs before any kit
        // exists and must not throw.
        Fabric.reset();
        CrashlyticsManager.crash();
        DinHunterAndroid activity = LaunchedGame.launch();
        Crashlytics kit = Crashlytics.getInstance();
        CrashlyticsManager.init(activity);
        assertSame(kit, Crashlytics.getInstance());
        // Once a kit is running, crash() throws a RuntimeException.
        assertThrows(RuntimeException.class, () -> CrashlyticsManager.crash());

        CrashlyticsManager.setUserIdentifier("42");
        CrashlyticsManager.setUserEmail("hunter@example.com");
        CrashlyticsManager.setUserName("Hunter");
        CrashlyticsManager.log("shot fired");
        // The form of log that takes a priority and a tag keeps only the message in the core's
        // logs.
        CrashlyticsManager.log(Log.WARN, "Game", "out of ammo");
        Exception e = new IllegalStateException("jammed");
        CrashlyticsManager.logException(e);
        CrashlyticsManager.setString("area", "ciskin");
        CrashlyticsManager.setInt("kills", 3);
        CrashlyticsCore core = kit.core;
        assertEquals("[42, hunter@example.com, Hunter]", Arrays.asList(core.getUserIdentifier(), core.getUserEmail(), core.getUserName()).toString());
        assertEquals("[shot fired, out of ammo]", core.getLogs().toString());
        assertEquals(Arrays.asList(e), core.getLoggedExceptions());
        // Keys print in the order they were set.
        assertEquals("{area=ciskin, kills=3}", core.getKeys().toString());

        CrashlyticsManager.resetUserIdentification();
        // Resetting leaves each of the three user fields an empty string rather than null.
        assertEquals("[, , ]", Arrays.asList(core.getUserIdentifier(), core.getUserEmail(), core.getUserName()).toString());
    }

    @Test
    public void initStartsFabricOnce() {
        Fabric.reset();
        CrashlyticsManager.init(RuntimeEnvironment.getApplication());
        Crashlytics kit = Crashlytics.getInstance();
        // A first init on the bare application starts an enabled core; a second init keeps the
        // same kit.
        assertFalse(kit.core.isDisabled());
        CrashlyticsManager.init(RuntimeEnvironment.getApplication());
        assertSame(kit, Crashlytics.getInstance());
    }
}
