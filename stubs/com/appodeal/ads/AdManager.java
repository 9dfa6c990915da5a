// Stand-in for the Appodeal SDK's banner manager (not served by any registry): holds the ad units and
// records, in order, what the adapters report to it, for a test or example to read.
package com.appodeal.ads;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdManager {

    public enum Priority { NORMAL, PRECACHE }

    // One report: type is "requested", "loaded", "failed" or "clicked" (adType is -1 for clicks).
    public static class Event {
        public final String type;
        public final int adIndex;
        public final int adType;
        public final BaseAdNetwork network;
        public final boolean smartBanner;

        Event(String type, int adIndex, int adType, BaseAdNetwork network, boolean smartBanner) {
            this.type = type;
            this.adIndex = adIndex;
            this.adType = adType;
            this.network = network;
            this.smartBanner = smartBanner;
        }

        @Override
        public String toString() {
            return type + "(" + adIndex + "," + adType + "," + network + (smartBanner ? ",smart)" : ")");
        }
    }

    // The ad units by index, with the params Appodeal hands each adapter; a test fills this list.
    public static final List<AdRequest> adUnits = Collections.synchronizedList(new ArrayList<AdRequest>());
    public static boolean smartBannersEnabled;
    public static boolean tabletBannersEnabled;

    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    // The largest banner that fits: the screen of Appodeal.context in dp.
    public static int getMaxWidth() {
        DisplayMetrics m = metrics();
        return Math.round(m.widthPixels / m.density);
    }

    public static int getMaxHeight() {
        DisplayMetrics m = metrics();
        return Math.round(m.heightPixels / m.density);
    }

    private static DisplayMetrics metrics() {
        Context context = Appodeal.context;
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    void onAdRequested(int adIndex, int adType, BaseAdNetwork network) {
        events.add(new Event("requested", adIndex, adType, network, false));
    }

    public void onAdLoaded(int adIndex, int adType, BaseAdNetwork network) {
        events.add(new Event("loaded", adIndex, adType, network, false));
    }

    public void onAdLoaded(int adIndex, int adType, BaseAdNetwork network, boolean smartBanner) {
        events.add(new Event("loaded", adIndex, adType, network, smartBanner));
    }

    public void onAdLoadFailed(int adIndex, int adType, BaseAdNetwork network) {
        events.add(new Event("failed", adIndex, adType, network, false));
    }

    public void onAdClicked(int adIndex, BaseAdNetwork network) {
        events.add(new Event("clicked", adIndex, -1, network, false));
    }
}
