/*
 * Calls AppActivity's rewarded-video and in-app rating entry points. Each test then checks, in
 * order, the script calls and the lines logged under AdManager, TAG and AppActivity.
 */
package com.cocos.game;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class AdsAndRatingTest extends AppTestBase {
    /**
     * The one script call both a shown ad and a failed show must produce, so the script always
     * gets an answer.
     */
    private static final String COMPLETE = "window.Java2TypeScript.ViewRewardAdComplete();";

    @Test
    public void rewardedAdAnswersOnRewardAndLoadsANewOneAfterDismiss() {
        AppActivity.showRewardedVideo();
        assertEquals(Collections.singletonList(COMPLETE), scriptCalls());
        // A new ad loads only after the shown one is dismissed.
        assertEquals(Arrays.asList("onAdShowedFullScreenContent", "onAdDismissedFullScreenContent", "onAdLoaded"),
                logs("AdManager"));
    }

    @Test
    public void failedShowAnswersAndWithNoAdLoadedTheAnswerComesAtOnce() {
        // With the activity finishing, the first show fails, and the ad that loads after the
        // failure is not used by the second call.
        m_activity.finish();
        AppActivity.showRewardedVideo();
        AppActivity.showRewardedVideo();
        assertEquals(Arrays.asList(COMPLETE, COMPLETE), scriptCalls());
        // The second call found no ad ready and answered at once, logging this line.
        assertEquals(Collections.singletonList("The rewarded ad wasn't ready yet."), logs("TAG"));
        assertEquals(Arrays.asList("onAdFailedToShowFullScreenContent", "onAdLoaded", "onAdLoaded"), logs("AdManager"));
    }

    @Test
    public void inAppRatingLaunchesTheReviewFlow() {
        AppActivity.inappRating();
        // The review flow succeeded and ran to its end message.
        assertEquals(Arrays.asList("inappRating", "inappRating isSuccessful", "inappRating end"), logs("AppActivity"));
    }
}
