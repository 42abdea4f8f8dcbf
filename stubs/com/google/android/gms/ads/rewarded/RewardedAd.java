// Stand-in for Google Mobile Ads' RewardedAd: an ad loads later on the main looper; a show runs
// the callbacks of an ad watched to its end, or fails on a finishing activity.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback m_callback = new FullScreenContentCallback() {
    };

    /**
     * The ad unit id and request are ignored, and onAdFailedToLoad is never called.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_callback = callback;
    }

    /**
     * The callbacks run inside show itself, and one ad can be shown more than once, unlike the
     * library's single-use ad.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (activity.isFinishing()) {
            m_callback.onAdFailedToShowFullScreenContent(new AdError(4, "The activity is finishing.", "stub"));
            return;
        }
        m_callback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(new RewardItem() {
        });
        m_callback.onAdDismissedFullScreenContent();
    }
}
