package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appfireworks.android.track.AppTracker;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does MoPub's part for the AppFireworks custom event: MoPub loads the class its ad unit names with
 * the unit's server extras, shows it once loaded and invalidates it once dismissed. The AppFireworks
 * stand-in is given an ad first; prints what MoPub heard and what AppTracker received.
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubShowsAppFireworks {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Given an ad before loading, so the load can reach onInterstitialLoaded.
        AppTracker.setAdAvailable(true);
        // Created by name through its no-argument constructor, as MoPub does for the class its ad
        // unit names, so that constructor must exist.
        final CustomEventInterstitial event = (CustomEventInterstitial)
                Class.forName("com.mopub.mobileads.AppFireworksInterstitial").getDeclaredConstructor().newInstance();
        // Local extras are empty; the server extras carry the location code the custom event
        // receives.
        event.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            public void onInterstitialLoaded() {
                System.out.println("MoPub: loaded, showing");
                event.showInterstitial();
            }

            public void onInterstitialFailed(MoPubErrorCode errorCode) {
                System.out.println("MoPub: failed " + errorCode);
            }

            public void onInterstitialShown() {
                System.out.println("MoPub: shown");
            }

            public void onInterstitialDismissed() {
                System.out.println("MoPub: dismissed, invalidating");
                event.onInvalidate();
            }
        }, new HashMap<String, Object>(), Collections.singletonMap("location_code", "level_end"));
        // Runs the callbacks posted to the main thread, so MoPub's lines print before AppTracker's
        // calls.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== AppTracker received: " + AppTracker.getCalls());
    }
}
