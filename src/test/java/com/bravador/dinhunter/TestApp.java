package com.bravador.dinhunter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.bravador.dinhunter.managers.Managers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Launches the game as Android does (expansion file in place, splash run). */
public final class TestApp {
    public static DinHunterAndroid launch() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.bravador.dinhunter");
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "main.508.com.bravador.dinhunter.obb"), "rw")) {
            file.setLength(91034974L);
        }
        DinHunterAndroid activity = Robolectric.buildActivity(DinHunterAndroid.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    public static Managers managers() {
        return (Managers) RuntimeEnvironment.getApplication();
    }

    /** Calls as the game's native code does, from its own thread, then lets the main thread run. */
    public static void fromGame(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
