/*
 * Drives the activity through start-up and checks what the engine receives: the expansion path
 * first, then a launch call listing the managers, three paths and two flags. The first test steps
 * the lifecycle by hand to see the splash before time passes. The others use LaunchedGame, which
 * places the expansion file, sets up the activity and lets the splash run. The sign-in test reads
 * the same Preferences storage as the activity to see the proposal flag cleared.
 */
package com.bravador.dinhunter;

import static com.bravador.dinhunter.LaunchedGame.launchController;
import static com.bravador.dinhunter.LaunchedGame.placeExpansionFile;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravador.dinhunter.expansions.DownloaderProgressDialog;
import com.bravador.dinhunter.managers.Managers;

import java.time.Duration;
import java.util.List;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Clears NativeGame's record so that the call list and its indexes below see only this launch.
     */
    @Before
    public void newProcess() {
        NativeGame.reset();
    }

    @Test
    public void theGameStartsWithEveryManagerAndLeavesTheSplash() throws Exception {
        placeExpansionFile();
        // visible() is held back, so the splash is still the layout's first child and no GL view
        // exists yet.
        ActivityController<DinHunterAndroid> controller = Robolectric.buildActivity(DinHunterAndroid.class)
                .create().start().postCreate(null).resume();
        DinHunterAndroid activity = controller.get();
        assertEquals(activity.splashView, activity.glViewLayout.getChildAt(0));
        assertNull(activity.mGLView);
        // Back during the splash marks the activity finishing, yet the launch asserted below still
        // goes ahead once time passes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        List<String> calls = NativeGame.calls();
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals("DinHunterAndroid.nativeSetExpansionPath(" + external
                + "/Android/obb/com.bravador.dinhunter/main.508.com.bravador.dinhunter.obb)", calls.get(0));
        // The last two values are flags; with the default qualifiers the first is false, while the
        // tablet test below expects it true.
        assertTrue(calls.toString(), calls.contains("DinHunterAndroid.nativeApplicationDidFinishLaunching("
                + "GameServicesManager, FacebookWrapper, GamesCloudManager, DifferentFeatures, HelpManager, "
                + "PurchaseManager, LoadingViewManager, InformationViewsManager, GameAnalyticsManager, "
                + "LocalizationManager, DailyRewardManager, AppodealManager, " + external + ", "
                + activity.getApplicationInfo().sourceDir + ", " + activity.getFilesDir() + ", false, true)"));
        assertNull(activity.splashView);
        assertEquals(2, activity.glViewLayout.getChildCount());
        assertEquals(activity.mGLView, activity.glViewLayout.getChildAt(0));
        assertEquals(View.VISIBLE, activity.socialButton.getVisibility());
        // With the expansion file at its expected size, no downloader service is started and no
        // download dialog shows.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownloaderProgressDialog);
    }

    @Test
    @Config(qualifiers = "sw720dp-xlarge-land")
    public void aTabletStartsTheEngineInTabletMode() throws Exception {
        LaunchedGame.launch();
        assertTrue(LaunchedGame.calls("DinHunterAndroid.nativeApplicationDidFinishLaunching(").get(0).endsWith(", true, true)"));
    }

    @Test
    public void theSignInProposalShowsOnceAndAgreeSignsIn() throws Exception {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // Even with an explicit sign-out stored, the launch offers sign-in and clears the proposal
        // flag.
        preferences.setExplicitSignOut(true);
        ActivityController<DinHunterAndroid> controller = launchController();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(controller.get().getString(R.string.sign_in_propose_message_0),
                ((TextView) dialog.findViewById(R.id.sign_in_dialog_message)).getText().toString());
        assertFalse(preferences.isSignInProposeRequired());

        // Agreeing clears the explicit sign-out and connects the game services client once the
        // main thread has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.isExplicitSignOut());
        assertTrue(((Managers) controller.get().getApplication()).getGameServicesManager().getApiClient().isConnected());

        controller.pause().stop().destroy();
        // The shown-dialog count is taken before relaunching, so the comparison proves that no new
        // proposal appears.
        int shown = ShadowDialog.getShownDialogs().size();
        launchController();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
