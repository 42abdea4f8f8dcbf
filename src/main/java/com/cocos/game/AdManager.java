/*
 * Shows rewarded video ads for the game and reports to its script through the Cocos JavaScript
 * bridge. A lazily created singleton holds the activity passed to Init, while the loaded ad lives
 * in the static s_rewardedAd. Init starts the Mobile Ads SDK and the first load, and each
 * dismissal or failure to show clears the ad and loads another. showRewardedVideo moves to the UI
 * thread to show the ad. No ad ready, a failure to show, or an earned reward each call
 * ViewRewardAdComplete on the game thread; a plain dismissal does not. Init must run first, since
 * showing and loading both use the stored activity.
 */
package com.cocos.game;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdManager {

    private static final String TAG="AdManager";

    /**
     * Ad unit identifier sent with each load request in loadRewardedAd.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
        private static final long COUNTER_TIME = 10;
        private static final int GAME_OVER_REWARD = 1;
        private Activity m_activity = null;
        /**
         * The single ad ready to show, or null while none is loaded or after one has been
         * dismissed or failed to show. Being static, it outlives DestroyInstance and is seen by
         * any new instance.
         */
        private static RewardedAd s_rewardedAd;
        boolean isLoading;

    /**
     * Init must have run first. Does nothing while m_activity is null.
     */
    public static void showRewardedVideo() {

        Activity activity = GetInstance().m_activity;
        if (activity != null) {
            // Showing an ad is done on the UI thread, so the whole decision is posted there and
            // reads s_rewardedAd only when it runs.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Local snapshot: the callbacks below set the static field to null, while show
                    // keeps working on the ad it started with.
                    RewardedAd ad = s_rewardedAd;
                    // No ad is loaded, so the script is answered at once rather than left waiting.
                    if (ad == null) {
                        Log.d("TAG", "The rewarded ad wasn't ready yet.");
                        // Starts a load so a later call can find an ad ready.
                        AdManager.GetInstance().loadRewardedAd();
                        // evalString has to run on the game thread, so the answer is posted there
                        // from the UI thread.
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("window.Java2TypeScript.ViewRewardAdComplete();");
                            }
                        });
                        return;
                    }
                    // The lifecycle callbacks are attached before show so that dismissal and show
                    // failure are both seen.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when the ad dismissed full screen content.

                            s_rewardedAd = null;
                            Log.d(TAG, "onAdDismissedFullScreenContent");
                            // An ad is shown once, so the reference was cleared first;
                            // loadRewardedAd only requests when s_rewardedAd is null, so this
                            // order is what lets the reload happen.
                            AdManager.GetInstance().loadRewardedAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.

                            Log.d(TAG, "onAdFailedToShowFullScreenContent");
                            s_rewardedAd = null;
                            AdManager.GetInstance().loadRewardedAd();
                            // The script is answered here as for a missing ad, so it is not left
                            // waiting after a failed show.
                            CocosHelper.runOnGameThread(new Runnable() {
                                @Override
                                public void run() {
                                    CocosJavascriptJavaBridge.evalString("window.Java2TypeScript.ViewRewardAdComplete();");
                                }
                            });
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d(TAG, "onAdShowedFullScreenContent");
                        }
                    });
                    // The reward listener is how a shown ad answers the script; dismissal alone
                    // sends nothing.
                    ad.show(GetInstance().m_activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            CocosHelper.runOnGameThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("TAG", "The user earned the reward.");
                                    CocosJavascriptJavaBridge.evalString("window.Java2TypeScript.ViewRewardAdComplete();");
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Created on first use by GetInstance and cleared by DestroyInstance.
     */
    private static AdManager s_instance = null;

    /**
     * Drops the activity and the instance; the next GetInstance builds a fresh one with no
     * activity, so Init must run again before ads can load or show.
     */
    public static void DestroyInstance() {
        if (s_instance != null) {
            synchronized (AdManager.class) {
                s_instance.Ondestroy();
                s_instance = null;
            }
        }

    }

    /**
     * Double-checked creation: the outer test skips the lock once an instance exists, and the
     * inner test keeps two threads that both passed it from making two instances.
     */
    public static AdManager GetInstance() {
        if (s_instance == null) {
            synchronized (AdManager.class) {
                if (s_instance == null) {
                    s_instance = new AdManager();
                }
            }
        }
        return s_instance;
    }

    private void Ondestroy() {
        m_activity = null;
    }

    /**
     * The activity is stored first because loadRewardedAd hands it to RewardedAd.load. The
     * initialization listener is empty, so the first load starts without waiting for it.
     */
    public void Init(Activity activity) {
        this.m_activity = activity;
        MobileAds.initialize( activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadRewardedAd();
    }
    /**
     * Requests an ad only when none is held. The result arrives asynchronously: success stores the
     * ad, failure leaves the field null. Nothing retries a failed load until a show attempt,
     * dismissal, show failure or Init calls this again. A call while an earlier load is pending
     * starts another request, because only s_rewardedAd is checked.
     */
    private void loadRewardedAd() {
        if (s_rewardedAd == null) {
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(m_activity,
                    AD_UNIT_ID,
                    adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            s_rewardedAd = rewardedAd;
                            Log.d(TAG, "onAdLoaded");
                            isLoading = false;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d(TAG, loadAdError.getMessage());
                            s_rewardedAd = null;
                            isLoading = false;
                        }
                    });
        }
    }

}
