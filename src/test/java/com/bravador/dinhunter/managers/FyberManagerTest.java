/*
 * Tests FyberManager while the test switches RewardedVideoRequester's video availability and next
 * request error, and whether AdColony is configured. Before each test, a new manager is built on a
 * launched activity and started. The engine's FyberManager callbacks are then read back in order
 * through calls(F), and the activity's started activities show whether a video was played.
 */
package com.bravador.dinhunter.managers;

import static com.bravador.dinhunter.LaunchedGame.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravador.dinhunter.DinHunterAndroid;
import com.fyber.Fyber;
import com.fyber.requesters.RewardedVideoRequester;
import com.jirbo.adcolony.AdColony;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FyberManagerTest {
    /**
     * The prefix shared by every FyberManager callback the engine receives, used to filter the
     * call list.
     */
    private static final String F = "FyberManager.on";
    private DinHunterAndroid activity;
    private FyberManager fyber;

    @Before
    public void start() throws Exception {
        activity = launch();
        Field instance = FyberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build a new manager bound to this
        // activity.
        instance.set(null, null); // as in a new process
        RewardedVideoRequester.setVideoAvailable(false);
        fyber = FyberManager.getInstance(activity);
        fyber.startFyber();
    }

    @Test
    public void aVideoIsPlayedItsOutcomeReachesTheGameAndAdColonyFollowsWhenConfigured() {
        Fyber.Settings s = Fyber.getSettings();
        // startFyber applies the app id and security token and turns off both user notifications.
        assertEquals("YOUR_FYBER_APP_ID YOUR_FYBER_SECURITY_TOKEN false false", s.getAppId() + " "
                + s.getSecurityToken() + " " + s.isNotifyUserOnCompletion() + " " + s.isNotifyUserOnReward());
        RewardedVideoRequester.setVideoAvailable(true);
        // With a video available, the check reports OffersAvaliable before any ad is shown.
        fyber.isFyberAdAvaliable();
        for (String status : new String[] {"CLOSE_FINISHED", "CLOSE_ABORTED"}) {
            fyber.showAd();
            idleNow();
            IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(FyberManager.REQUEST_FYBER_AD, video.requestCode);
            // The engagement status in the result picks the callback: CLOSE_FINISHED gives
            // AdStopShowing, CLOSE_ABORTED gives AdAborted.
            shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK,
                    new Intent().putExtra("ENGAGEMENT_STATUS", status));
        }
        assertEquals(asList(F + "OffersAvaliable()", F + "AdStopShowing()", F + "AdAborted()"), calls(F));
        AdColony.setConfigured(true);
        // Pause and resume reach AdColony only while it is configured.
        fyber.onPause();
        assertTrue(AdColony.isPaused());
        fyber.onResume();
        assertSame(activity, AdColony.getResumedActivity());
        AdColony.setConfigured(false);
        fyber.onPause();
        assertFalse(AdColony.isPaused());
    }

    @Test
    public void noVideoRequestErrorsAndOfflineAreReportedAndNothingIsRequestedOffline() {
        fyber.showAd();
        fyber.isFyberAdAvaliable();
        idleNow();
        RewardedVideoRequester.setNextRequestError("timeout");
        fyber.showAd();
        idleNow();
        goOffline(activity);
        RewardedVideoRequester.setVideoAvailable(true);
        fyber.showAd();
        fyber.isFyberAdAvaliable();
        idleNow();
        // In order: with no video, showAd gives AdNoOffers and the check OffersNotAvaliable, and
        // the timeout gives AdLoadingFailed. Offline, showAd fails and the check reports no offers
        // even with a video available, and no video activity is ever started.
        assertEquals(asList(F + "AdNoOffers()", F + "OffersNotAvaliable()", F + "AdLoadingFailed()",
                F + "AdLoadingFailed()", F + "OffersNotAvaliable()"), calls(F));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRecreatedActivityReplacesTheFirst() throws Exception {
        DinHunterAndroid recreated = launch();
        AdColony.setConfigured(true);
        // getInstance with the new activity makes it the one AdColony resumes.
        FyberManager.getInstance(recreated).onResume();
        AdColony.setConfigured(false);
        assertSame(recreated, AdColony.getResumedActivity());
    }
}
