// Stand-in for Google Mobile Ads' UnifiedNativeAdView: a green frame around the asset views it holds.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
    }

    /**
     * Ignored in this stub; Google Mobile Ads binds the ad here.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
