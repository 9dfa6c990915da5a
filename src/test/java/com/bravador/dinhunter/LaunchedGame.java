package com.bravador.dinhunter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.bravador.dinhunter.managers.Managers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import libdinhunter.NativeGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game launched as Android does: expansion file in place, activity set up, splash run. */
public final class LaunchedGame {
    private LaunchedGame() {
    }

    /** The launched activity, after the splash ran. */
    public static DinHunterAndroid launch() throws Exception {
        return launchController().get();
    }

    /** As {@link #launch()}, for tests that drive the activity's lifecycle further. */
    public static ActivityController<DinHunterAndroid> launchController() throws Exception {
        NativeGame.reset();
        // The file must exist before setup(): with no file, or one of another size, the activity
        // opens the downloader instead of the game.
        placeExpansionFile();
        ActivityController<DinHunterAndroid> controller = Robolectric.buildActivity(DinHunterAndroid.class).setup();
        // Without this the splash is still the first child and mGLView is still null.
        idle();
        return controller;
    }

    /** The expansion file the game checks for at start, of the expected size unless told otherwise. */
    public static void placeExpansionFile() throws Exception {
        // 91034974 bytes is the size the game accepts. One byte less already sends it to the
        // downloader. It shows as 86.82MB (91034974 / 1048576).
        placeExpansionFile(91034974L);
    }

    public static void placeExpansionFile(long length) throws Exception {
        // This path and file name must match what the game checks. StartTest asserts them verbatim
        // in nativeSetExpansionPath.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.bravador.dinhunter");
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "main.508.com.bravador.dinhunter.obb"), "rw")) {
            // Only the length is set, growing or truncating an existing file. The downloader test
            // calls this twice to fake progress.
            file.setLength(length);
        }
    }

    /** Waits until the GL thread has run everything queued to it so far. */
    public static void waitForGlThread(DinHunterAndroid activity) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch runs after everything queued before it. mGLView is null until the splash ends,
        // so call this only after launch().
        activity.mGLView.queueEvent(done::countDown);
        // The 5 s bound fails the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    public static Managers managers() {
        // The cast requires the test application to implement Managers.
        return (Managers) RuntimeEnvironment.getApplication();
    }

    /** Lets five seconds pass on the main thread (long enough for the splash), running what falls due. */
    public static void idle() {
        // The splash must fall due within these 5 s, or launch() returns with it still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Runs what the main thread has due now, without letting time pass. */
    public static void idleNow() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No network connected at all. */
    public static void goOffline(Context context) {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both the active network and each type's info are set to disconnected, so a check by
        // either route sees no connection.
        network.setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** What the engine received whose text starts so, e.g. "FyberManager.". */
    public static List<String> calls(String prefix) {
        return NativeGame.calls().stream().filter(call -> call.startsWith(prefix)).collect(Collectors.toList());
    }

    /** Calls as the game's native code does, from its own thread, then lets the main thread run. */
    public static void fromGame(Runnable call) {
        // Runs on its own thread, so the code under test sees a caller other than the main thread.
        Thread thread = new Thread(call);
        thread.start();
        try {
            // Waits at most 5 s, then runs whatever the call posted to the main thread.
            thread.join(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idleNow();
    }
}
