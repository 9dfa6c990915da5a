/*
 * Tests OfferwallManager against the MonetizationManager class: the session app id, redeeming
 * pending rewards, which placements stay ready, and the callbacks the engine receives. Each test
 * resets monetization state, launches the activity and takes the singleton for it. calls(O) reads
 * the NativeGame log filtered to the offerwall's callbacks.
 */
package com.bravador.dinhunter.managers;

import static com.bravador.dinhunter.LaunchedGame.*;
import static com.nativex.monetization.MonetizationManager.*;
import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.*;

import com.bravador.dinhunter.DinHunterAndroid;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;

import java.util.List;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferwallManagerTest {
    /**
     * Prefix shared by all offerwall callbacks to the engine, used to filter the call log.
     */
    private static final String O = "OfferwallManager.on";
    private DinHunterAndroid activity;
    private OfferwallManager offerwall;

    @Before
    public void start() throws Exception {
        reset();
        activity = launch();
        offerwall = OfferwallManager.getInstance(activity);
    }

    @Test
    public void rewardsAreRedeemedAndTheCurrencysPlacementIsShown() {
        setAdAvailable(true);
        // A reward of 2.9 credits reaches the engine as 2, so the amount is truncated, and each
        // pending reward shows one alert.
        addPendingReward("credits", "Credits", 2.9);
        addPendingReward("relocates", "Relocates", 1);
        int alerts = RedeemRewardData.getAlertsShown();
        // onResume starts the session, redeems the pending rewards and fetches the placements.
        offerwall.onResume();
        idleNow();
        assertEquals("16520", getSessionAppId());
        assertEquals(alerts + 2, RedeemRewardData.getAlertsShown());
        assertTrue(isAdReady("Store Open Credits") && isAdReady("Store Open Resupplies"));
        // No ad left: each dismissed wall's refetch of all three ends in NO_AD.
        setAdAvailable(false);
        offerwall.showOfferWall("gems");
        offerwall.showOfferWall("resupplies");
        idleNow();
        assertFalse(isAdReady("Store Open Credits") || isAdReady("Store Open Resupplies"));
        assertTrue(isAdReady("Store Open Relocates"));
        List<String> calls = calls(O);
        // Redemptions come first, in the order the rewards were added; everything after them is
        // exactly eight Cancel reports.
        assertEquals(asList(O + "Redeem(credits, 2)", O + "Redeem(relocates, 1)"), calls.subList(0, 2));
        assertEquals(nCopies(8, O + "Cancel()"), calls.subList(2, calls.size()));
    }

    @Test
    public void noAdAndErrorCancelAndOfflineNothingIsShown() {
        // With no ad available after reset, the fetches, the show and the ERROR event together
        // give four Cancel reports.
        offerwall.onResume();
        idleNow();
        offerwall.showOfferWall("credits");
        NativeXOfferwall.getInstance(activity).onEvent(AdEvent.ERROR, null, "broken");
        idleNow();
        assertEquals(nCopies(4, O + "Cancel()"), calls(O));
        NativeGame.reset();
        setAdAvailable(true);
        offerwall.onResume();
        idleNow();
        // Offline, the show leaves the fetched placement ready, sends one offline notification and
        // no offerwall callback.
        goOffline(activity);
        offerwall.showOfferWall("credits");
        idleNow();
        assertTrue(isAdReady("Store Open Credits"));
        assertEquals(asList("InternetUtils.showOfflineNotification()"), calls("InternetUtils."));
        assertEquals(asList(), calls(O));
    }
}
