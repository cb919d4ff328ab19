/*
 * Robolectric tests that drive AdManager as a Unity host would, against the stub ad networks. They
 * check views added to the Activity, the callback events and lines logged under the AdManager tag.
 * Each test opens a session through start(), which clears six singletons, sets the default locale
 * and installs a fresh Activity. Work the stubs post to the main looper runs only when idle()
 * drains it, so each show is followed by idle() before results are checked.
 */
package com.ixdaro.AdViewSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixdaro.AdViewSDK.Adapter.AdBaseAdapter;
import com.ixdaro.AdViewSDK.Adapter.AdMobAdapter;
import com.ixdaro.AdViewSDK.Adapter.FacebookAdapter;
import com.ixdaro.AdViewSDK.Adapter.GDTAdapter;
import com.ixdaro.AdViewSDK.Adapter.TuiaAdapter;
import com.lechuan.midunovel.view.FoxWallView;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    /**
     * Records the callbacks in order, as "start" and then "finish " plus the info JSON, so a whole
     * sequence can be compared with one assertEquals.
     */
    private final List<String> events = new ArrayList<>();
    private final AdManager.AdCallBack cb = new AdManager.AdCallBack() {
        public void onStart(JSONObject info) {
            events.add("start");
        }

        public void onFinish(JSONObject info) {
            events.add("finish " + info);
        }
    };

    /**
     * Reads the bundled config.json again on each call, so a test can edit its copy, as the
     * interParams and noAdMob edits do, without touching other tests.
     */
    static JSONObject config() throws Exception {
        return new JSONObject(new String(AdManagerTest.class.getResourceAsStream("/config.json").readAllBytes(), StandardCharsets.UTF_8));
    }

    // A new game session: fresh singletons, an Activity, and initAd when a config is given.
    private AdManager start(String locale, JSONObject config) throws Exception {
        // Sets the static _ins field of each class to null by reflection, so instances from an
        // earlier test are not reused; a class without that field makes getDeclaredField throw.
        for (Class<?> c : new Class<?>[]{AdManager.class, AdConfig.class, GDTAdapter.class, TuiaAdapter.class, AdMobAdapter.class, FacebookAdapter.class}) {
            Field f = c.getDeclaredField("_ins");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Clears captured log lines so logs() only sees this session's messages.
        ShadowLog.clear();
        // The locale is set before initAd; networkOrderFollowsLocaleAndKeys shows it decides the
        // serving network, with zh-CN giving GDT and en-US giving AdMob.
        Locale.setDefault(Locale.forLanguageTag(locale));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        AdManager.ins().setDebug(true);
        // A null config leaves initAd to the test itself; the idle() that follows runs the stubs'
        // posted load callbacks, so every format has loaded by the time start returns.
        if (config != null) {
            AdManager.ins().initAd(config.toString());
            idle();
        }
        return AdManager.ins();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits for the banner timer's tick and returns the view it added to the Activity, if any.
    private View banner() throws InterruptedException {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Polls at most 100 times, 10 ms apart, because the tick comes from another thread; each
        // idle() runs what it posted to the main looper. If nothing appears, getChildAt(0) gives
        // null.
        for (int i = 0; i < 100 && content.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return content.getChildAt(0);
    }

    private ViewGroup container() {
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; the native and float tests fill
        // this container and then check it.
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -2));
        return container;
    }

    private String logs() {
        // Every message under the AdManager tag, adapter lines included, joined one per line for
        // substring checks.
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdManager")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    @Test
    public void initHandsEachAdapterItsKeysAndPreloadsEveryFormat() throws Exception {
        start("zh-CN", config());
        String logs = logs();
        // Keys a network has no entry for are logged empty, and only Tuia receives a float key,
        // 301.
        assertTrue(logs.contains("[AdMob] Init Ad - AppId:admob-app BannerKey:admob-banner InterKey:admob-inter VideoKey:admob-video NativeKey:admob-native FloatKey: OtherKey:"));
        assertTrue(logs.contains("[Facebook] Init Ad - AppId: BannerKey:fb-banner InterKey:fb-inter VideoKey:fb-video NativeKey:fb-native FloatKey: OtherKey:"));
        assertTrue(logs.contains("[GDT] Init Ad - AppId:gdt-app BannerKey:gdt-banner InterKey:gdt-inter VideoKey:gdt-video NativeKey:gdt-native FloatKey: OtherKey:"));
        assertTrue(logs.contains("[Tuia] Init Ad - AppId:tuia-app BannerKey: InterKey: VideoKey: NativeKey: FloatKey:301 OtherKey:"));
        // After initAd and one idle(), the three networks already report all four formats ready.
        for (AdBaseAdapter adapter : new AdBaseAdapter[]{GDTAdapter.ins(), AdMobAdapter.ins(), FacebookAdapter.ins()}) {
            assertTrue(adapter.isBannerReady() && adapter.isInterReady() && adapter.isVideoReady() && adapter.isNativeReady());
        }
        // Tuia's float ad is loaded as well, as its onReceiveAd log line shows.
        assertTrue(logs.contains("[Tuia - FloatAd] onReceiveAd"));
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() throws Exception {
        start("en-US", config()).showBanner();
        View banner = banner();
        // In en-US the banner comes from AdMob; hideBanner must take it off its parent.
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdManager.ins().hideBanner();
        assertNull(banner.getParent());
    }

    @Test
    public void interStartsThenFinishes() throws Exception {
        // onStart fires inside showInter itself, but onFinish only after idle() runs the dismissal
        // the stub posted, and its info is empty.
        start("en-US", config()).showInter("level_start", cb);
        assertEquals(Arrays.asList("start"), events);
        idle();
        assertEquals(Arrays.asList("start", "finish {}"), events);
    }

    @Test
    public void videoReportsACompletedView() throws Exception {
        assertTrue(start("en-US", config()).isVideoReady());
        // The stub's posted reward and close run on idle(), so the finish reports Status true.
        AdManager.ins().showVideo("revive", cb);
        idle();
        assertEquals(Arrays.asList("start", "finish {\"Status\":true}"), events);
    }

    @Test
    public void nativeFillsItsContainerAndHides() throws Exception {
        start("en-US", config());
        ViewGroup container = container();
        AdManager.ins().showNative(container);
        // The AdMob native ad arrives as a UnifiedNativeAdView, and hideNative must detach the
        // container itself from the Activity, not just empty it.
        assertTrue(container.getChildAt(0) instanceof UnifiedNativeAdView);
        AdManager.ins().hideNative();
        assertNull(container.getParent());
    }

    @Test
    public void floatFillsItsContainerAndHides() throws Exception {
        start("zh-CN", config());
        ViewGroup container = container();
        AdManager.ins().showFloat(container);
        // In zh-CN the float is Tuia's FoxWallView, and hideFloat detaches the container the same
        // way.
        assertTrue(container.getChildAt(0) instanceof FoxWallView);
        AdManager.ins().hideFloat();
        assertNull(container.getParent());
    }

    @Test
    public void destroyReleasesShownAds() throws Exception {
        start("zh-CN", config()).showBanner();
        View banner = banner();
        ViewGroup container = container();
        AdManager.ins().showFloat(container);
        // onDestroy alone must detach the banner and leave the float container with no children.
        AdManager.ins().onDestroy();
        assertNull(banner.getParent());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void networkOrderFollowsLocaleAndKeys() throws Exception {
        JSONObject noAdMob = config();
        // Blanking all four AdMob keys while keeping en-US leaves Facebook to serve, so the order
        // depends on keys as well as locale.
        for (String key : new String[]{"admobbannerkey", "admobInterkey", "admobvideokey", "admobnativekey"}) {
            noAdMob.put(key, "");
        }
        assertServedBy("GDT", "zh-CN", config());
        assertServedBy("AdMob", "en-US", config());
        assertServedBy("Facebook", "en-US", noAdMob);
    }

    /**
     * Shows each format once, checks the banner stays shown and the callbacks arrive, then checks
     * from the log that only the expected network logged any show line.
     */
    private void assertServedBy(String network, String locale, JSONObject config) throws Exception {
        start(locale, config).showBanner();
        View banner = banner();
        // An empty placement name; the expected events show that it still gets an interstitial.
        AdManager.ins().showInter("", cb);
        idle();
        AdManager.ins().showVideo("", cb);
        idle();
        ViewGroup container = container();
        AdManager.ins().showNative(container);
        assertTrue(banner.isShown());
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("start", "finish {}", "start", "finish {\"Status\":true}"), events);
        events.clear();
        for (String other : new String[]{"GDT", "AdMob", "Facebook"}) {
            for (String job : new String[]{"showBanner", "showInter", "showVideo", "showNative"}) {
                // Each of the 12 network and job pairs must have logged exactly when that network
                // is the expected one.
                assertEquals(other + " " + job, other.equals(network), logs().contains("[" + other + "] " + job));
            }
        }
        AdManager.ins().hideBanner();
    }

    @Test
    public void bannerAskedBeforeInitShowsOnceInitEnds() throws Exception {
        // showBanner runs before any initAd, so the request has to be kept and served once init
        // finishes.
        start("en-US", null).showBanner();
        AdManager.ins().initAd(config().toString());
        idle();
        assertTrue(banner() instanceof AdView);
    }

    @Test
    public void interCountShowsOnEveryParamthCallPerPlacement() throws Exception {
        JSONObject config = config();
        // Type 1 counts calls: with Param 2 the shared default placement shows on every second
        // call.
        config.getJSONObject("interParams").put("XADPlacementDefault", new JSONObject("{\"Type\": 1, \"Param\": 2}"));
        start("en-US", config);
        StringBuilder shown = new StringBuilder();
        // level_end has Param 3; the unknown placements share the default counter.
        for (String placement : new String[]{"level_end", "level_end", "unknown", "level_end", "other"}) {
            events.clear();
            AdManager.ins().showInter(placement, cb);
            idle();
            shown.append(events.isEmpty() ? '-' : '+');
        }
        // Trace: level_end counts 1 and 2 skip, unknown is default count 1 and skips, level_end
        // count 3 shows, and other is default count 2 and shows.
        assertEquals("---++", shown.toString());
    }

    @Test
    public void interRateShowsWhenTheDrawIsAtMostParam() throws Exception {
        JSONObject config = config();
        // Type 2 compares a random draw with Param; the test relies on every draw lying from 0 to
        // 99, so "always" always shows and "never" never does.
        config.getJSONObject("interParams").put("always", new JSONObject("{\"Type\": 2, \"Param\": 99}"))
                .put("never", new JSONObject("{\"Type\": 2, \"Param\": -1}"));
        start("en-US", config);
        for (int i = 0; i < 20; i++) {
            AdManager.ins().showInter("never", cb);
            AdManager.ins().showInter("always", cb);
            idle();
        }
        // Only the 20 "always" calls produce events, each a start and a finish, giving 40.
        assertEquals(40, events.size());
    }

    @Test
    public void configThatIsNotJsonInitialisesNothing() throws Exception {
        // Text that is not JSON must leave nothing ready, and a later valid initAd must still
        // succeed, so a failed parse does not block a retry.
        start("en-US", null).initAd("not json");
        idle();
        assertFalse(AdManager.ins().isVideoReady());
        AdManager.ins().initAd(config().toString());
        idle();
        assertTrue(AdManager.ins().isVideoReady());
    }
}
