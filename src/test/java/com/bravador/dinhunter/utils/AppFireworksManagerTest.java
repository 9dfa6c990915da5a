/*
 * Checks the AppTracker calls AppFireworksManager makes over a lifecycle: start the session, pause
 * and resume, skip the pause while the activity is finishing, and close on destroy.
 */
package com.bravador.dinhunter.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.appfireworks.android.track.AppTracker;
import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.LaunchedGame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFireworksManagerTest {
    @Test
    public void theSessionStartsPausesUnlessFinishingResumesAndCloses() throws Exception {
        DinHunterAndroid activity = LaunchedGame.launch();
        // Calls made during launch are skipped by starting from this size.
        int from = AppTracker.getCalls().size();
        AppFireworksManager manager = new AppFireworksManager(activity);
        manager.onCreate();
        manager.onPause();
        manager.onResume();
        // Once the activity is finishing, onPause records nothing, and onDestroy closes the
        // session.
        activity.finish();
        manager.onPause();
        manager.onDestroy();
        List<String> calls = AppTracker.getCalls();
        assertEquals(asList("startSession:YOUR_APPFIREWORKS_API_KEY", "pause", "resume", "closeSession"),
                calls.subList(from, calls.size()));
    }
}
