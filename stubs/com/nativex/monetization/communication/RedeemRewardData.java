// Stand-in for the NativeX SDK's redeemed reward batch (not served by any registry): only the members this
// project calls. showAlert records the call instead of drawing the SDK's dialog.
package com.nativex.monetization.communication;

import android.app.Activity;

import com.nativex.monetization.business.reward.Reward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedeemRewardData {

    private static int sAlertsShown;

    private final List<Reward> mRewards;

    public RedeemRewardData(List<Reward> rewards) {
        mRewards = Collections.unmodifiableList(new ArrayList<Reward>(rewards));
    }

    public List<Reward> getRewards() {
        return mRewards;
    }

    public void showAlert(Activity activity) {
        sAlertsShown++;
    }

    // stand-in only: a test or example reads how many reward alerts were shown.
    public static int getAlertsShown() {
        return sAlertsShown;
    }
}
