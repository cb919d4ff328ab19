/*
 * Wraps Google Mobile Ads behind the adapter methods. Each load method builds a fresh ad object
 * for its format, marks the format loading, and lets the SDK listener set it ready or idle. A show
 * method uses the object only when it is ready; otherwise it starts a load, so a first show
 * usually just fetches and a later one displays. Interstitial and rewarded results reach the
 * caller through the single adCallBack field, which the show methods overwrite. The banner is the
 * one format that shows itself once loaded, guided by isTryShowBanner.
 */
package com.ixdaro.AdViewSDK.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixdaro.AdViewSDK.AdManager;
import com.ixdaro.NativeUtil;

import org.json.JSONObject;

/**
 * Adapter that drives banner, interstitial, rewarded video and native ads through Google Mobile
 * Ads, with one ad object per format and the ready/loading flags from AdBaseAdapter.
 */
public class AdMobAdapter extends AdBaseAdapter {
    private static final String TAG = "AdMob";
    /**
     * Built anew by each loadBannerAds call. It is kept across hide and show, so the same view is
     * reattached each time.
     */
    private AdView mBannerAd;
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    private UnifiedNativeAd mNativeAd;
    /**
     * Container from the last showNative. hideNative treats a non-null value as a native ad on
     * screen.
     */
    private ViewGroup mNativeView;
    // Shared by interstitial and video, like GDTAdapter's.
    private AdManager.AdCallBack adCallBack;

    private static AdMobAdapter _ins;

    /**
     * Creates the single adapter on the first call; all ad state lives in that one object.
     */
    public static AdMobAdapter ins() {
        if (_ins == null) {
            _ins = new AdMobAdapter();
        }
        return _ins;
    }

