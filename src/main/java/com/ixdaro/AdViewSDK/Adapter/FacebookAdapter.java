/*
 * Wraps Audience Network behind the adapter methods. Each load method builds an ad object with its
 * listener and marks the format loading, then onAdLoaded or onError sets it ready or idle. After a
 * show closes, the interstitial and rewarded listeners reload the same object, and hideNative
 * reloads the same NativeAd, so the listeners attached at load keep handling the results.
 * Interstitial and video outcomes go to the caller through the shared adCallBack field. The banner
 * attaches itself on load if showBanner was called and hideBanner has not been called since.
 */
package com.ixdaro.AdViewSDK.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ixdaro.AdViewSDK.AdManager;
import com.ixdaro.NativeUtil;

import org.json.JSONObject;

/**
 * Adapter that drives banner, interstitial, rewarded video and native ads through Audience Network,
 * with one ad object per format and the ready/loading flags from AdBaseAdapter. AdManager calls its
 * shows without asking whether they are ready, so a show with nothing loaded starts a load.
 */
public class FacebookAdapter extends AdBaseAdapter {
    private static final String TAG = "Facebook";
    /**
     * Replaced by each loadBannerAds call; hideBanner reloads it in place.
     */
    private AdView mBannerAd;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardVideoAd;
    private NativeAd mNativeAd;
    /**
     * Container from the last showNative; null means nothing is shown.
     */
    private ViewGroup mNativeView;
    // Shared by interstitial and video, like GDTAdapter's.
    private AdManager.AdCallBack adCallBack;

    private static FacebookAdapter _ins;

    /**
     * Creates the single adapter on the first call and returns it after that.
     */
    public static FacebookAdapter ins() {
        if (_ins == null) {
            _ins = new FacebookAdapter();
        }
        return _ins;
    }

