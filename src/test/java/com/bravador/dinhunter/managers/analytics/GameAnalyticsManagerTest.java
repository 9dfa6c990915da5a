/*
 * Launches the game and checks the GameAnalytics configuration it applies, then checks that each
 * GameAnalyticsManager event method records exactly one event string, in call order.
 */
package com.bravador.dinhunter.managers.analytics;

import static org.junit.Assert.assertEquals;

import com.bravador.dinhunter.DinHunterAndroid;
import com.bravador.dinhunter.LaunchedGame;
import com.bravador.dinhunter.R;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsManagerTest {
    @Test
    public void theAppConfiguresGameAnalyticsAndEachEventReachesIt() throws Exception {
        // Reset before launching so the build, currencies, item types and keys read back are the
        // ones this launch set.
        GameAnalytics.reset();
        DinHunterAndroid activity = LaunchedGame.launch();
        assertEquals("android 5.0.8", GameAnalytics.getBuild());
        assertEquals("[credits, relocations, resupplies]", GameAnalytics.getResourceCurrencies().toString());
        assertEquals("[iap, shop, gameplay, areas, dinos, weapons, ammo, trophy, other]",
                GameAnalytics.getResourceItemTypes().toString());
        // Both keys come from the app's string resources.
        assertEquals(activity.getString(R.string.gameanalytics_game_key), GameAnalytics.getGameKey());
        assertEquals(activity.getString(R.string.gameanalytics_secret_key), GameAnalytics.getSecretKey());

        GameAnalyticsManager ga = LaunchedGame.managers().getGameAnalyticsManager();
        // Add is recorded as Source and subtract as Sink; 10f prints as 10 and 2.5f as 2.5.
        ga.eventResourceAdd("credits", 10f, "gameplay", "trophy");
        ga.eventResourceSubtract("resupplies", 2.5f, "shop", "ammo");
        // A purchase is recorded with the fixed fields iap, shop and google_play around the given
        // currency, amount, item, receipt and signature.
        ga.eventInAppPurchase("USD", 299, "credits_pack", "receipt", "signature");
        ga.eventProgressionStart("ciskin");
        ga.eventProgressionFail("ciskin");
        ga.eventProgressionComplete("ciskin", 120);
        ga.eventCustom("quit");
        // 3f prints as 3 in the design event.
        ga.eventCustomParameter("shots", 3f);
        assertEquals(Arrays.asList("resource:Source:credits:10:gameplay:trophy", "resource:Sink:resupplies:2.5:shop:ammo",
                "business:USD:299:iap:credits_pack:shop:receipt:google_play:signature", "progression:Start:ciskin",
                "progression:Fail:ciskin", "progression:Complete:ciskin:120", "design:quit", "design:shots:3"),
                GameAnalytics.getEvents());
    }
}
