// Stand-in for the NativeX SDK's reward listener (not served by any registry): only the members this project calls.
package com.nativex.monetization.listeners;

import com.nativex.monetization.communication.RedeemRewardData;

public interface RewardListener {
    void onRedeem(RedeemRewardData data);
}
