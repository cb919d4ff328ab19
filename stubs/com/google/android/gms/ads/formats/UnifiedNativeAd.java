// Stand-in for Google Mobile Ads' UnifiedNativeAd: an ad whose only asset is its headline.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() {
        // Fixed here; in Google Mobile Ads it comes from the loaded ad.
        return "AdMob native";
    }

    public void destroy() {
    }
}
