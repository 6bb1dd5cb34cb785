// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be had here. Only the members
// that the game calls, under the SDK's names.
// A load succeeds when the device has a connected network and fails when it has none; showing an
// ad earns its reward at once, and an ad that was shown once shows no more.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class RewardedAd {
    /** The SDK's code for a load that failed for want of a network. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            RewardedAdLoadCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Fetches no ad and ignores adUnitId and request, whereas the SDK calls back later,
            // after a network fetch.
            callback.onAdLoaded(new RewardedAd());
        } else {
            callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "No network connection."));
        }
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) {
            return;
        }
        shown = true;
        listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                // Fixed here; the SDK gives the ad unit's configured amount and type.
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        });
    }
}
