/*
 * Holds the state that every network adapter shares. initAd stores the app id and per-format keys,
 * and a subclass's load methods use those keys to fetch ads. Its SDK listeners then set the
 * loading and ready flag pairs kept here. The show and load methods are empty in this class, so a
 * subclass overrides only the formats it supports. The is*Ready getters report the ready flag of
 * each format.
 */
package com.ixdaro.AdViewSDK.Adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixdaro.AdViewSDK.AdManager;

/**
 * Keys and ready/loading flags shared by every network's adapter. A format that a network does not
 * have keeps the empty default, so calling it does nothing.
 */
public abstract class AdBaseAdapter {
    protected Activity mActivity;
    protected String mAppId;
    protected String mBannerKey;
    protected String mInterKey;
    protected String mVideoKey;
    protected String mNativeKey;
    protected String mFloatKey;
    protected String mOtherKey;

    /**
     * When true, subclasses log each call and SDK event.
     */
    protected boolean isDebug = false;
    /**
     * Set by showBanner and cleared by hideBanner in subclasses. A banner that finishes loading
     * after a show request is attached then, and one that loads after a hide stays hidden.
     */
    protected boolean isTryShowBanner = false;
    protected boolean isBannerReady = false;
    /**
     * Each *Loading flag is set before a request and cleared by that request's success or failure
     * listener. Subclass load methods return at once while it is true, so a repeated load call
     * doesn't start a second request.
     */
    protected boolean isBannerLoading = false;
    protected boolean isInterReady = false;
    protected boolean isInterLoading = false;
    protected boolean isVideoReady = false;
    protected boolean isVideoLoading = false;
    /**
     * Set when the reward is earned and reported as Status when the video closes. Subclasses clear
     * it before each show.
     */
    protected boolean isVideoPlayFinish = false;
    protected boolean isNativeReady = false;
    protected boolean isNativeLoading = false;
    protected boolean isFloatReady = false;
    protected boolean isFloatLoading = false;

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Only stores the values. Subclasses call this first and then start their SDK. A null or empty
     * key is kept as given and later makes the matching subclass load method return without
     * requesting anything.
     */
    public void initAd(Activity activity, String appID, String bannerKey, String interKey, String videoKey, String nativeKey, String floatKey, String otherKey) {
        mActivity = activity;
        mAppId = appID;
        mBannerKey = bannerKey;
        mInterKey = interKey;
        mVideoKey = videoKey;
        mNativeKey = nativeKey;
        mFloatKey = floatKey;
        mOtherKey = otherKey;
    }

    /**
     * Puts every key on one line for the subclasses' init debug log.
     */
    protected String allKey() {
        return "AppId:" + mAppId + " BannerKey:" + mBannerKey + " InterKey:" + mInterKey + " VideoKey:" + mVideoKey
                + " NativeKey:" + mNativeKey + " FloatKey:" + mFloatKey + " OtherKey:" + mOtherKey;
    }

    public boolean isBannerReady() {
        return isBannerReady;
    }

    public boolean isInterReady() {
        return isInterReady;
    }

    public boolean isVideoReady() {
        return isVideoReady;
    }

    public boolean isNativeReady() {
        return isNativeReady;
    }

    public void showBanner() {
    }

    public void hideBanner() {
    }

    public void showInter(AdManager.AdCallBack callBack) {
    }

    public void showVideo(AdManager.AdCallBack callBack) {
    }

    public void showNative(ViewGroup container) {
    }

    public void hideNative() {
    }

    public void showFloat(ViewGroup container) {
    }

    public void hideFloat() {
    }

    public void loadBannerAds() {
    }

    public void loadInterAds() {
    }

    public void loadRewardAds() {
    }

    public void loadNativeAds() {
    }

    public void loadFloatAds() {
    }
}
