/*
 * Checks that values written through the application's Preferences are read back by a second
 * instance built on the launched activity, including the sign-in proposal flag that the launch
 * itself changed.
 */
package com.bravador.dinhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    @Test
    public void storedValuesSurviveANewInstance() throws Exception {
        DinHunterAndroid activity = LaunchedGame.launch();
        Preferences preferences = LaunchedGame.managers().getPreferences();
        preferences.setDailyRewardDate("01-Jan-2000");
        preferences.setExplicitSignOut(true);

        // A new instance reads only what was stored, so each assertion below holds only if the
        // value persisted, not just on the first object.
        Preferences again = new Preferences(activity);
        // The launch offered sign-in once, after the splash.
        assertFalse(again.isSignInProposeRequired());
        assertEquals("01-Jan-2000", again.getDailyRewardDate());
        assertTrue(again.isExplicitSignOut());
    }
}
