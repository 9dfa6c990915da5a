package com.bravador.dinhunter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import libdinhunter.NativeGame;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game launched as Android does (expansion file in place, splash run), for tests of what it calls. */
public final class LaunchedApp {
    public static DinHunterAndroid launch() throws Exception {
        NativeGame.reset();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.bravador.dinhunter");
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "main.508.com.bravador.dinhunter.obb"), "rw")) {
            file.setLength(91034974L);
        }
        DinHunterAndroid activity = Robolectric.buildActivity(DinHunterAndroid.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void offline(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** What the engine received whose text starts so, e.g. "FyberManager.". */
    public static List<String> calls(String prefix) {
        return NativeGame.calls().stream().filter(call -> call.startsWith(prefix)).collect(Collectors.toList());
    }
}
