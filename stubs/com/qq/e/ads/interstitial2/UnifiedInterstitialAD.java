// Stand-in for the GDT SDK's UnifiedInterstitialAD: every load fills; a show opens, then closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(listener::onADReceive);
    }

    public void show() {
        // Shows nothing: reports opened at once, then closed one main-loop turn later.
        listener.onADOpened();
        handler.post(listener::onADClosed);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