    @Override
    public void initAd(Activity activity, String appID, String bannerKey, String interKey, String videoKey, String nativeKey, String floatKey, String otherKey) {
        super.initAd(activity, appID, bannerKey, interKey, videoKey, nativeKey, floatKey, otherKey);
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] Init Ad - " + allKey());
        }
        // Starts the SDK with the app id from the config.
        MobileAds.initialize(activity, appID);
    }

    @Override
    public void showBanner() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showBanner");
        }
        isTryShowBanner = true;
        // A ready banner is detached from any earlier parent, then added full width at the bottom
        // center over the activity content. Otherwise a load starts, and onAdLoaded calls back
        // into this method because isTryShowBanner is now true.
        if (mBannerAd != null && isBannerReady) {
            NativeUtil.removeSelfFromParent(mBannerAd);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mActivity.addContentView(mBannerAd, layoutParams);
            mBannerAd.setVisibility(View.VISIBLE);
        } else {
            loadBannerAds();
        }
    }

    @Override
    public void hideBanner() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] hideBanner");
        }
        isTryShowBanner = false;
        // Only a visible banner is detached and reloaded.
        if (mBannerAd != null && mBannerAd.getVisibility() == View.VISIBLE) {
            // Reloading the same AdView keeps its listener. When the refresh loads, onAdLoaded
            // sees isTryShowBanner false and leaves the banner hidden until the next showBanner.
            NativeUtil.removeSelfFromParent(mBannerAd);
            mBannerAd.setVisibility(View.GONE);
            isBannerReady = false;
            isBannerLoading = true;
            mBannerAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void showInter(AdManager.AdCallBack callBack) {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showInter");
        }
        // The callback is stored only when a show happens. While a load is started instead, an
        // earlier caller's callback stays in place.
        if (mInterstitialAd != null && isInterReady) {
            adCallBack = callBack;
            mInterstitialAd.show();
        } else {
            loadInterAds();
        }
    }

    @Override
    public void showVideo(AdManager.AdCallBack callBack) {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showVideo");
        }
        // Stored before the ready check, so even when this only starts a load, the callback
        // replaces the one from any previous show.
        adCallBack = callBack;
        if (mRewardedAd != null && isVideoReady) {
            // Cleared so the reward of an earlier play cannot mark this one finished.
            isVideoPlayFinish = false;
            mRewardedAd.show(mActivity, new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onRewardedAdOpened");
                    }
                    if (adCallBack != null) {
                        adCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onUserEarnedReward");
                    }
                    isVideoPlayFinish = true;
                }

                @Override
                public void onRewardedAdClosed() {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onRewardedAdClosed");
                    }
                    if (adCallBack != null) {
                        // Status is true only when the reward was earned before the close.
                        JSONObject info = new JSONObject();
                        try {
                            info.put("Status", isVideoPlayFinish);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adCallBack.onFinish(info);
                    }
                    // A rewarded ad shows once, so the next one is a new object.
                    isVideoReady = false;
                    // isVideoLoading is already false because the last load finished, so
                    // loadRewardAds is not skipped.
                    loadRewardAds();
                }
            });
        } else {
            loadRewardAds();
        }
    }

    /**
     * The loaded ad is placed in a native ad view as the container's only child. With nothing
     * loaded this only requests an ad.
     */
    @Override
    public void showNative(ViewGroup container) {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showNative");
        }
        mNativeView = container;
        if (mNativeAd != null && isNativeReady) {
            // Each call builds a new UnifiedNativeAdView holding only a white headline TextView,
            // and setNativeAd ties the ad to that view.
            UnifiedNativeAdView adView = new UnifiedNativeAdView(mActivity);
            TextView headline = new TextView(mActivity);
            headline.setText(mNativeAd.getHeadline());
            headline.setTextColor(Color.WHITE);
            adView.addView(headline);
            adView.setNativeAd(mNativeAd);
            // Clearing first keeps the ad view the only child, even when showNative runs twice on
            // one container.
            mNativeView.removeAllViews();
            mNativeView.addView(adView);
            mNativeView.setVisibility(View.VISIBLE);
        } else {
            loadNativeAds();
        }
    }

    @Override
    public void hideNative() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] hideNative");
        }
        // mNativeView is null until showNative runs, so hiding before any show does nothing, not
        // even a reload.
        if (mNativeView != null) {
            mNativeView.setVisibility(View.GONE);
            // The caller's container itself is taken out of its parent, not just emptied. It stays
            // detached until the caller adds it back.
            NativeUtil.removeSelfFromParent(mNativeView);
            mNativeView = null;
            if (mNativeAd != null) {
                // The shown ad is destroyed and dropped, so the reload below supplies a new
                // UnifiedNativeAd.
                mNativeAd.destroy();
                mNativeAd = null;
            }
            isNativeReady = false;
            loadNativeAds();
        }
    }

    /**
     * Destroys the banner and native ads and drops the interstitial and rewarded references. The
     * flags are left as they are.
     */
    public void onDestroy() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] onDestroy");
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        mInterstitialAd = null;
        mRewardedAd = null;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void loadBannerAds() {
        // Checked before the key, so a request in flight is never replaced by a new AdView.
        if (isBannerLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadBannerAds");
        }
        // An empty key, as from a config missing it, makes this a no-op and leaves the banner
        // unready.
        if (mBannerKey == null || mBannerKey.isEmpty()) {
            return;
        }
        // The old AdView is detached before the field is replaced.
        if (mBannerAd != null && mBannerAd.getParent() != null) {
            NativeUtil.removeSelfFromParent(mBannerAd);
        }
        isBannerReady = false;
        mBannerAd = new AdView(mActivity);
        mBannerAd.setAdSize(AdSize.BANNER);
        mBannerAd.setAdUnitId(mBannerKey);
        mBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onAdLoaded");
                }
                isBannerReady = true;
                isBannerLoading = false;
                // The banner was set GONE before loading, so a pending showBanner request attaches
                // it now. Without that request it waits hidden.
                if (isTryShowBanner && mBannerAd.getVisibility() != View.VISIBLE) {
                    showBanner();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onAdFailedToLoad Error Code:" + errorCode);
                }
                isBannerReady = false;
                isBannerLoading = false;
            }
        });
        // Stays hidden until showBanner attaches it. onAdLoaded and hideBanner both test this
        // visibility.
        mBannerAd.setVisibility(View.GONE);
        isBannerLoading = true;
        mBannerAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void loadInterAds() {
        if (isInterLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadInterAds");
        }
        if (mInterKey == null || mInterKey.isEmpty()) {
            return;
        }
        // Each call creates a new InterstitialAd; after a close, the listener reloads this same
        // object instead.
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(mInterKey);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onAdLoaded");
                }
                isInterReady = true;
                isInterLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onAdFailedToLoad Error Code:" + errorCode);
                }
                isInterReady = false;
                isInterLoading = false;
            }

            @Override
            public void onAdOpened() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onAdOpened");
                }
                if (adCallBack != null) {
                    adCallBack.onStart(new JSONObject());
                }
            }

            @Override
            public void onAdClosed() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onAdClosed");
                }
                if (adCallBack != null) {
                    adCallBack.onFinish(new JSONObject());
                }
                // Marked loading before loadAd, so a showInter during the reload falls into
                // loadInterAds, which returns at once.
                isInterReady = false;
                isInterLoading = true;
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        isInterReady = false;
        isInterLoading = true;
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void loadRewardAds() {
        if (isVideoLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadRewardAds");
        }
        if (mVideoKey == null || mVideoKey.isEmpty()) {
            return;
        }
        // Assigned before loading, so showVideo sees a non-null object but still waits for
        // isVideoReady.
        mRewardedAd = new RewardedAd(mActivity, mVideoKey);
        isVideoReady = false;
        isVideoLoading = true;
        mRewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onRewardedAdLoaded");
                }
                isVideoReady = true;
                isVideoLoading = false;
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onRewardedAdFailedToLoad Error Code:" + errorCode);
                }
                isVideoReady = false;
                isVideoLoading = false;
            }
        });
    }

    @Override
    public void loadNativeAds() {
        if (isNativeLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadNativeAds");
        }
        if (mNativeKey == null || mNativeKey.isEmpty()) {
            return;
        }
        // The loader is local; only the loaded UnifiedNativeAd is kept, in mNativeAd.
        AdLoader adLoader = new AdLoader.Builder(mActivity, mNativeKey)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - NativeAd] onUnifiedNativeAdLoaded");
                        }
                        // Any ad still held is destroyed before the new one replaces it.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = unifiedNativeAd;
                        isNativeReady = true;
                        isNativeLoading = false;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - NativeAd] onAdFailedToLoad Error Code:" + errorCode);
                        }
                        isNativeReady = false;
                        isNativeLoading = false;
                    }
                })
                .build();
        isNativeReady = false;
        isNativeLoading = true;
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
