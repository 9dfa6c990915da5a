/*
 * Launches the game activity under Robolectric and checks which engine calls the native stub
 * records for lifecycle steps, the back key and touches. take() returns the recorded calls and
 * clears them, so each assertion covers only what happened since the previous take(). Calls handed
 * to the GL thread become visible only after waitForGlThread(), and UI work posted to the main
 * looper only after idle().
 */
package com.bravador.dinhunter;

import static com.bravador.dinhunter.LaunchedGame.launchController;
import static com.bravador.dinhunter.LaunchedGame.waitForGlThread;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;

import com.bravador.dinhunter.managers.Managers;

import java.util.HashSet;
import java.util.List;

import libdinhunter.NativeGame;

import org.fmod.FMOD;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DinHunterAndroidTest {
    private static List<String> take() {
        List<String> calls = NativeGame.calls();
        NativeGame.reset();
        return calls;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the receiver by its simple class name "NetworkStateReceiver".
     */
    private static boolean networkReceiverRegistered(DinHunterAndroid activity) {
        return shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver.getClass().getSimpleName().equals("NetworkStateReceiver"));
    }

    @Test
    public void theLifecycleReachesTheEngineAndEveryManager() throws Exception {
        ActivityController<DinHunterAndroid> controller = launchController();
        DinHunterAndroid activity = controller.get();
        Managers managers = (Managers) activity.getApplication();
        // Discards the calls made during launch.
        take();
        controller.pause();
        waitForGlThread(activity);
        // Pause reaches the engine on the GL thread and unregisters the network receiver.
        assertEquals(asList("DinHunterAndroid.nativePause()"), take());
        assertFalse(networkReceiverRegistered(activity));
        controller.stop();
        assertEquals(asList("DinHunterAndroid.setStateStop()"), take());
        // Stop disconnects the game services client; restart reconnects it once the main looper
        // has run.
        assertFalse(managers.getGameServicesManager().getApiClient().isConnected());
        controller.restart();
        idle();
        assertEquals(asList("DinHunterAndroid.setStateStart()"), take());
        assertTrue(managers.getGameServicesManager().getApiClient().isConnected());
        controller.resume();
        waitForGlThread(activity);
        // Resume produces two calls whose order isn't fixed, so they are compared as sets. The
        // network state is reported as connected.
        assertEquals(new HashSet<>(asList("DinHunterAndroid.nativeResume()", "NetworkStateManager.onNetworkStateChanged(true)")),
                new HashSet<>(take()));
        assertTrue(networkReceiverRegistered(activity));

        controller.pause();
        waitForGlThread(activity);
        take();
        // Destroy tears down the framebuffer and the renderer instances, drops the game services
        // manager and shuts FMOD down.
        controller.stop().destroy();
        assertEquals(asList("DinHunterAndroid.setStateStop()", "DinHunterAndroid.destroyFramebuffer()",
                "DinHunterRenderer.clearInstances()"), take());
        assertNull(managers.getGameServicesManager());
        assertFalse(FMOD.checkInit());
    }

    @Test
    public void backGoesToTheEngineWhichAsksForTheQuitDialogUnlessTheGalleryOrSpinnerIsShown() throws Exception {
        DinHunterAndroid activity = launchController().get();
        take();
        // Back is forwarded to the engine on the GL thread. The quit dialog, showing the exit
        // warning, appears only after the main looper runs.
        activity.onBackPressed();
        waitForGlThread(activity);
        idle();
        assertEquals(asList("DinHunterAndroid.nativeOnBackPressed()"), take());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_warning), shadowOf(dialog).getMessage());
        // Neutral opens the more-games page and leaves the dialog showing, so a second back press
        // finds it still open.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("http://more-games.example", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        waitForGlThread(activity);
        idle();
        assertTrue(dialog.isShowing());
        // Negative dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // Dialog count before the gallery and spinner steps, used to prove that no new dialog
        // appears.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Read access is granted so that showGallery opens the gallery without a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.showGallery();
        idle();
        take();
        activity.onBackPressed();
        // With the gallery shown, back is recorded at once, without waiting for the GL thread.
        assertEquals(asList("DinHunterAndroid.nativeOnBackPressed()"), take());
        activity.hideGallery();
        ((Managers) activity.getApplication()).getLoadingViewManager().showSpinner();
        idle();
        activity.onBackPressed();
        waitForGlThread(activity);
        idle();
        assertEquals(asList(), take());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.isFinishing());
    }

    private static MotionEvent touch(int action, float... xy) {
        // Builds one pointer per x,y pair with ids 0, 1 and so on, so touch(action, 10, 20, 30,
        // 40) gives two pointers.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time, event time, meta state, button state, device, edge flags, source and flags
        // are all zero; x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheRendererOnTheGlThreadInOrder() throws Exception {
        DinHunterAndroid activity = launchController().get();
        take();
        // Pointer index 1 shifted into the action, which marks the second pointer for POINTER_DOWN
        // and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        activity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        activity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
        activity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        activity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 32, 42));
        activity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
        activity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5, 6, 7, 8));
        waitForGlThread(activity);
        String push = "DinHunterRenderer.nativePushTouchEvent(", on = "DinHunterRenderer.nativeOnTouches";
        // Each event pushes coordinates and then makes one onTouches call. POINTER_DOWN pushes
        // only the new pointer (30,40), and MOVE pushes both pointers. POINTER_UP pushes only the
        // lifted pointer (32,42) and ends, while CANCEL pushes only the first of its two pointers
        // (5,6).
        assertEquals(asList(push + "10.0, 20.0)", on + "Began()", push + "30.0, 40.0)", on + "Began()",
                push + "11.0, 21.0)", push + "31.0, 41.0)", on + "Moved()", push + "32.0, 42.0)", on + "End()",
                push + "12.0, 22.0)", on + "End()", push + "5.0, 6.0)", on + "Cancel()"), take());
    }
}
