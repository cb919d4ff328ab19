/*
 * Adapts the com.qq.e ad SDK to the AdBaseAdapter interface for four formats: a bottom banner, an
 * interstitial, a rewarded video and a native express view. Each load method that passes its
 * guards builds a fresh SDK object, and that object's listener sets the inherited ready and
 * loading flags. The show methods read those flags and either display at once or fall back to a
 * load. The loading flags act as guards, so a second load call returns while one is in flight. The
 * banner, interstitial and video close listeners reload on the same object, so the next show finds
 * an ad ready. A single adCallBack field is shared by the interstitial and video listeners, so
 * whichever show call stored it last receives onStart and onFinish.
 */
package com.ixdaro.AdViewSDK.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ixdaro.AdViewSDK.AdManager;
import com.ixdaro.NativeUtil;

import java.util.List;

import org.json.JSONObject;

public class GDTAdapter extends AdBaseAdapter {
    private static final String TAG = "GDT";
    private UnifiedBannerView mBannerAd;
    private UnifiedInterstitialAD mInterstitialAd;
    private RewardVideoAD mRewardVideoAd;
    private NativeExpressAD mNativeAd;
    private NativeExpressADView mNativeAdView;
    private ViewGroup mNativeView;
    /**
     * Set by showInter only when an interstitial is ready, and by showVideo on every call. It is
     * read by the interstitial onADOpened/onADClosed and the video onADShow/onADClose listeners.
     * Because the field is shared, a showVideo call made while an interstitial is open redirects
     * that interstitial's onFinish to the video callback.
     */
    private AdManager.AdCallBack adCallBack;

    /**
     * Lazily created shared instance; every ad object and flag in this class belongs to it.
     */
    private static GDTAdapter _ins;

    /**
     * Returns the same adapter on every call after the first, so state set by one caller's load is
     * seen by another caller's show.
     */
    public static GDTAdapter ins() {
        if (_ins == null) {
            _ins = new GDTAdapter();
        }
        return _ins;
    }

