/*
 * Parses one JSON string of ad network keys into the public fields of a single shared instance. It
 * then reports success through ConfigCallBack. The fields are reassigned only inside
 * requestConfig, so code that reads them should wait for that callback.
 */
package com.ixdaro.AdViewSDK;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the keys of every network and the inter show conditions. The config's keys are the field
 * names; a missing key reads as "".
 */
public class AdConfig {

    /**
     * Runs once per successful parse, after every key field and interParams have been replaced.
     */
    public interface ConfigCallBack {
        void onCallBack();
    }

    private static final String TAG = "AdConfig";
    /**
     * Stays null until the first getIns call creates the instance.
     */
    private static AdConfig _ins;

    public String admobAppid = "";
    public String admobbannerkey = "";
    public String admobInterkey = "";
    public String admobvideokey = "";
    public String admobnativekey = "";
    public String facebookbannerkey = "";
    public String facebookInterkey = "";
    public String facebookvideokey = "";
    public String facebooknativekey = "";
    public String gdtAppid = "";
    public String gdtbannerkey = "";
    public String gdtInterkey = "";
    public String gdtvideokey = "";
    public String gdtnativekey = "";
    public String tuiaAppid = "";
    public String tuiafloatkey = "";
    // 插屏展示条件: placement -> {"Type": 1|2, "Param": n}
    public JSONObject interParams = new JSONObject();

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * values set by requestConfig can be read through it anywhere.
     */
    public static AdConfig getIns() {
        if (_ins == null) {
            _ins = new AdConfig();
        }
        return _ins;
    }

    // 解析配置, 成功后回调
    public void requestConfig(Activity activity, String ajson, ConfigCallBack callBack) {
        // Only the JSONObject constructor here can throw JSONException, because optString and
        // optJSONObject don't. A bad string therefore fails before any field is touched, and the
        // old values stay.
        try {
            JSONObject obj = new JSONObject(ajson);
            admobAppid = obj.optString("admobAppid");
            admobbannerkey = obj.optString("admobbannerkey");
            admobInterkey = obj.optString("admobInterkey");
            admobvideokey = obj.optString("admobvideokey");
            admobnativekey = obj.optString("admobnativekey");
            facebookbannerkey = obj.optString("facebookbannerkey");
            facebookInterkey = obj.optString("facebookInterkey");
            facebookvideokey = obj.optString("facebookvideokey");
            facebooknativekey = obj.optString("facebooknativekey");
            gdtAppid = obj.optString("gdtAppid");
            gdtbannerkey = obj.optString("gdtbannerkey");
            gdtInterkey = obj.optString("gdtInterkey");
            gdtvideokey = obj.optString("gdtvideokey");
            gdtnativekey = obj.optString("gdtnativekey");
            tuiaAppid = obj.optString("tuiaAppid");
            tuiafloatkey = obj.optString("tuiafloatkey");
            // optJSONObject gives null when the key is absent or its value is not an object, e.g.
            // "interParams": 5. The fallback keeps interParams non-null.
            JSONObject params = obj.optJSONObject("interParams");
            interParams = params != null ? params : new JSONObject();
        } catch (JSONException e) {
            Log.e("AdManager", "[" + TAG + "] config is not a JSON object: " + e.getMessage());
            // Returning here skips the callback, so the caller learns of the failure only through
            // the log.
            return;
        }
        // callBack is called without a null check, so it must be non-null whenever the string
        // parses.
        callBack.onCallBack();
    }
}
