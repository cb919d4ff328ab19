// Stand-in for Google Mobile Ads' InterstitialAd: every load fills; a show opens, then closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored in this stub; Google Mobile Ads loads for this unit.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(listener::onAdLoaded);
    }

    public void show() {
        listener.onAdOpened();
        handler.post(listener::onAdClosed);
    }
}
