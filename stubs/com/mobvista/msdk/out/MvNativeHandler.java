// Stand-in for the Mobvista SDK's native handler (not served by any registry): only the members this project calls.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {

    private static final List<Campaign> availableCampaigns = new ArrayList<>();
    private static String loadError;
    private static MvNativeHandler lastInstance;

    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;
    private final List<View> registeredViews = new ArrayList<>();

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
        lastInstance = this;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    // stand-in only: a test or example calls this; loads return up to "ad_num" of these campaigns.
    public static void setAvailableCampaigns(Campaign... campaigns) {
        availableCampaigns.clear();
        availableCampaigns.addAll(Arrays.asList(campaigns));
    }

    // stand-in only: a test or example calls this; a non-null error is reported after any campaigns were delivered.
    public static void setLoadError(String error) {
        loadError = error;
    }

    // stand-in only: a test or example reads the last handler created and what it recorded.
    public static MvNativeHandler getLastInstance() {
        return lastInstance;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public List<View> getRegisteredViews() {
        return registeredViews;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Object num = properties.get("ad_num");
        int max = num instanceof Integer ? (Integer) num : 1;
        final List<Campaign> campaigns = new ArrayList<>();
        for (Campaign campaign : availableCampaigns) {
            if (campaigns.size() >= max) {
                break;
            }
            campaigns.add(campaign);
        }
        final String error = campaigns.isEmpty() && loadError == null ? "no fill" : loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!campaigns.isEmpty()) {
                    listener.onAdLoaded(campaigns, 0);
                }
                if (error != null) {
                    listener.onAdLoadError(error);
                }
            }
        });
    }

    // A registered view reports its clicks to the listener as a click on the campaign.
    public void registerView(View view, final Campaign campaign) {
        registeredViews.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            }
        });
    }

    public void unregisterView(View view, Campaign campaign) {
        if (view != null && registeredViews.remove(view)) {
            view.setOnClickListener(null);
        }
    }
}