    @Override
    public void initAd(Activity activity, String appID, String bannerKey, String interKey, String videoKey, String nativeKey, String floatKey, String otherKey) {
        super.initAd(activity, appID, bannerKey, interKey, videoKey, nativeKey, floatKey, otherKey);
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] Init Ad - " + allKey());
        }
        // No key is passed to the SDK here, so within this class mAppId only appears in the debug
        // log.
        AudienceNetworkAds.initialize(activity);
    }

    @Override
    public void showBanner() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showBanner");
        }
        isTryShowBanner = true;
        // A ready banner is detached from any earlier parent and added full width at the bottom
        // center over the activity content. Otherwise a load starts, and onAdLoaded comes back
        // here while isTryShowBanner stays true.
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
            NativeUtil.removeSelfFromParent(mBannerAd);
            mBannerAd.setVisibility(View.GONE);
            isBannerReady = false;
            isBannerLoading = true;
            // The same AdView is reloaded with its listener. It is attached again only after a new
            // showBanner sets isTryShowBanner.
            mBannerAd.loadAd();
        }
    }

    @Override
    public void showInter(AdManager.AdCallBack callBack) {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showInter");
        }
        // The callback is stored only when a show happens, so a show that starts a load keeps the
        // previous callback.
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
        // Stored even when this only starts a load, replacing any earlier show's callback.
        adCallBack = callBack;
        if (mRewardVideoAd != null && isVideoReady) {
            // Cleared so only an onRewardedVideoCompleted during this play can make Status true.
            isVideoPlayFinish = false;
            mRewardVideoAd.show();
        } else {
            loadRewardAds();
        }
    }

    /**
     * The loaded ad is rendered as the container's only child. With nothing loaded this only
     * requests an ad.
     */
    @Override
    public void showNative(ViewGroup container) {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showNative");
        }
        mNativeView = container;
        if (mNativeAd != null && isNativeReady) {
            mNativeView.removeAllViews();
            // NativeAdView.render builds the view from the loaded ad, and clearing the container
            // first keeps that view the only child.
            mNativeView.addView(NativeAdView.render(mActivity, mNativeAd));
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
        if (mNativeView != null) {
            mNativeView.setVisibility(View.GONE);
            // The container itself leaves its parent and stays detached until the caller adds it
            // back.
            NativeUtil.removeSelfFromParent(mNativeView);
            mNativeView = null;
            // Readiness drops before the reload, so a showNative during it calls loadNativeAds,
            // which returns because isNativeLoading is set.
            isNativeReady = false;
            if (mNativeAd != null) {
                // Reloads the existing NativeAd so its listener from loadNativeAds handles the
                // result. With no ad held, nothing is requested.
                isNativeLoading = true;
                mNativeAd.loadAd();
            }
        }
    }

    /**
     * Destroys and nulls each ad object held. The flags and mNativeView are left unchanged.
     */
    public void onDestroy() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] onDestroy");
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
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
        if (mBannerKey == null || mBannerKey.isEmpty()) {
            return;
        }
        if (mBannerAd != null && mBannerAd.getParent() != null) {
            NativeUtil.removeSelfFromParent(mBannerAd);
        }
        isBannerReady = false;
        // BANNER_HEIGHT_50 fixes the height, and showBanner's layout gives the full width.
        mBannerAd = new AdView(mActivity, mBannerKey, AdSize.BANNER_HEIGHT_50);
        mBannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onError Error Code:" + adError.getErrorCode() + " Msg:" + adError.getErrorMessage());
                }
                isBannerReady = false;
                isBannerLoading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onAdLoaded");
                }
                isBannerReady = true;
                isBannerLoading = false;
                // The banner was set GONE before loading, so a pending showBanner request attaches
                // it now; otherwise it waits hidden.
                if (isTryShowBanner && mBannerAd.getVisibility() != View.VISIBLE) {
                    showBanner();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onAdClicked");
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onLoggingImpression");
                }
            }
        });
        // Stays hidden until showBanner attaches it. onAdLoaded and hideBanner both test this
        // visibility.
        mBannerAd.setVisibility(View.GONE);
        isBannerLoading = true;
        mBannerAd.loadAd();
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
        // Each call creates a new InterstitialAd, while a dismissal reloads this same object.
        mInterstitialAd = new InterstitialAd(mActivity, mInterKey);
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onError Error Code:" + adError.getErrorCode() + " Msg:" + adError.getErrorMessage());
                }
                isInterReady = false;
                isInterLoading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onAdLoaded");
                }
                isInterReady = true;
                isInterLoading = false;
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onAdClicked");
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onLoggingImpression");
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onInterstitialDisplayed");
                }
                // onStart fires once the interstitial is on screen.
                if (adCallBack != null) {
                    adCallBack.onStart(new JSONObject());
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onInterstitialDismissed");
                }
                if (adCallBack != null) {
                    adCallBack.onFinish(new JSONObject());
                }
                // Marked loading before loadAd, so a showInter during the refresh reaches
                // loadInterAds, which returns without creating a new object.
                isInterReady = false;
                isInterLoading = true;
                mInterstitialAd.loadAd();
            }
        });
        isInterReady = false;
        isInterLoading = true;
        mInterstitialAd.loadAd();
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
        // Each call creates a new RewardedVideoAd, and a close reloads this same object.
        mRewardVideoAd = new RewardedVideoAd(mActivity, mVideoKey);
        mRewardVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onError Error Code:" + adError.getErrorCode() + " Msg:" + adError.getErrorMessage());
                }
                isVideoReady = false;
                isVideoLoading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onAdLoaded");
                }
                isVideoReady = true;
                isVideoLoading = false;
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onAdClicked");
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onLoggingImpression");
                }
                // The video's start is reported when the impression is logged, since this listener
                // has no separate display event here.
                if (adCallBack != null) {
                    adCallBack.onStart(new JSONObject());
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onRewardedVideoCompleted");
                }
                // The only place isVideoPlayFinish becomes true, so a video closed early reports
                // Status false.
                isVideoPlayFinish = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onRewardedVideoClosed");
                }
                if (adCallBack != null) {
                    // Status is true only when the video completed before the close.
                    JSONObject info = new JSONObject();
                    try {
                        info.put("Status", isVideoPlayFinish);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adCallBack.onFinish(info);
                }
                // Marked loading first, so a showVideo during the refresh cannot start a second
                // request.
                isVideoReady = false;
                isVideoLoading = true;
                mRewardVideoAd.loadAd();
            }
        });
        isVideoReady = false;
        isVideoLoading = true;
        mRewardVideoAd.loadAd();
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
        // Assigned before loading, so hideNative can reload this object even if this first load
        // fails.
        mNativeAd = new NativeAd(mActivity, mNativeKey);
        mNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onMediaDownloaded");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onError Error Code:" + adError.getErrorCode() + " Msg:" + adError.getErrorMessage());
                }
                isNativeReady = false;
                isNativeLoading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onAdLoaded");
                }
                // Only this sets ready; the next showNative then renders the ad instead of
                // loading.
                isNativeReady = true;
                isNativeLoading = false;
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onAdClicked");
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onLoggingImpression");
                }
            }
        });
        isNativeReady = false;
        isNativeLoading = true;
        mNativeAd.loadAd();
    }
}
