/*
 * Exercises the AppFireworks interstitial adapter against the AppTracker stub, recording each
 * listener callback in order in heard. The stub posts module events to the main looper, so tests
 * call idleNow before checking what was heard. The stub's ad-available switch is static and is set
 * at the start of each test.
 */
package com.mopub.mobileads;

import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;
import static com.bravador.dinhunter.LaunchedGame.idleNow;

import android.app.Activity;
import android.content.Context;

import com.appfireworks.android.track.AppTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFireworksInterstitialTest {
    private final List<String> heard = new ArrayList<String>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Loads a new adapter with only a location_code server extra and empty local extras, and
     * passes a null or empty code through as given.
     */
    private AppFireworksInterstitial load(Context context, String locationCode) {
        Map<String, String> serverExtras = new HashMap<String, String>();
        serverExtras.put("location_code", locationCode);
        AppFireworksInterstitial ad = new AppFireworksInterstitial();
        ad.loadInterstitial(context, new CustomEventInterstitial.CustomEventInterstitialListener() {
            public void onInterstitialLoaded() { heard.add("loaded"); }
            public void onInterstitialFailed(MoPubErrorCode code) { heard.add("failed " + code); }
            public void onInterstitialShown() { heard.add("shown"); }
            public void onInterstitialDismissed() { heard.add("dismissed"); }
        }, new HashMap<String, Object>(), serverExtras);
        return ad;
    }

    @Test
    public void aCachedModuleIsLoadedShownAndDismissed() {
        AppTracker.setAdAvailable(true);
        AppFireworksInterstitial ad = load(activity, "level_end");
        // With an ad available, the stub's cached event must reach the listener as loaded before
        // showInterstitial runs. The stub's loaded and closed events are then heard as shown and
        // dismissed.
        idleNow();
        ad.showInterstitial();
        idleNow();
        assertEquals(asList("loaded", "shown", "dismissed"), heard);
    }

    @Test
    public void badExtrasNonActivityOrNoAdFailAndInvalidateSilences() {
        AppTracker.setAdAvailable(false);
        load(activity, null);
        load(activity, "");
        load(activity.getApplicationContext(), "level_end");
        load(activity, "level_end");
        AppTracker.setAdAvailable(true);
        load(activity, "level_end").onInvalidate();
        idleNow();
        // Five loads are made, yet the test expects exactly three "failed UNSPECIFIED" and no
        // "loaded" once idleNow drains the stub's posted events, so the invalidated last load must
        // add nothing.
        assertEquals(nCopies(3, "failed UNSPECIFIED"), heard);
    }
}
