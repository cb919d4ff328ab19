// Stand-in for the GDT SDK's RewardVideoAD: every load fills; a show plays to the end, rewards, closes.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * Never calls onVideoCached, unlike the GDT SDK.
     */
    public void loadAD() {
        handler.post(listener::onADLoad);
    }

    public void showAD() {
        listener.onADShow();
        handler.post(() -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
    }
}
