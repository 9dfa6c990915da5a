/*
 * Tests AppodealManager from the application's Managers: how Appodeal is initialised, and the
 * order of the nativeOn callbacks the game gets for loads, shows, clicks, closes and failures. The
 * Appodeal class is reset before each launch, and calls(A) reads the NativeGame log filtered to
 * those callbacks.
 */
package com.bravador.dinhunter.managers.ads;

import static com.bravador.dinhunter.LaunchedGame.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.appodeal.ads.Appodeal;
import com.bravador.dinhunter.managers.Managers;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppodealManagerTest {
    /**
     * Prefix of every ad callback the manager sends to the engine.
     */
    private static final String A = "AppodealManager.nativeOn";
    private AppodealManager manager;

    @Before
    public void start() throws Exception {
        Appodeal.reset();
        manager = ((Managers) launch().getApplication()).getAppodealManager();
    }

    @Test
    public void loadedAdsAreShownAndEachCallbackReachesTheGame() {
        assertEquals("YOUR_APPODEAL_APP_KEY 129 129", Appodeal.getAppKey() + " " + Appodeal.getInitializedAdTypes()
                + " " + Appodeal.getResumedAdTypes()); // REWARDED_VIDEO | INTERSTITIAL
        // The log is cleared so that startup callbacks do not mix into the asserted list.
        NativeGame.reset();
        // One rewarded video worth 5 coins is loaded, an interstitial is loaded, and the next
        // interstitial shown gets clicked.
        Appodeal.setRewardedVideoLoaded(5, "coins");
        Appodeal.setInterstitialLoaded();
        Appodeal.setNextInterstitialClicked();
        idleNow();
        assertTrue(manager.isRewardedVideoAvailable("menu"));
        manager.showRewardedVideo("menu");
        manager.showInterstitial("menu");
        idleNow();
        // Showing the rewarded video uses it up, so it is no longer available.
        assertFalse(manager.isRewardedVideoAvailable("menu"));
        assertEquals(asList(A + "RewardedVideoLoaded(false)", A + "InterstitialLoaded(false)",
                A + "RewardedVideoShown()", A + "RewardedVideoFinished(5, coins)", A + "RewardedVideoClosed(true)",
                A + "InterstitialShown()", A + "InterstitialClicked()", A + "InterstitialClosed()"), calls(A));
    }

    @Test
    public void withoutAdsTheGameHearsFailuresAndNoOffers() {
        // With no ads loaded at launch, both load failures are reported, the interstitial first.
        assertEquals(asList(A + "InterstitialFailedToLoad()", A + "RewardedVideoFailedToLoad()"), calls(A));
        NativeGame.reset();
        manager.showRewardedVideo("menu");
        manager.showInterstitial("menu");
        idleNow();
        // Showing with nothing loaded reports NoOffers for the rewarded video only; the
        // interstitial sends nothing.
        assertEquals(asList(A + "RewardedVideoNoOffers()"), calls(A));
    }

    @Test
    public void afterTheActivityIsDestroyedAdEventsAreNotHandled() throws Exception {
        // After a launched activity is destroyed, a loaded interstitial produces no callback at
        // all.
        launchController().pause().stop().destroy();
        NativeGame.reset();
        Appodeal.setInterstitialLoaded();
        idleNow();
        assertEquals(asList(), calls(A));
    }
}
