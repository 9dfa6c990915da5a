// Stand-in for the NativeX SDK's MonetizationManager (not served by any registry): only the members this project
// calls. No ad until setAdAvailable(true), no reward until addPendingReward(...); callbacks run on the main thread.
package com.nativex.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonetizationManager {

    private static String sAppId;
    private static boolean sAdAvailable;
    private static RewardListener sRewardListener;
    private static final Set<String> sReadyPlacements = new HashSet<String>();
    private static final List<Reward> sPendingRewards = new ArrayList<Reward>();

    // stand-in only: a test or example calls this to let fetches find an ad (or not).
    public static void setAdAvailable(boolean available) {
        sAdAvailable = available;
    }

    // stand-in only: a test or example calls this; the reward is handed out by the next redeemRewards().
    public static void addPendingReward(String rewardId, String rewardName, double amount) {
        sPendingRewards.add(new Reward(rewardId, rewardName, amount));
    }

    // stand-in only: a test or example reads the app id of the current session (null if none).
    public static String getSessionAppId() {
        return sAppId;
    }

    // stand-in only: a test or example calls this to forget the session, ads and rewards (a new process).
    public static void reset() {
        sAppId = null;
        sAdAvailable = false;
        sRewardListener = null;
        sReadyPlacements.clear();
        sPendingRewards.clear();
    }

    public static void createSession(Activity activity, String appId, final SessionListener listener) {
        final boolean success = appId != null && appId.length() > 0;
        sAppId = success ? appId : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.createSessionCompleted(success, success, null);
            }
        });
    }

    public static void setRewardListener(RewardListener listener) {
        sRewardListener = listener;
    }

    public static void redeemRewards() {
        if (sAppId == null || sPendingRewards.isEmpty()) {
            return;
        }
        final RedeemRewardData data = new RedeemRewardData(sPendingRewards);
        sPendingRewards.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (sRewardListener != null) {
                    sRewardListener.onRedeem(data);
                }
            }
        });
    }

    public static void fetchAd(Activity activity, String placement, OnAdEventV2 listener) {
        if (sAppId == null) {
            report(listener, AdEvent.ERROR, placement, "No session");
        } else if (sAdAvailable) {
            sReadyPlacements.add(placement);
            report(listener, AdEvent.FETCHED, placement, "Ad fetched");
        } else {
            report(listener, AdEvent.NO_AD, placement, "No ad available");
        }
    }

    public static boolean isAdReady(String placement) {
        return sReadyPlacements.contains(placement);
    }

    // A ready ad is shown and, in this stand-in, closed right away: DISPLAYED then DISMISSED.
    public static void showReadyAd(Activity activity, String placement, OnAdEventV2 listener) {
        if (!sReadyPlacements.remove(placement)) {
            report(listener, AdEvent.ERROR, placement, "No ad ready");
            return;
        }
        report(listener, AdEvent.DISPLAYED, placement, "Ad displayed");
        report(listener, AdEvent.DISMISSED, placement, "Ad dismissed");
    }

    private static void report(final OnAdEventV2 listener, final AdEvent event, String placement,
                               final String message) {
        final AdInfo info = new AdInfo(placement);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onEvent(event, info, message);
            }
        });
    }
}
