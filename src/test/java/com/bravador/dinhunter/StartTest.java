package com.bravador.dinhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void placeExpansionFile() throws Exception {
        NativeGame.reset();
        LaunchedGame.placeExpansionFile();
    }

    @Test
    public void theGameStartsWithEveryManagerAndLeavesTheSplash() {
        DinHunterAndroid activity = Robolectric.buildActivity(DinHunterAndroid.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        List<String> calls = NativeGame.calls();
        String expansionPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/obb/com.bravador.dinhunter/main.508.com.bravador.dinhunter.obb";
        assertEquals("DinHunterAndroid.nativeSetExpansionPath(" + expansionPath + ")", calls.get(0));
        String launch = null;
        for (String call : calls) {
            if (call.startsWith("DinHunterAndroid.nativeApplicationDidFinishLaunching(")) {
                launch = call;
            }
        }
        assertTrue(launch, launch.startsWith("DinHunterAndroid.nativeApplicationDidFinishLaunching("
                + "GameServicesManager, FacebookWrapper, GamesCloudManager, DifferentFeatures, HelpManager, "
                + "PurchaseManager, LoadingViewManager, InformationViewsManager, GameAnalyticsManager, "
                + "LocalizationManager, DailyRewardManager, AppodealManager, "));
        assertTrue(activity.mGLView != null);
        assertNull(activity.splashView);
        assertEquals(2, activity.glViewLayout.getChildCount());
    }
}
