// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be had here. Only the members
// that the game calls, under the SDK's names.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
