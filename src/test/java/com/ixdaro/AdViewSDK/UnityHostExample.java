/*
 * Runs one whole session against the stub networks and prints what happens to stdout instead of
 * asserting. The locale and config system properties replace the default locale and the bundled
 * config.json. Each step is followed by idle(), so callbacks the stubs post to the main looper
 * print before the next step begins.
 */
package com.ixdaro.AdViewSDK;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: starts an Activity, passes a config and calls every job, printing what comes
 * back. Run it with: mvn -B test -Dtest=UnityHostExample [-Dlocale=zh_CN] [-Dconfig=my.json]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        String locale = System.getProperty("locale");
        if (locale != null) {
            // Turns zh_CN into zh-CN, since forLanguageTag expects hyphens; an ill-formed subtag
            // and any that follow it are ignored instead of failing.
            Locale.setDefault(Locale.forLanguageTag(locale.replace('_', '-')));
        }
        String config = System.getProperty("config");
        // A -Dconfig path is read relative to the working directory; without it the test resource
        // is used.
        String json = config != null ? new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8)
                : new String(getClass().getResourceAsStream("/config.json").readAllBytes(), StandardCharsets.UTF_8);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ViewGroup screen = activity.findViewById(android.R.id.content);
        // Sends Robolectric's captured Log output to stdout so the library's log lines interleave
        // with the >>> lines.
        ShadowLog.stream = System.out;
        AdManager.AdCallBack callBack = new AdManager.AdCallBack() {
            public void onStart(JSONObject info) {
                System.out.println(">>> onStart " + info);
            }

            public void onFinish(JSONObject info) {
                System.out.println(">>> onFinish " + info);
            }
        };

        AdManager ads = AdManager.ins();
        ads.setDebug(true);
        ads.initAd(json);
        idle();
        ads.showBanner();
        // The banner is tried from a timer thread.
        for (int i = 0; i < 100 && screen.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        print("on screen", screen);
        // With the bundled config, level_end shows only on every third call, so just the last of
        // these prints onStart and onFinish.
        for (int i = 0; i < 3; i++) {
            ads.showInter("level_end", callBack);
            idle();
        }
        System.out.println(">>> isVideoReady " + ads.isVideoReady());
        ads.showVideo("revive", callBack);
        idle();
        FrameLayout nativeContainer = new FrameLayout(activity);
        FrameLayout floatContainer = new FrameLayout(activity);
        // The native container spans the width and the float container wraps its content; both sit
        // on top of the content view.
        activity.addContentView(nativeContainer, new FrameLayout.LayoutParams(-1, -2));
        activity.addContentView(floatContainer, new FrameLayout.LayoutParams(-2, -2));
        ads.showNative(nativeContainer);
        ads.showFloat(floatContainer);
        idle();
        print("in the native container", nativeContainer);
        print("in the float container", floatContainer);
        // The hides run before the last print so it shows what they leave on screen; onDestroy
        // comes last to release whatever remains.
        ads.hideBanner();
        ads.hideNative();
        ads.hideFloat();
        idle();
        print("on screen after the hides", screen);
        ads.onDestroy();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String where, ViewGroup group) {
        // Lists each direct child's class name, adding the text of TextViews, which is how the
        // stub ads label themselves.
        StringBuilder views = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            views.append(' ').append(view.getClass().getName());
            if (view instanceof TextView) {
                views.append(" \"").append(((TextView) view).getText()).append('"');
            }
        }
        System.out.println(">>> " + where + ":" + views);
    }
}
