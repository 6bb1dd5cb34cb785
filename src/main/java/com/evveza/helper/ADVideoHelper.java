package com.evveza.helper;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evveza.constant.IJNIConst;
import com.evveza.util.JNIHelper;

import org.cocos2dx.lua.AppActivity;

/**
 * Singleton holding at most one loaded rewarded ad at a time. init must run before any other call,
 * because loading and showing both use appActivity.
 */
public class ADVideoHelper {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static ADVideoHelper helper = null;
    private RewardedAd rewardedAd;
    private AppActivity appActivity;
    private ADVideoHelper() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ADVideoHelper getInstance() {
        if (helper == null) {
            helper = new ADVideoHelper();
        }
        return helper;
    }

    public void init(AppActivity appActivity) {
        this.appActivity = appActivity;

        // Init the Google Mobile Ads SDK
        MobileAds.initialize(appActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Preloads an ad with isPrompt 0, so a failure here is only logged and nothing is reported
        // back.
        loadRewardedAd(0);
    }

    /**
     * isPrompt is 1 only when a show request found no ad. The SDK load is started on the UI
     * thread.
     */
    private void loadRewardedAd(final int isPrompt) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * Load an ad.
                 */
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                // Completes asynchronously. Until onAdLoaded runs, showRewardedVideo still sees
                // null and starts another load.
                RewardedAd.load(appActivity, AD_UNIT_ID,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                rewardedAd = ad;
                                Log.d("AdMob", "Ad was loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("AdMob", loadAdError.toString());
                                rewardedAd = null;
                                // Report the failure only when the load was triggered by a show request
                                if (isPrompt == 1) {
                                    JNIHelper.sendJniCallback(
                                            IJNIConst.CMDJTL.ADMOB,
                                            IJNIConst.AdMobSDK.NO_AD_TO_SHOW,
                                            "");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Shows a loaded ad if there is one. Otherwise it starts a load with isPrompt 1; a successful
     * load is only stored, so the ad appears on the next call. A shown ad is spent, so it is
     * dropped and the next one preloaded.
     */
    public void showRewardedVideo() {
        /**
         * Show the loaded ad, or load one if none is available.
         */
        if (rewardedAd != null) {
            rewardedAd.show(appActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.e("AdMob", "AD->User Get Reward rewardAmount=" + rewardItem.getAmount() + "  rewardType=" + rewardItem.getType());
                    JNIHelper.sendJniCallback(
                            IJNIConst.CMDJTL.ADMOB,
                            IJNIConst.AdMobSDK.REWARDED,
                            "");
                }
            });
            rewardedAd = null;
            loadRewardedAd(0);
        } else {
            loadRewardedAd(1);
        }
    }
}
