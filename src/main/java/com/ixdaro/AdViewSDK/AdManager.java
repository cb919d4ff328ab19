/*
 * Coordinates several ad networks behind one shared instance that a Unity game drives. initAd
 * passes the JSON to AdConfig, whose callback posts MSG_AD_INIT to a Handler; the handler
 * initialises the adapters, sets isInit and then posts MSG_AD_LOAD to preload every format. Each
 * show call picks the first ready network in a fixed order, and that order depends on whether the
 * device locale is Simplified Chinese. The same locale flag decides whether GDT is loaded and
 * whether Tuia floats are shown. Requests made before init finishes are remembered (the banner
 * flag and the native and float views) and replayed by the load step.
 */
package com.ixdaro.AdViewSDK;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.ixdaro.AdViewSDK.Adapter.AdMobAdapter;
import com.ixdaro.AdViewSDK.Adapter.FacebookAdapter;
import com.ixdaro.AdViewSDK.Adapter.GDTAdapter;
import com.ixdaro.AdViewSDK.Adapter.TuiaAdapter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AdManager {

    /**
     * Interstitial gating modes; the config "Type" value is 1-based, so 1 selects Count and 2
     * selects Rate.
     */
    public enum XAdInterShowConditionType {
        AWInterShowConditionTypeCount,
        AWInterShowConditionTypeRate
    }

    /**
     * The callback is passed unchanged to whichever adapter shows the interstitial or video.
     */
    public interface AdCallBack {
        void onStart(JSONObject info);
        void onFinish(JSONObject info);
    }

    /**
     * Created lazily by ins() and shared by every caller.
     */
    private static AdManager _ins;

    private static final String TOP_TAG = "AdManager";
    private static final String XADPlacementDefault = "XADPlacementDefault";
    private static final int MSG_AD_INIT = 110;
    private static final int MSG_AD_LOAD = 111;
    private static final int MSG_AD_SHOW_BANNER = 112;

    /**
     * Records that the game wants a banner, even before init; hideBanner clears it.
     */
    private boolean isTryShowBanner = false;
    /**
     * Set once an adapter has been told to show a banner, so a later showBanner does not start
     * polling again.
     */
    private boolean hasShowBanner = false;
    /**
     * Polls for a ready banner from the Timer's own thread; it is nulled after cancelling so a new
     * one can be created.
     */
    private Timer mBannerTimer;

    /**
     * Per-placement count of showInter calls since the last one allowed by the Count condition.
     */
    private Map<String, Integer> interCacheCount = new HashMap<>();

    private Handler mHandler;
    /**
     * True when the default locale string contains zh_CN or Hans; it puts GDT first and enables
     * Tuia floats.
     */
    private boolean is_zh_Hans;
    private boolean isInit = false;
    private boolean isDebug = false;

    private ViewGroup mNativeView;
    private ViewGroup mFloatView;

    public static AdManager ins() {
        if (_ins == null) {
            _ins = new AdManager();
        }
        return _ins;
    }

    // 设置 sdk debug
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    // 初始化 广告 级别 尽量提前
    public void initAd(String ajson) {
        // Calls after init are ignored, but a second call while the config is still being fetched
        // is not blocked, because isInit is set only in initAllAds.
        if (isInit || ajson == null || ajson.isEmpty()) {
            return;
        }

        String lang = Locale.getDefault().toString();
        is_zh_Hans = lang.contains("zh_CN") || lang.contains("Hans");
        // The no-argument Handler binds to the looper of the thread that calls initAd, so config,
        // load and banner-timer work all runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_AD_INIT:
                        initAllAds();
                        break;
                    case MSG_AD_LOAD:
                        loadBannerAds();
                        loadInterAds();
                        loadRewardAds();
                        loadFloatAds();
                        loadNativeAds();
                        break;
                    case MSG_AD_SHOW_BANNER:
                        tryShowBanner();
                        break;
                }
            }
        };

        // Posting MSG_AD_INIT moves adapter setup off whatever thread runs the callback and onto
        // the handler's thread.
        AdConfig.getIns().requestConfig(UnityPlayer.currentActivity, ajson, new AdConfig.ConfigCallBack() {
            @Override
            public void onCallBack() {
                Message msg = Message.obtain();
                msg.what = MSG_AD_INIT;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Every adapter gets the same eight-argument initAd, with empty strings for the formats it
     * does not serve here; for example, Tuia gets only an app id and a float key, and Facebook
     * gets no app id.
     */
    private void initAllAds() {
        AdMobAdapter.ins().setDebug(isDebug);
        AdMobAdapter.ins().initAd(UnityPlayer.currentActivity, AdConfig.getIns().admobAppid, AdConfig.getIns().admobbannerkey, AdConfig.getIns().admobInterkey, AdConfig.getIns().admobvideokey, AdConfig.getIns().admobnativekey, "", "");
        TuiaAdapter.ins().setDebug(isDebug);
        TuiaAdapter.ins().initAd(UnityPlayer.currentActivity, AdConfig.getIns().tuiaAppid, "", "", "", "", AdConfig.getIns().tuiafloatkey, "");
        GDTAdapter.ins().setDebug(isDebug);
        GDTAdapter.ins().initAd(UnityPlayer.currentActivity, AdConfig.getIns().gdtAppid, AdConfig.getIns().gdtbannerkey, AdConfig.getIns().gdtInterkey, AdConfig.getIns().gdtvideokey, AdConfig.getIns().gdtnativekey, "", "");
        FacebookAdapter.ins().setDebug(isDebug);
        FacebookAdapter.ins().initAd(UnityPlayer.currentActivity, "", AdConfig.getIns().facebookbannerkey, AdConfig.getIns().facebookInterkey, AdConfig.getIns().facebookvideokey, AdConfig.getIns().facebooknativekey, "", "");
        // isInit must be true before MSG_AD_LOAD is handled, because each load method returns
        // early while it is false.
        isInit = true;
        Message msg = Message.obtain();
        msg.what = MSG_AD_LOAD;
        mHandler.sendMessage(msg);
    }

    // Banner 广告
    public void showBanner() {
        if (isDebug) {
            Log.i(TOP_TAG, "showBanner");
        }
        // The flag is set before the init check so that loadBannerAds can replay this request once
        // init finishes.
        isTryShowBanner = true;
        if (!isInit) return;
        if (hasShowBanner) return;
        // Cancels any earlier timer so that only one poll runs at a time.
        stopTryShowBanner();

        // 定时尝试
        mBannerTimer = new Timer();
        // The timer fires at once and then every 1000 ms; it only posts a message, so adapter
        // calls stay on the handler's thread.
        mBannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_AD_SHOW_BANNER;
                mHandler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    private void tryShowBanner() {
        if (isDebug) {
            Log.i(TOP_TAG, "tryShowBanner");
        }

        // Ticks that are still queued after hideBanner land here and end the polling instead of
        // showing a banner.
        if (!isTryShowBanner) {
            stopTryShowBanner();
            return;
        }

        // Tries GDT, AdMob, then Facebook for a Chinese locale, and AdMob then Facebook otherwise;
        // if none is ready, the timer keeps polling.
        hasShowBanner = false;
        if (is_zh_Hans) {
            if (GDTAdapter.ins().isBannerReady()) {
                hasShowBanner = true;
                GDTAdapter.ins().showBanner();
            } else if (AdMobAdapter.ins().isBannerReady()) {
                hasShowBanner = true;
                AdMobAdapter.ins().showBanner();
            } else if (FacebookAdapter.ins().isBannerReady()) {
                hasShowBanner = true;
                FacebookAdapter.ins().showBanner();
            }
        } else if (AdMobAdapter.ins().isBannerReady()) {
            hasShowBanner = true;
            AdMobAdapter.ins().showBanner();
        } else if (FacebookAdapter.ins().isBannerReady()) {
            hasShowBanner = true;
            FacebookAdapter.ins().showBanner();
        }

        if (hasShowBanner) {
            stopTryShowBanner();
        }
    }

    public void hideBanner() {
        if (isDebug) {
            Log.i(TOP_TAG, "hideBanner");
        }
        // Clearing the flag first makes any tick still queued stop rather than show a banner.
        isTryShowBanner = false;
        stopTryShowBanner();
        if (!isInit) return;
        hasShowBanner = false;
        // Hides the banner on every enabled network, because which one showed it is not recorded.
        AdMobAdapter.ins().hideBanner();
        FacebookAdapter.ins().hideBanner();
        if (is_zh_Hans) {
            GDTAdapter.ins().hideBanner();
        }
    }

    private void stopTryShowBanner() {
        if (mBannerTimer != null) {
            mBannerTimer.cancel();
            mBannerTimer = null;
        }
    }

    // Inter 广告
    public void showInter(String placement, AdCallBack cb) {
        if (placement == null || placement.isEmpty()) {
            placement = XADPlacementDefault;
        }
        if (isDebug) {
            Log.i(TOP_TAG, "showInter" + ":" + placement);
        }
        if (!isInit) {
            return;
        }

        try {
            //是否显示
            XAdInterShowConditionType type = XAdInterShowConditionType.AWInterShowConditionTypeCount;
            int param = 1;
            int counts = 0;
            boolean show = true;
            // An unknown placement falls back to the default placement's settings and shares its
            // counter; if neither exists, Count with a param of 1 lets every call show.
            JSONObject obj = AdConfig.getIns().interParams.optJSONObject(placement);
            if (obj == null) {
                placement = XADPlacementDefault;
                obj = AdConfig.getIns().interParams.optJSONObject(placement);
            }
            if (obj != null) {
                // A missing or zero Type gives index -1 and throws; the catch below logs it and
                // the ad is still shown. Param defaults to 2 when it is absent.
                type = XAdInterShowConditionType.values()[obj.optInt("Type") - 1];
                param = obj.optInt("Param", 2);
            }
            if (type == XAdInterShowConditionType.AWInterShowConditionTypeCount) {
                if (interCacheCount.containsKey(placement)) {
                    counts = interCacheCount.get(placement);
                }
                counts++;
                // With param 3, successive calls give counts 1, 2 and 3; the third call shows and
                // stores 0, so every third call shows.
                if (counts >= param) {
                    show = true;
                    counts = 0;
                } else {
                    show = false;
                }
                interCacheCount.put(placement, counts);
            } else if (type == XAdInterShowConditionType.AWInterShowConditionTypeRate) {
                // nextInt(100) yields 0 to 99; with param 30 the values 0 to 30 pass, which is 31
                // out of 100.
                counts = new Random().nextInt(100);
                if (counts <= param) {
                    show = true;
                } else {
                    show = false;
                }
            }
            if (isDebug) {
                Log.i(TOP_TAG, "showInter" + ":" + placement + " Type:" + type + " Param:" + param + " Count:" + counts + " CanShow:" + show);
            }
            if (!show) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isDebug) {
                Log.i(TOP_TAG, "showInter" + " exception error:" + placement + " CanShow:true");
            }
        }

        // Unlike the banner path, this falls back to Facebook without checking readiness, so when
        // no network is ready Facebook's showInter decides what happens to cb.
        if (is_zh_Hans) {
            if (GDTAdapter.ins().isInterReady()) {
                GDTAdapter.ins().showInter(cb);
            } else if (AdMobAdapter.ins().isInterReady()) {
                AdMobAdapter.ins().showInter(cb);
            } else {
                FacebookAdapter.ins().showInter(cb);
            }
        } else if (AdMobAdapter.ins().isInterReady()) {
            AdMobAdapter.ins().showInter(cb);
        } else {
            FacebookAdapter.ins().showInter(cb);
        }
    }

    // Reward 广告
    public boolean isVideoReady() {
        if (isDebug) {
            Log.i(TOP_TAG, "isVideoReady");
        }
        // Reports true if any network enabled for this locale has a video, matching the networks
        // that showVideo tries.
        if (!isInit) return false;
        if (is_zh_Hans) {
            return GDTAdapter.ins().isVideoReady() || AdMobAdapter.ins().isVideoReady() || FacebookAdapter.ins().isVideoReady();
        } else {
            return AdMobAdapter.ins().isVideoReady() || FacebookAdapter.ins().isVideoReady();
        }
    }

    /**
     * The placement is only normalised and logged here; unlike showInter, no show condition is
     * applied.
     */
    public void showVideo(String placement, AdCallBack cb) {
        if (placement == null || placement.isEmpty()) {
            placement = XADPlacementDefault;
        }
        if (isDebug) {
            Log.i(TOP_TAG, "showVideo" + ":" + placement);
        }
        if (!isInit) return;

        if (is_zh_Hans) {
            if (GDTAdapter.ins().isVideoReady()) {
                GDTAdapter.ins().showVideo(cb);
            } else if (AdMobAdapter.ins().isVideoReady()) {
                AdMobAdapter.ins().showVideo(cb);
            } else {
                FacebookAdapter.ins().showVideo(cb);
            }
        } else if (AdMobAdapter.ins().isVideoReady()) {
            AdMobAdapter.ins().showVideo(cb);
        } else {
            FacebookAdapter.ins().showVideo(cb);
        }
    }

    // Native 广告
    public void showNative(ViewGroup view) {
        if (isDebug) {
            Log.i(TOP_TAG, "showNative");
        }
        // Stored before the init check so that loadNativeAds can show into this view after init;
        // hideNative clears it.
        mNativeView = view;
        if (!isInit) return;

        if (is_zh_Hans) {
            if (GDTAdapter.ins().isNativeReady()) {
                GDTAdapter.ins().showNative(view);
            } else if (AdMobAdapter.ins().isNativeReady()) {
                AdMobAdapter.ins().showNative(view);
            } else {
                FacebookAdapter.ins().showNative(view);
            }
        } else if (AdMobAdapter.ins().isNativeReady()) {
            AdMobAdapter.ins().showNative(view);
        } else {
            FacebookAdapter.ins().showNative(view);
        }
    }

    public void hideNative() {
        if (isDebug) {
            Log.i(TOP_TAG, "hideNative");
        }
        // Clearing the stored view stops loadNativeAds from showing into it later.
        mNativeView = null;
        if (!isInit) return;

        AdMobAdapter.ins().hideNative();
        FacebookAdapter.ins().hideNative();
        if (is_zh_Hans) {
            GDTAdapter.ins().hideNative();
        }
    }

    // 悬浮 广告
    public void showFloat(ViewGroup view) {
        if (isDebug) {
            Log.i(TOP_TAG, "showFloat");
        }
        // Float ads come only from Tuia and only for a Chinese locale; the view is kept so that
        // loadFloatAds can replay the request.
        mFloatView = view;
        if (!isInit) return;

        if (is_zh_Hans) {
            TuiaAdapter.ins().showFloat(view);
        }
    }

    public void hideFloat() {
        if (isDebug) {
            Log.i(TOP_TAG, "hideFloat");
        }
        mFloatView = null;
        if (!isInit) return;

        TuiaAdapter.ins().hideFloat();
    }

    // 销毁
    public void onDestroy() {
        if (isDebug) {
            Log.i(TOP_TAG, "onDestroy");
        }
        // Banner polling is stopped before the adapters are torn down, so no later tick reaches
        // them.
        stopTryShowBanner();
        AdMobAdapter.ins().onDestroy();
        FacebookAdapter.ins().onDestroy();
        // GDT is initialised in every locale but destroyed only for a Chinese one, while Tuia is
        // destroyed in every locale.
        if (is_zh_Hans) {
            GDTAdapter.ins().onDestroy();
        }
        TuiaAdapter.ins().onDestroy();
    }

    // 广告预加载
    private void loadBannerAds() {
        if (isDebug) {
            Log.i(TOP_TAG, "loadBannerAds");
        }
        if (!isInit) return;
        AdMobAdapter.ins().loadBannerAds();
        FacebookAdapter.ins().loadBannerAds();
        if (is_zh_Hans) {
            GDTAdapter.ins().loadBannerAds();
        }

        // Replays a showBanner made before init; the restarted timer then polls until one of the
        // freshly loading banners is ready.
        if (isTryShowBanner) {
            showBanner();
        }
    }

    private void loadInterAds() {
        if (isDebug) {
            Log.i(TOP_TAG, "loadInterAds");
        }
        if (!isInit) return;
        AdMobAdapter.ins().loadInterAds();
        FacebookAdapter.ins().loadInterAds();
        if (is_zh_Hans) {
            GDTAdapter.ins().loadInterAds();
        }
    }

    private void loadRewardAds() {
        if (isDebug) {
            Log.i(TOP_TAG, "loadRewardAds");
        }
        if (!isInit) return;
        AdMobAdapter.ins().loadRewardAds();
        FacebookAdapter.ins().loadRewardAds();
        if (is_zh_Hans) {
            GDTAdapter.ins().loadRewardAds();
        }
    }

    private void loadNativeAds() {
        if (isDebug) {
            Log.i(TOP_TAG, "loadNativeAds");
        }
        if (!isInit) return;
        AdMobAdapter.ins().loadNativeAds();
        FacebookAdapter.ins().loadNativeAds();
        if (is_zh_Hans) {
            GDTAdapter.ins().loadNativeAds();
        }
        
        // Replays a showNative made before init, into the view that call stored, using the same
        // network order.
        if (mNativeView != null) {
            showNative(mNativeView);
        }
    }

    private void loadFloatAds() {
        if (isDebug) {
            Log.i(TOP_TAG, "loadFloatAds");
        }
        if (!isInit) return;
        TuiaAdapter.ins().loadFloatAds();

        // Replays a showFloat made before init; showFloat still shows nothing outside a Chinese
        // locale.
        if (mFloatView != null) {
            showFloat(mFloatView);
        }
    }
}