    /**
     * Only stores the keys through the base class and logs them. The SDK objects are created later
     * by the load methods, the first time a show or ready check needs them.
     */
    @Override
    public void initAd(Activity activity, String appID, String bannerKey, String interKey, String videoKey, String nativeKey, String floatKey, String otherKey) {
        super.initAd(activity, appID, bannerKey, interKey, videoKey, nativeKey, floatKey, otherKey);
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] Init Ad - " + allKey());
        }
    }

    /**
     * Shows the banner if one is ready, otherwise starts a load. isTryShowBanner is set first so
     * that onADReceive can show the banner once the load finishes.
     */
    @Override
    public void showBanner() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showBanner");
        }
        isTryShowBanner = true;
        if (mBannerAd != null && isBannerReady) {
            // Android throws if a view that already has a parent is added again, so the banner is
            // passed here before addContentView. This lets repeated showBanner calls re-add the
            // same banner.
            NativeUtil.removeSelfFromParent(mBannerAd);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            // Full width, content height, pinned to the bottom centre of the activity's content
            // area.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mActivity.addContentView(mBannerAd, layoutParams);
            mBannerAd.setVisibility(View.VISIBLE);
        } else {
            // With no ready banner this only starts a load, or waits for the one in flight. The
            // banner appears later through onADReceive.
            loadBannerAds();
        }
    }

    @Override
    public void hideBanner() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] hideBanner");
        }
        // Clearing this first stops onADReceive from re-showing the banner after the reload below
        // finishes.
        isTryShowBanner = false;
        // Only a banner that is currently visible is hidden and refreshed. If the banner is hidden
        // or still loading, the call only clears isTryShowBanner.
        if (mBannerAd != null && mBannerAd.getVisibility() == View.VISIBLE) {
            NativeUtil.removeSelfFromParent(mBannerAd);
            mBannerAd.setVisibility(View.GONE);
            isBannerReady = false;
            // The reload runs on the same view rather than through loadBannerAds. Setting the flag
            // makes loadBannerAds return at its guard until onADReceive or onNoAD clears it.
            isBannerLoading = true;
            mBannerAd.loadAD();
        }
    }

    @Override
    public void showInter(AdManager.AdCallBack callBack) {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showInter");
        }
        // If no interstitial is ready, the call only starts a load and the callback is not
        // stored, so the caller gets no onStart/onFinish for this request.
        if (mInterstitialAd != null && isInterReady) {
            adCallBack = callBack;
            mInterstitialAd.show();
        } else {
            loadInterAds();
        }
    }

    /**
     * Checking readiness also triggers a load as a side effect. With no video object,
     * loadRewardAds builds one and sets isVideoLoading, so the second branch skips a duplicate
     * loadAD. With an object that is neither ready nor loading, for example after onError, a fresh
     * loadAD starts. If the video key is empty, no object is made and the result stays false.
     */
    @Override
    public boolean isVideoReady() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] isVideoReady:" + isVideoReady);
        }
        if (mRewardVideoAd == null) {
            loadRewardAds();
        }
        if (mRewardVideoAd != null && !isVideoReady && !isVideoLoading) {
            isVideoLoading = true;
            mRewardVideoAd.loadAD();
        }
        return isVideoReady;
    }

    @Override
    public void showVideo(AdManager.AdCallBack callBack) {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showVideo");
        }
        // The callback is stored even when no video is ready. The video is not shown when the load
        // completes, so the caller must call showVideo again.
        adCallBack = callBack;
        if (mRewardVideoAd != null) {
            if (isVideoReady) {
                // Reset before showAD so a completion left over from the previous play cannot
                // report Status true. onADShow resets it again.
                isVideoPlayFinish = false;
                mRewardVideoAd.showAD();
            } else {
                isVideoLoading = true;
                mRewardVideoAd.loadAD();
            }
        } else {
            loadRewardAds();
        }
    }

    @Override
    public void showNative(ViewGroup container) {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showNative");
        }
        // The container is remembered even when no ad is loaded. onADLoaded only stores the view
        // and does not attach it, so a second showNative call is needed to display it.
        mNativeView = container;
        if (mNativeAd == null) {
            loadNativeAds();
        } else {
            // The SDK object exists but holds no view, typically after a hideNative or a load that
            // returned nothing. This asks for one more ad.
            if (mNativeAdView == null) {
                isNativeReady = false;
                isNativeLoading = true;
                mNativeAd.loadAD(1);
            } else {
                // removeAllViews clears whatever the container held before, leaving the ad as its
                // only child.
                mNativeAdView.render();
                mNativeView.removeAllViews();
                mNativeView.addView(mNativeAdView);
                mNativeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideNative() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] hideNative");
        }
        // Does nothing unless showNative has set a container. Otherwise it detaches the container,
        // destroys the shown view and preloads one replacement ad, so the next showNative follows
        // the mNativeAdView == null path until onADLoaded fills it.
        if (mNativeView != null) {
            mNativeView.setVisibility(View.GONE);
            NativeUtil.removeSelfFromParent(mNativeView);
            mNativeView = null;
            if (mNativeAdView != null) {
                mNativeAdView.destroy();
                mNativeAdView = null;
            }
            isNativeReady = false;
            if (mNativeAd != null) {
                isNativeLoading = true;
                mNativeAd.loadAD(1);
            }
        }
    }

    /**
     * The banner, interstitial and loaded native view are destroyed here. The video and native
     * objects are only released. Flags are left as they are, so a load that was in flight keeps
     * the loading guards set.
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
            mRewardVideoAd = null;
        }
        if (mNativeAdView != null) {
            mNativeAdView.destroy();
            mNativeAdView = null;
        }
        if (mNativeAd != null) {
            mNativeAd = null;
        }
    }

    @Override
    public void loadBannerAds() {
        if (isBannerLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadBannerAds");
        }
        // A null or empty banner key leaves the adapter without a banner; showBanner then calls
        // back here and returns each time.
        if (mBannerKey == null || mBannerKey.isEmpty()) {
            return;
        }
        // The old banner is only detached before the field is overwritten, so it no longer sits in
        // the layout.
        if (mBannerAd != null && mBannerAd.getParent() != null) {
            NativeUtil.removeSelfFromParent(mBannerAd);
        }
        // Cleared before the new view exists, so showBanner falls back to loading until this
        // object's onADReceive arrives.
        isBannerReady = false;
        mBannerAd = new UnifiedBannerView(mActivity, mAppId, mBannerKey, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError e) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onNoAD Error Code:" + e.getErrorCode() + " Msg:" + e.getErrorMsg());
                }
                isBannerReady = false;
                isBannerLoading = false;
            }

            @Override
            public void onADReceive() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onADReceive");
                }
                isBannerReady = true;
                isBannerLoading = false;
                // When showBanner asked for a banner, the banner is attached as soon as it
                // arrives. The visibility check keeps a banner that is already on screen from
                // being detached and added again.
                if (isTryShowBanner && mBannerAd.getVisibility() != View.VISIBLE) {
                    showBanner();
                }
            }

            @Override
            public void onADExposure() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onADExposure");
                }
            }

            @Override
            public void onADClosed() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onADClosed");
                }
                // Reuses the current banner view. The loading flag keeps loadBannerAds from
                // replacing it while this request is pending.
                isBannerLoading = true;
                mBannerAd.loadAD();
            }

            @Override
            public void onADClicked() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onADClicked");
                }
            }

            @Override
            public void onADLeftApplication() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onADLeftApplication");
                }
            }

            @Override
            public void onADOpenOverlay() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onADOpenOverlay");
                }
            }

            @Override
            public void onADCloseOverlay() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onADCloseOverlay");
                }
            }
        });
        // The new banner stays hidden until showBanner attaches it and sets it visible.
        mBannerAd.setVisibility(View.GONE);
        isBannerLoading = true;
        mBannerAd.loadAD();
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
        // Each call that passes the guards replaces mInterstitialAd with a new object. Its
        // listener keeps isInterReady in step with that object's loads.
        mInterstitialAd = new UnifiedInterstitialAD(mActivity, mAppId, mInterKey, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onADReceive");
                }
                isInterReady = true;
                isInterLoading = false;
            }

            @Override
            public void onNoAD(AdError e) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onNoAD Error Code:" + e.getErrorCode() + " Msg:" + e.getErrorMsg());
                }
                isInterReady = false;
                isInterLoading = false;
            }

            @Override
            public void onADOpened() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onADOpened");
                }
                // Only set when showInter found an ad ready, so a show triggered without a stored
                // callback reports nothing.
                if (adCallBack != null) {
                    adCallBack.onStart(new JSONObject());
                }
            }

            @Override
            public void onADExposure() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onADExposure");
                }
            }

            @Override
            public void onADClicked() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onADClicked");
                }
            }

            @Override
            public void onADLeftApplication() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onADLeftApplication");
                }
            }

            @Override
            public void onADClosed() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onADClosed");
                }
                if (adCallBack != null) {
                    adCallBack.onFinish(new JSONObject());
                }
                // Preloads the next interstitial on the same object. When onADReceive arrives, a
                // later showInter can show it without waiting.
                isInterReady = false;
                isInterLoading = true;
                mInterstitialAd.loadAD();
            }
        });
        isInterReady = false;
        isInterLoading = true;
        mInterstitialAd.loadAD();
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
        // The listener below drives the video flags. onADLoad marks the video ready, onError
        // clears both flags so isVideoReady can retry, and onADClose reports the result and starts
        // the next load.
        mRewardVideoAd = new RewardVideoAD(mActivity, mAppId, mVideoKey, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onADLoad");
                }
                isVideoReady = true;
                isVideoLoading = false;
            }

            @Override
            public void onVideoCached() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onVideoCached");
                }
            }

            @Override
            public void onADShow() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onADShow");
                }
                // onVideoComplete sets this to true only if the video plays to the end after this
                // point.
                isVideoPlayFinish = false;
                if (adCallBack != null) {
                    adCallBack.onStart(new JSONObject());
                }
            }

            @Override
            public void onADExpose() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onADExpose");
                }
            }

            @Override
            public void onReward() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onReward");
                }
            }

            @Override
            public void onADClick() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onADClick");
                }
            }

            @Override
            public void onVideoComplete() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onVideoComplete");
                }
                isVideoPlayFinish = true;
            }

            @Override
            public void onADClose() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onADClose");
                }
                // Status carries isVideoPlayFinish. If the user closes mid-play, onVideoComplete
                // never fires and Status is false; if the video runs to the end, it is true.
                // JSONObject.put declares JSONException, hence the catch, and the callback still
                // receives the object.
                if (adCallBack != null) {
                    JSONObject info = new JSONObject();
                    try {
                        info.put("Status", isVideoPlayFinish);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adCallBack.onFinish(info);
                }
                // The next video is requested right after close. isVideoReady reports false until
                // its onADLoad arrives.
                isVideoReady = false;
                isVideoLoading = true;
                mRewardVideoAd.loadAD();
            }

            @Override
            public void onError(AdError e) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onNoAD Error Code:" + e.getErrorCode() + " Msg:" + e.getErrorMsg());
                }
                isVideoReady = false;
                isVideoLoading = false;
            }
        });
        isVideoReady = false;
        isVideoLoading = true;
        mRewardVideoAd.loadAD();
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
        mNativeAd = new NativeExpressAD(mActivity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), mAppId, mNativeKey, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onADLoaded");
                }
                // Only the first view in the list is used. A null or empty list clears only the
                // loading flag, so isNativeReady stays false, as every path that starts a native
                // load sets it.
                if (list != null && list.size() > 0) {
                    // The previously held view is destroyed before the field is replaced, so at
                    // most one loaded view is kept.
                    if (mNativeAdView != null) {
                        mNativeAdView.destroy();
                    }
                    mNativeAdView = list.get(0);
                    isNativeReady = true;
                }
                isNativeLoading = false;
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onRenderFail");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onRenderSuccess");
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onADExposure");
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onADClicked");
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onADClosed");
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onADLeftApplication");
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onADOpenOverlay");
                }
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onADCloseOverlay");
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onNoAD Error Code:" + adError.getErrorCode() + " Msg:" + adError.getErrorMsg());
                }
                isNativeReady = false;
                isNativeLoading = false;
            }
        });
        // The native ad is set up to autoplay with sound muted.
        mNativeAd.setVideoPlayPolicy(1);
        mNativeAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .build());
        isNativeReady = false;
        isNativeLoading = true;
        // Asks for exactly one ad, matching onADLoaded, which keeps only the first view.
        mNativeAd.loadAD(1);
    }
}
