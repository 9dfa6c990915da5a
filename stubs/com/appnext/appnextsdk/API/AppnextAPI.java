// Stand-in for the Appnext SDK's native API (not served by any registry): only the members this project calls.
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppnextAPI {

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }

    private static final List<AppnextAd> availableAds = new ArrayList<>();
    private static String loadError;
    private static AppnextAPI lastInstance;

    private final String placementId;
    private String creativeType;
    private AppnextAdListener listener;
    private final List<AppnextAd> clicked = new ArrayList<>();
    private final List<AppnextAd> impressions = new ArrayList<>();

    public AppnextAPI(Context context, String placementId) {
        this.placementId = placementId;
        lastInstance = this;
    }

    // stand-in only: a test or example calls this; loads return up to the requested count of these ads.
    public static void setAvailableAds(AppnextAd... ads) {
        availableAds.clear();
        availableAds.addAll(Arrays.asList(ads));
    }

    // stand-in only: a test or example calls this; a non-null error is reported after any ads were delivered.
    public static void setLoadError(String error) {
        loadError = error;
    }

    // stand-in only: a test or example reads the last API created and what it recorded.
    public static AppnextAPI getLastInstance() {
        return lastInstance;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public List<AppnextAd> getClickedAds() {
        return clicked;
    }

    public List<AppnextAd> getImpressedAds() {
        return impressions;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setAdListener(AppnextAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(AppnextAdRequest request) {
        final ArrayList<AppnextAd> ads = new ArrayList<>();
        for (AppnextAd ad : availableAds) {
            if (ads.size() >= request.count) {
                break;
            }
            ads.add(ad);
        }
        final String error = ads.isEmpty() && loadError == null ? "No Ads" : loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ads.isEmpty()) {
                    listener.onAdsLoaded(ads);
                }
                if (error != null) {
                    listener.onError(error);
                }
            }
        });
    }

    public void adClicked(AppnextAd ad) {
        clicked.add(ad);
    }

    public void adImpression(AppnextAd ad) {
        impressions.add(ad);
    }
}
