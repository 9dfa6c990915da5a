// Stand-in for the Appodeal SDK's native ad core (not served by any registry): only the members this project calls.
package com.appodeal.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Native {

    public enum NativeAdType { Auto, NoVideo, Video }

    // Ad data by ad id; the adapters call this one map by two names.
    public static final Map<Integer, NativeAdData> adDataList = new HashMap<>();
    public static final Map<Integer, NativeAdData> adRequests = adDataList;

    // The video preference; the adapters read it under two names, setNativeAdType keeps both in step.
    public static NativeAdType nativeAdType = NativeAdType.Auto;
    public static NativeAdType videoType = NativeAdType.Auto;

    // Calls made on the core from the list screen, e.g. "loadFromList(3,true,0,false)".
    public static final List<String> calls = new ArrayList<>();

    private static final Manager manager = new Manager();

    // stand-in only: a test or example calls this to set the video preference under both names.
    public static void setNativeAdType(NativeAdType type) {
        nativeAdType = type;
        videoType = type;
    }

    public static Manager getManager() {
        return manager;
    }

    public static Manager getCallback() {
        return manager;
    }

    public static void loadFromList(int adId, boolean fromList, int index, boolean header) {
        calls.add("loadFromList(" + adId + "," + fromList + "," + index + "," + header + ")");
    }

    public static void restartLoading(int index, double delaySeconds) {
        calls.add(String.format(Locale.US, "restartLoading(%d,%s)", index, delaySeconds));
    }

    // What a loader reported: type is "loaded", "failed" or "clicked"; ad is set for clicks only.
    public static class Event {
        public final String type;
        public final int adId;
        public final int requestId;
        public final NativeNetworkLoader loader;
        public final NativeAdObject ad;

        Event(String type, int adId, int requestId, NativeNetworkLoader loader, NativeAdObject ad) {
            this.type = type;
            this.adId = adId;
            this.requestId = requestId;
            this.loader = loader;
            this.ad = ad;
        }
    }

    // Receives the loaders' reports and records them in order.
    public static class Manager {
        public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

        public void onLoaded(int adId, int requestId, NativeNetworkLoader loader) {
            events.add(new Event("loaded", adId, requestId, loader, null));
        }

        public void onFailedToLoad(int adId, int requestId, NativeNetworkLoader loader) {
            events.add(new Event("failed", adId, requestId, loader, null));
        }

        public void onLoadFailed(int adId, int requestId, NativeNetworkLoader loader) {
            onFailedToLoad(adId, requestId, loader);
        }

        public void onClicked(int adId, NativeNetworkLoader loader, NativeAdObject ad) {
            events.add(new Event("clicked", adId, -1, loader, ad));
        }
    }
}
