/*
 * Exercises the expansion download that the activity runs instead of the game when the expansion
 * file is absent or of the wrong size. Before each test, the downloader service is created and its
 * binder registered, so the activity's bind reaches this instance and the progress dialog reflects
 * its state. The tests read that dialog's views, press its buttons, count the activity's bound and
 * unbound connections, and check that the engine never gets the expansion path.
 */
package com.bravador.dinhunter.expansions;

import static com.bravador.dinhunter.LaunchedGame.placeExpansionFile;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.R;

import java.time.Duration;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpansionsDownloaderTest {
    /**
     * The expected file length; 91034974 bytes shows as 86.82MB in the dialog.
     */
    private static final long SIZE = 91034974L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName serviceName = new ComponentName(app, ExpansionsDownloaderService.class);
    private ExpansionsDownloaderService service;

    @Before
    public void registerService() {
        NativeGame.reset();
        // Registering onBind's binder under the service's component makes the activity's bind
        // connect to this instance.
        service = Robolectric.buildService(ExpansionsDownloaderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(serviceName, service.onBind(new Intent(app, ExpansionsDownloaderService.class)));
    }

    private static DownloaderProgressDialog dialog() {
        // Always the latest shown dialog, so after a relaunch this reads the new activity's
        // dialog.
        return (DownloaderProgressDialog) ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        dialog().findViewById(id).performClick();
        // Idling runs what the click posted before the next assertion reads the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPartlyPresentFileIsDownloadedWithProgressPauseAndResume() throws Exception {
        // A quarter plus one byte, 22758744 bytes, reads as 25 percent and 21.70MB of 86.82MB.
        placeExpansionFile(SIZE / 4 + 1);
        service.setDownloadRecord("main.508.com.bravador.dinhunter.obb", SIZE);
        DinHunterAndroid activity = Robolectric.buildActivity(DinHunterAndroid.class).setup().get();
        assertEquals(serviceName, shadowOf(app).getNextStartedService().getComponent());
        assertTrue(dialog().isShowing());
        assertEquals(app.getString(R.string.state_fetching_url), text(R.id.download_status_text));
        assertEquals(25, ((ProgressBar) dialog().findViewById(R.id.download_progress_bar)).getProgress());
        assertEquals("21.70MB / 86.82MB", text(R.id.download_progress_text));

        // Growing the file to half, 45517487 bytes, and letting five seconds pass moves the
        // progress to 50 percent and 43.41MB.
        placeExpansionFile(SIZE / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(R.id.download_pause_resume);
        assertEquals(app.getString(R.string.state_paused_by_request), text(R.id.download_status_text));
        click(R.id.download_pause_resume);
        assertEquals(app.getString(R.string.state_downloading), text(R.id.download_status_text));
        assertEquals(50, ((ProgressBar) dialog().findViewById(R.id.download_progress_bar)).getProgress());
        assertEquals("43.41MB / 86.82MB", text(R.id.download_progress_text));
        assertEquals("0:10", text(R.id.download_speed));
        assertNull(activity.mGLView);
        assertTrue(NativeGame.calls().stream().noneMatch(c -> c.contains("nativeSetExpansionPath")));
    }

    @Test
    public void aFileOfAnotherSizeFailsOnTheRefusedLicence() throws Exception {
        // One byte short and with no download record, the download ends within ten seconds in the
        // unlicensed failure, under an error title, with pause and resume disabled.
        placeExpansionFile(SIZE - 1);
        Robolectric.buildActivity(DinHunterAndroid.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(app.getString(R.string.state_failed_unlicensed), text(R.id.download_status_text));
        assertEquals(app.getString(R.string.error), shadowOf(dialog()).getTitle());
        assertFalse(dialog().findViewById(R.id.download_pause_resume).isEnabled());
    }

    @Test
    public void beforeTheDownloadEndsTheLifecycleOnlyReachesTheDownloaderAndCancelFinishes() {
        ActivityController<DinHunterAndroid> controller = Robolectric.buildActivity(DinHunterAndroid.class).setup();
        // Clearing the calls after setup leaves only what the lifecycle sends to the engine.
        NativeGame.reset();
        controller.pause().stop();
        // Stopping unbinds the single downloader connection; restarting and resuming binds it
        // again.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Cancel hides the dialog, leaves the status at paused by request and finishes the
        // activity.
        click(R.id.download_cancel);
        assertFalse(dialog().isShowing());
        assertEquals(app.getString(R.string.state_paused_by_request), text(R.id.download_status_text));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Only the state changes of stop, restart and the final stop reach the engine, with no
        // expansion path or launch call.
        assertEquals("[DinHunterAndroid.setStateStop(), DinHunterAndroid.setStateStart(), DinHunterAndroid.setStateStop()]",
                NativeGame.calls().toString());

        DinHunterAndroid activity = Robolectric.buildActivity(DinHunterAndroid.class).setup().get();
        // Back is sent to the dialog as a down and up pair, and it dismisses the dialog and
        // finishes the activity as cancel does.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAlarmRestartsTheDownloadService() {
        // Broadcasting to AlarmReceiver starts the downloader service again.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(serviceName, shadowOf(app).getNextStartedService().getComponent());
    }
}
