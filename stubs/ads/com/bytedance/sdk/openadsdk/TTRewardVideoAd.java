// Stand-in for the ad SDK's reward video: showing it "plays" at once, calling back in the order a watched ad does.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean verify, int amount, String name, int code, String msg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        // No video appears in this stub: the callbacks below run at once, in order, on the calling
        // thread.
        Bundle extra = new Bundle();
        extra.putString("mediaExtra", slot.mediaExtra);
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, 1, slot.mediaExtra, 0, "");
        listener.onRewardArrived(true, 0, extra);
        listener.onAdClose();
    }
}
