/*
 * Tests the game-services and cloud-save managers of a launched activity, checking what reaches
 * the Snapshots and Achievements classes, dialogs, toasts and the NativeGame call log. Each test
 * starts from reset static state and a successful, already signed-in connection. reports() drains
 * the main looper and the AsyncTask serial executor. It then returns only the cloud manager's
 * calls logged since its previous call, using the seen cursor. The tests cover sign-in, sign-out
 * and the persisted explicit sign-out flag, sign-in errors, save and load round trips, failure
 * codes and snapshot conflicts.
 */
package com.bravador.dinhunter.managers;

import static com.bravador.dinhunter.LaunchedGame.goOffline;
import static com.bravador.dinhunter.LaunchedGame.idle;
import static com.bravador.dinhunter.LaunchedGame.launchController;
import static com.bravador.dinhunter.LaunchedGame.managers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravador.dinhunter.DinHunterAndroid;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {
    /**
     * Snapshot name the cloud manager saves under; the tests read the stored snapshot back through
     * Snapshots.getSaved with it.
     */
    private static final String FILE = "dinhunter_sd";
    private ActivityController<DinHunterAndroid> controller;
    private DinHunterAndroid activity;
    private Managers managers;
    private GameServicesManager games;
    private GamesCloudManager cloud;
    /**
     * Cursor into NativeGame.calls(): entries before it were already consumed, so reports() only
     * returns newer ones.
     */
    private int seen;

    @Before
    public void launch() throws Exception {
        // Static state outlives a single test, so the snapshot store, unlocked achievements and
        // pending-load flag are cleared before each launch.
        Snapshots.reset();
        Achievements.reset();
        // Cleared so a load left pending elsewhere does not run on this launch's sign-in and add
        // an unexpected report.
        GamesCloudManager.mIsNeedToLoad = false;
        // A successful connection lets the launch sign in, which the first test asserts straight
        // away.
        GoogleApiClient.setConnectionError(ConnectionResult.SUCCESS);
        GoogleApiClient.setNextInvitationId("inv-1");
        controller = launchController();
        activity = controller.get();
        managers = managers();
        games = managers.getGameServicesManager();
        cloud = managers.getGamesCloudManager();
        // Starting the cursor here leaves out whatever the launch itself logged.
        seen = NativeGame.calls().size();
    }

    /** The cloud manager's reports to the game since the last look, once its background work is done. */
    private List<String> reports() throws Exception {
        idle();
        // The empty task is queued behind any pending AsyncTasks on the serial executor, so when
        // it completes all earlier background work has finished; a hang fails after 5 seconds with
        // a TimeoutException.
        FutureTask<Void> done = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(5, TimeUnit.SECONDS);
        // A second idle delivers the results those background tasks posted back to the main
        // thread.
        idle();
        List<String> calls = NativeGame.calls();
        List<String> news = calls.subList(seen, calls.size());
        seen = calls.size();
        // Only cloud-manager reports are kept; calls from other managers in the same window are
        // dropped.
        news.removeIf(call -> !call.startsWith("GamesCloudManager."));
        return news;
    }

    private void restart() {
        // A full pause-to-resume cycle, used to check that sign-out state survives the activity
        // restarting.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    @Test
    public void signedInPlayerUnlocksOpensAchievementsAndSignsOutFromThem() {
        assertTrue(games.isSignedIn());
        assertEquals("inv-1", games.getInvitationId());
        games.unlockAchievement(1);
        idle();
        assertEquals(Arrays.asList("YOUR_ACHIEVEMENT_ID_1"), Achievements.getUnlocked());
        games.showAlert("Hi");
        idle();
        assertEquals("Hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        games.showAlert("Title", "Hello");
        idle();
        assertEquals("Title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // reconnectClient drops the connection at once and reconnects only when the looper runs,
        // hence the false-then-true checks around idle().
        games.reconnectClient();
        assertFalse(games.isSignedIn());
        idle();
        assertTrue(games.isSignedIn());

        games.openAchievements();
        // openAchievements starts the achievements screen for a result with request code 5001;
        // answering that code with RESULT_SIGN_OUT signs out and records an explicit sign-out.
        assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).callOnActivityResult(5001, GamesActivityResultCodes.RESULT_SIGN_OUT, null);
        assertFalse(games.isSignedIn());
        assertTrue(managers.getPreferences().isExplicitSignOut());
        restart();
        // Because the explicit sign-out flag is stored in preferences, the restarted activity does
        // not sign in again by itself.
        assertFalse(games.isSignedIn());

        // A user-initiated sign-in clears the flag, and signOut() sets it again.
        games.beginUserInitiatedSignIn();
        idle();
        assertTrue(games.isSignedIn());
        assertFalse(managers.getPreferences().isExplicitSignOut());
        games.signOut();
        assertFalse(games.isSignedIn());
        assertTrue(managers.getPreferences().isExplicitSignOut());
    }

    @Test
    public void withoutSignInOrNetworkNothingIsUnlockedOrOpened() {
        // The first unlock happens offline while still signed in, the second and the open happen
        // signed out; none of them unlocks anything or starts an activity, and the signed-out open
        // shows the toast.
        goOffline(activity);
        games.unlockAchievement(0);
        games.signOut();
        games.unlockAchievement(0);
        games.openAchievements();
        idle();
        assertTrue(Achievements.getUnlocked().isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("You are not signed-in!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledSignInIsAnExplicitSignOutAndAFailedOneKeepsItsError() {
        games.signOut();
        // SIGN_IN_REQUIRED makes the sign-in start a resolution with request code 9001; cancelling
        // it counts as an explicit sign-out, not as a sign-in error.
        GoogleApiClient.setConnectionError(ConnectionResult.SIGN_IN_REQUIRED);
        games.beginUserInitiatedSignIn();
        idle();
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertTrue(managers.getPreferences().isExplicitSignOut());
        assertFalse(games.hasSignInError());

        // A NETWORK_ERROR is kept as the sign-in error, and its text ends with the numeric code in
        // parentheses.
        GoogleApiClient.setConnectionError(ConnectionResult.NETWORK_ERROR);
        games.beginUserInitiatedSignIn();
        idle();
        assertFalse(games.isSignedIn());
        assertTrue(games.hasSignInError());
        assertEquals(ConnectionResult.NETWORK_ERROR, games.getSignInError().getServiceErrorCode());
        assertEquals("Network error (7)", games.getSignInTextError(ConnectionResult.NETWORK_ERROR));
    }

    @Test
    public void aSaveThenALoadHandsBackTheSameText() throws Exception {
        // saveGame takes the data, a description and played seconds; 3600 s is stored as 3600000
        // ms, and the description begins with the given text and a newline.
        cloud.saveGame("level=3;gold=50", "Level 3", 3600);
        assertEquals(Arrays.asList("GamesCloudManager.onSnapshotSaved()"), reports());
        Snapshot saved = Snapshots.getSaved(FILE);
        assertTrue(saved.getMetadata().getDescription().startsWith("Level 3\n"));
        assertEquals(3600000L, saved.getMetadata().getPlayedTime());
        cloud.loadSavedGame();
        assertEquals(Arrays.asList("GamesCloudManager.onSnapshotLoaded(level=3;gold=50)"), reports());
        // After reading, the load leaves the snapshot closed.
        assertFalse(Snapshots.isOpen(FILE));
    }

    @Test
    public void signedOutSaveAndLoadFailAndTheLoadRunsOnSignIn() throws Exception {
        // "kept" is saved while signed in; after sign-out the save and load each report 4010, and
        // the failed load is remembered so signing in runs it and returns "kept" rather than
        // "lost".
        cloud.saveGame("kept", "d", 1);
        reports();
        games.signOut();
        cloud.saveGame("lost", "d", 1);
        cloud.loadSavedGame();
        assertEquals(Arrays.asList("GamesCloudManager.onSaveSnapshotFailed(4010)",
                "GamesCloudManager.onLoadSnapshotFailed(4010)"), reports());
        games.beginUserInitiatedSignIn();
        assertEquals(Arrays.asList("GamesCloudManager.onSnapshotLoaded(kept)"), reports());
    }

    @Test
    public void aMissingOrUnavailableSaveIsReportedOnceWithItsCode() throws Exception {
        // With nothing saved the load reports 4000; with the contents unavailable it reports 4002.
        // Each failure appears exactly once.
        cloud.loadSavedGame();
        assertEquals(Arrays.asList("GamesCloudManager.onLoadSnapshotFailed(4000)"), reports());
        Snapshots.setContentsUnavailable(true);
        cloud.loadSavedGame();
        assertEquals(Arrays.asList("GamesCloudManager.onLoadSnapshotFailed(4002)"), reports());
        cloud.loadSavedGame();
        // Disconnecting right after the call, before the background open runs, makes the load
        // report 2.
        games.getApiClient().disconnect(); // before the open
        assertEquals(Arrays.asList("GamesCloudManager.onLoadSnapshotFailed(2)"), reports());
    }

    @Test
    public void aConflictKeepsTheLaterSnapshotAndGivesUpAfterEightTries() throws Exception {
        cloud.saveGame("old", "d", 1);
        reports();
        // The conflicting snapshot is stamped 1000 ms after the stored one, so it is the later one
        // and its text "new" is what the load returns.
        long later = Snapshots.getSaved(FILE).getMetadata().getLastModifiedTimestamp() + 1000;
        // With 7 queued conflicts the load still resolves; with 8 it reports 1.
        Snapshots.setConflict(FILE, "new".getBytes(), later, 7);
        cloud.loadSavedGame();
        assertEquals(Arrays.asList("GamesCloudManager.onSnapshotLoaded(new)"), reports());

        Snapshots.setConflict(FILE, "older".getBytes(), 0, 8);
        cloud.loadSavedGame();
        assertEquals(Arrays.asList("GamesCloudManager.onLoadSnapshotFailed(1)"), reports());
        cloud.loadSavedGame();
        // The failed resolution did not replace the stored text, which is still "new".
        assertEquals(Arrays.asList("GamesCloudManager.onSnapshotLoaded(new)"), reports());

        Snapshots.setConflict(FILE, "older".getBytes(), 0, 1);
        // A save that meets a conflict reports 4003 instead of being stored.
        cloud.saveGame("lost", "d", 1);
        assertEquals(Arrays.asList("GamesCloudManager.onSaveSnapshotFailed(4003)"), reports());
    }
}
