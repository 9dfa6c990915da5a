package com.bravador.dinhunter;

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

import libdinhunter.NativeGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app launched as Android does: expansion file in place, activity set up, splash run. */
public class LaunchedGame {
    public final ActivityController<DinHunterAndroid> controller;
    public final DinHunterAndroid activity;
    public final Managers managers;

    public LaunchedGame() throws Exception {
        NativeGame.reset();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.bravador.dinhunter");
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "main.508.com.bravador.dinhunter.obb"), "rw")) {
            file.setLength(91034974L);
        }
        controller = Robolectric.buildActivity(DinHunterAndroid.class).setup();
        activity = controller.get();
        idle();
        managers = (Managers) activity.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** No network connected at all. */
    public void goOffline() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }
}
