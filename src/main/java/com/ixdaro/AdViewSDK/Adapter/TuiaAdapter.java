/*
 * Adapts the FoxSDK wall view to the AdBaseAdapter interface as a float ad placed in a container
 * the caller supplies. showFloat remembers the container and either attaches the existing view or
 * starts a load. The listener installed by loadFloatAds sets the inherited float flags. When an ad
 * arrives while a container is still remembered, that listener calls showFloat again to attach the
 * ad. hideFloat forgets the container and preloads the next ad, and a close click on the ad
 * rebuilds the view through loadFloatAds.
 */
package com.ixdaro.AdViewSDK.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lechuan.midunovel.view.FoxListener;
import com.lechuan.midunovel.view.FoxSDK;
import com.lechuan.midunovel.view.FoxWallView;
import com.ixdaro.NativeUtil;

public class TuiaAdapter extends AdBaseAdapter {
    private static final String TAG = "Tuia";
    private FoxWallView mFloatAd;
    private ViewGroup mFloatView;

    private static TuiaAdapter _ins;

    /**
     * Lazily created shared instance, so the float view and flags are common to all callers.
     */
    public static TuiaAdapter ins() {
        if (_ins == null) {
            _ins = new TuiaAdapter();
        }
        return _ins;
    }

    @Override
    public void initAd(Activity activity, String appID, String bannerKey, String interKey, String videoKey, String nativeKey, String floatKey, String otherKey) {
        super.initAd(activity, appID, bannerKey, interKey, videoKey, nativeKey, floatKey, otherKey);
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] Init Ad - " + allKey());
        }
        // An exception from FoxSDK.init is only printed, so initAd still returns normally.
        try {
            FoxSDK.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFloat(ViewGroup container) {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showFloat");
        }
        mFloatView = container;
        // Once a view object exists it is attached whether or not isFloatReady is set. onReceiveAd
        // later calls back here to attach it again after a load.
        if (mFloatAd == null) {
            loadFloatAds();
        } else {
            if (mFloatAd.getParent() != null) {
                NativeUtil.removeSelfFromParent(mFloatAd);
            }
            mFloatView.removeAllViews();
            mFloatView.addView(mFloatAd);
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFloat() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] hideFloat");
        }
        // Does nothing unless showFloat has set a container. Clearing mFloatView stops onReceiveAd
        // from re-attaching the preloaded ad.
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
            NativeUtil.removeSelfFromParent(mFloatView);
            mFloatView = null;
            if (mFloatAd != null) {
                NativeUtil.removeSelfFromParent(mFloatAd);
                isFloatReady = false;
                isFloatLoading = true;
                try {
                    // The float key must parse as an int. A non-numeric or null key throws
                    // NumberFormatException, which is caught and printed, and isFloatLoading stays
                    // true.
                    mFloatAd.loadAd(Integer.parseInt(mFloatKey));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loadFloatAds();
            }
        }
    }

    public void onDestroy() {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] onDestroy");
        }
        if (mFloatAd != null) {
            mFloatAd.destroy();
            mFloatAd = null;
        }
    }

    /**
     * Replaces mFloatAd with a new view on every call that passes the guards. The old view is
     * destroyed first.
     */
    @Override
    public void loadFloatAds() {
        if (isFloatLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadFloatAds");
        }
        if (mFloatKey == null || mFloatKey.isEmpty()) {
            return;
        }
        if (mFloatAd != null) {
            mFloatAd.destroy();
        }
        mFloatAd = new FoxWallView(mActivity, null);
        mFloatAd.setAdListener(new FoxListener() {
            @Override
            public void onReceiveAd() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - FloatAd] onReceiveAd");
                }
                isFloatReady = true;
                isFloatLoading = false;
                // The container survives a close click, so the rebuilt view goes back into the
                // same container when its ad arrives.
                if (mFloatView != null) {
                    showFloat(mFloatView);
                }
            }

            @Override
            public void onFailedToReceiveAd() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - FloatAd] onFailedToReceiveAd");
                }
                isFloatReady = false;
                isFloatLoading = false;
            }

            @Override
            public void onLoadFailed() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - FloatAd] onLoadFailed");
                }
                isFloatReady = false;
                isFloatLoading = false;
            }

            @Override
            public void onCloseClick() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - FloatAd] onCloseClick");
                }
                // The whole view is rebuilt through loadFloatAds rather than reloaded in place. A
                // load already in flight makes this call return at the guard.
                loadFloatAds();
            }

            @Override
            public void onAdClick() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - FloatAd] onAdClick");
                }
            }

            @Override
            public void onAdExposure() {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - FloatAd] onAdExposure");
                }
            }
        });
        isFloatReady = false;
        isFloatLoading = true;
        try {
            // The parse and load run after the flags are set. A key that does not parse leaves
            // isFloatLoading true, and later loadFloatAds calls then return at the first guard.
            mFloatAd.loadAd(Integer.parseInt(mFloatKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
