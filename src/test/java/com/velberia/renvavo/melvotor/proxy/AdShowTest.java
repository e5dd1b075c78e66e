/*
 * Drives the whole ad flow as the game does, against an AdServer on the port of MelvoTorConfig's
 * base URL. launch serves a strategy that names one platform with two units per format. It clears
 * the stored strategy, the cache and the analytics events, starts MainActivity, sets callback 3
 * and calls initSDK. It then waits until the first banner is cached and no ad request is
 * outstanding. show asks MelvoTorHandler for an ad type and idles the main looper. Tests then
 * check gameEvents, the views under android.R.id.content, what AdCache holds and the actions
 * reported to analytics. tearDown stops the server and clears every SDK's per-unit load errors.
 */
package com.velberia.renvavo.melvotor.proxy;

import static com.jalbevo.melvotor.MelvoTorHandlerTest.gameEvents;
import static com.jalbevo.melvotor.MelvoTorHandlerTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalbevo.melvotor.MelvoTorHandler;
import com.unity3d.player.UnityPlayer;
import com.velberia.renvavo.melvotor.MelvoTorConfig;
import com.velberia.renvavo.melvotor.launcher.AdLauncher;
import com.velberia.renvavo.melvotor.launcher.WorkerGroup;
import com.velberia.renvavo.melvotor.launcher.task.BaseWorker;
import com.zaldenex.plmnh.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import SolleVel.TaskFactory;
import ad.renvavo.AdmobAdapter;
import adserver.AdServer;
import app.ads.AdStrategyStore;
import melvotor.cache.AdCache;

/** The game's ad shows, each job run through every network platform the strategy can pick. */
@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    /**
     * The platformName values the strategy can carry, in the same order as the view-class and
     * error-text arrays used by later tests.
     */
    static final String[] PLATFORMS = {"Topon", "Admob", "Applovin_MAX"};
    AdServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        MelvoTorConfig.loadProperties(RuntimeEnvironment.getApplication());
        // The server listens on the base URL's port, so the app's strategy requests reach it.
        server = new AdServer(Uri.parse(MelvoTorConfig.getBaseUrl()).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        // Per-unit load errors would otherwise fail units of the same name in the next test.
        ATSDK.loadErrors.clear();
        MobileAds.loadErrors.clear();
        AppLovinSdk.loadErrors.clear();
    }

    /** Starts the app as the game does, on a strategy that picks platform, and waits for its first ads. */
    void launch(String platform) throws Exception {
        // One reward show per 60-second limit, and two units per format named after the platform,
        // such as Admob-r1 and Admob-r2. Showing the first unit leaves the second one to load.
        server.strategies.put("10001", """
                {"strategy": {"show": [{"adType": "reward", "count": 1, "timeLimit": 60}]},
                 "adPlatformList": [{"platformName": "%1$s", "priority": 1, "platformKey": "k1-k2",
                  "adUnits": [{"adId": "%1$s-b1", "adType": "banner"}, {"adId": "%1$s-b2", "adType": "banner"},
                              {"adId": "%1$s-n1", "adType": "native"},
                              {"adId": "%1$s-i1", "adType": "interstitial"}, {"adId": "%1$s-i2", "adType": "interstitial"},
                              {"adId": "%1$s-r1", "adType": "reward"}, {"adId": "%1$s-r2", "adType": "reward"}]}]}"""
                .formatted(platform));
        // getInstance makes the store exist, so its static prefs can be cleared of the last run's
        // strategy and show times.
        AdStrategyStore.getInstance(RuntimeEnvironment.getApplication());
        AdStrategyStore.prefs.edit().clear().commit();
        AdCache.getInstance().clearCache();
        // Another test's strategy may have had house-ad units.
        AdClusterDelegate.getInstance().hasMelvotorUnits = false;
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Callback 3 is set before the messages are cleared, so its setup message is not counted
        // later.
        MelvoTorHandler.setAdCallback(new JSONObject().put("callback", 3));
        UnityPlayer.sentMessages.clear();
        activity.initSDK();
        // Both conditions must hold: the first banner unit is cached and no ad request is still in
        // flight, so a test starts from a settled cache.
        waitFor(() -> AdCache.getInstance().hasAd("banner", platform + "-b1")
                && AdLauncher.getInstance().adRequestTimes.isEmpty(), true);
    }

    /** Clears what the game heard, then asks for an ad as the game does. */
    void show(String adType) throws Exception {
        UnityPlayer.sentMessages.clear();
        MelvoTorHandler.showAd(new JSONObject().put("ad_type", adType));
        // Runs the show's main-looper work before the test inspects the screen or the events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The ad actions reported to analytics under an event id, as "action platform". */
    static List<String> reported(String eventId) {
        // An event with adAction actionShowAdFromSdk and adPlatform Admob, for example, becomes
        // "actionShowAdFromSdk Admob". Events under other ids are skipped.
        List<String> actions = new ArrayList<>();
        List<Object[]> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        // The list is read under its own lock, as analytics events may still arrive while the test
        // reads it.
        synchronized (events) {
            for (Object[] event : events) {
                if (event[0].equals(eventId)) {
                    actions.add(((Bundle) event[1]).getString("adAction") + " " + ((Bundle) event[1]).getString("adPlatform"));
                }
            }
        }
        return actions;
    }

    /**
     * Collects the text of every TextView under view, depth first.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void aNewCallbackReleasesTheEarlierOneAndHearsTheEventsAsNameAndArg() throws Exception {
        for (String platform : PLATFORMS) {
            launch(platform);
            UnityPlayer.sentMessages.clear();
            MelvoTorHandler.setAdCallback(new JSONObject().put("callback", 4));
            // Setting callback 4 first sends NativeSdkListener a release of the earlier callback
            // 3.
            assertArrayEquals(new String[]{"NativeSdkListener", "ReleaseLuaFunction", "{\"callback\":3}"}, UnityPlayer.sentMessages.get(0));

            show("interstitial");
            waitFor(() -> gameEvents().contains("onAdClosed:"), true);
            String[] opened = UnityPlayer.sentMessages.get(0);
            JSONObject payload = new JSONObject(opened[2]);
            assertEquals("CallLuaFunction", opened[1]);
            assertEquals(4, payload.getInt("callback"));
            // Events reach the game as Base64 JSON of name and arg, with arg empty for onAdOpened.
            assertEquals("{\"name\":\"onAdOpened\",\"arg\":\"\"}", new String(Base64.decode(payload.getString("msg"), Base64.DEFAULT)));
        }
    }

    @Test
    public void aRewardedAdIsShownRewardedAndClosedAndTheNextUnitLoads() throws Exception {
        for (String platform : PLATFORMS) {
            launch(platform);
            show("reward");
            waitFor(() -> gameEvents().contains("onAdLoaded:"), true);
            // The next unit loads only after the close, so onAdLoaded comes last.
            assertEquals(platform, List.of("onAdOpened:", "onUserEarnedReward:", "onAdClosed:", "onAdLoaded:"), gameEvents());
            // The shown unit r1 has left the cache and r2 has taken its place.
            assertFalse(AdCache.getInstance().hasAd("reward", platform + "-r1"));
            assertTrue(AdCache.getInstance().hasAd("reward", platform + "-r2"));
        }
    }

    @Test
    public void anInterstitialIsShownAndClosedAndTheNextUnitLoads() throws Exception {
        for (String platform : PLATFORMS) {
            launch(platform);
            show("interstitial");
            waitFor(() -> gameEvents().contains("onAdLoaded:"), true);
            assertEquals(platform, List.of("onAdOpened:", "onAdClosed:", "onAdLoaded:"), gameEvents());
            assertFalse(AdCache.getInstance().hasAd("interstitial", platform + "-i1"));
            assertTrue(AdCache.getInstance().hasAd("interstitial", platform + "-i2"));
        }
    }

    @Test
    public void aBannerJoinsTheGameOnScreenAndTheNextBannerTakesItsPlace() throws Exception {
        String[] bannerViews = {"ATBannerView", "AdView", "MaxAdView"};
        for (int i = 0; i < PLATFORMS.length; i++) {
            String platform = PLATFORMS[i];
            launch(platform);
            show("banner");
            // The banner is added beside UnityPlayer, so content holds exactly two children.
            assertEquals(2, content().getChildCount());
            assertTrue(content().getChildAt(0) instanceof UnityPlayer);
            View first = content().getChildAt(1);
            assertEquals(bannerViews[i], first.getClass().getSimpleName());

            // The second show waits for b2, which loads after b1 is used.
            waitFor(() -> AdCache.getInstance().hasAd("banner", platform + "-b2"), true);
            show("banner");
            assertEquals(2, content().getChildCount());
            assertTrue(content().getChildAt(0) instanceof UnityPlayer);
            // The new banner replaces the old one instead of stacking, so there are still two
            // children.
            assertNotSame(first, content().getChildAt(1));
        }
    }

    @Test
    public void aNativeAdIsDrawnBesideTheGame() throws Exception {
        String[] nativeViews = {"ATNativeAdView", "NativeAdView", "MaxNativeAdView"};
        for (int i = 0; i < PLATFORMS.length; i++) {
            launch(PLATFORMS[i]);
            show("native");
            assertEquals(2, content().getChildCount());
            assertTrue(content().getChildAt(0) instanceof UnityPlayer);
            assertEquals(nativeViews[i], content().getChildAt(1).getClass().getSimpleName());
            // TopOn's ad is drawn in native_ad_item, AdMob's by the view factory; their stand-ins title it by unit.
            if (i < 2) assertTrue(texts(content().getChildAt(1)).contains(PLATFORMS[i] + "-n1"));
        }
    }

    @Test
    public void showsPastTheCapOrWithNoAdShowNothingAndEveryEventIsReported() throws Exception {
        // Each SDK's text for the same no-fill error, code 3, in PLATFORMS order.
        String[] failures = {"code: 3, desc: no fill", "LoadAdError[domain:ads][errorCode:3][msg:no fill]", "3 no fill"};
        for (int i = 0; i < PLATFORMS.length; i++) {
            String platform = PLATFORMS[i];
            for (String unit : new String[]{platform + "-i1", platform + "-i2"}) {
                // Both interstitial units fail on all three SDKs before launch, so no interstitial
                // is ever cached.
                ATSDK.loadErrors.put(unit, new AdError("3", "no fill"));
                MobileAds.loadErrors.put(unit, new LoadAdError(3, "no fill", "ads", null));
                AppLovinSdk.loadErrors.put(unit, new MaxError(3, "no fill"));
            }
            launch(platform);
            // Each unit of the type is tried in turn.
            assertEquals(platform, 2, Collections.frequency(gameEvents(), "onAdFailedToLoad:" + failures[i]));
            show("interstitial");
            // With no cached interstitial, the show opens nothing.
            assertFalse(gameEvents().contains("onAdOpened:"));

            show("reward");
            waitFor(() -> gameEvents().contains("onAdLoaded:"), true);
            // One reward show a minute: a second one, a second later, shows nothing.
            AdStrategyStore.getExistingInstance().saveTime(System.currentTimeMillis() - 1_000, "reward");
            show("reward");
            // A show blocked by the limit sends the game no event at all.
            assertEquals(List.of(), gameEvents());
            // The blocked show leaves the reloaded unit r2 in the cache.
            assertTrue(AdCache.getInstance().hasAd("reward", platform + "-r2"));
            List<String> reward = reported("melvotor_reward_video");
            for (String action : new String[]{"actionShowAdFromSdk", "actionShowSuccessFromSdk", "actionAdPlayCompleteFromSdk",
                    "actionAdCloseFromSdk", "actionLoadAdSuccessFromSdk", "actionNotShowAdFromSdk"}) {
                assertTrue(platform + " " + action, reward.contains(action + " " + platform));
            }
            // Both the failed loads and the show with no cached ad are reported under the
            // interstitial event.
            assertTrue(reported("melvotor_interstitial").contains("actionLoadAdFailedFromSdk " + platform));
            assertTrue(reported("melvotor_interstitial").contains("actionAdNoCacheFromSdk " + platform));

            // Once the minute has passed, a show is let through again.
            AdStrategyStore.getExistingInstance().saveTime(System.currentTimeMillis() - 60_000, "reward");
            show("reward");
            // The show now runs through to onAdClosed.
            waitFor(() -> gameEvents().contains("onAdClosed:"), true);
        }
    }

    @Test
    public void eachPlacementAndActivityGetsItsOwnLoadWorker() {
        Activity first = Robolectric.buildActivity(Activity.class).get(), second = Robolectric.buildActivity(Activity.class).get();
        // Three banner workers built through TaskFactory: two share an activity and one shares the
        // ad id "b2".
        List<?> workers = new WorkerGroup.Builder().setWorkerCreator(new TaskFactory())
                .addWorker(first, "LoadBannerAdWorker", "b1", "Topon")
                .addWorker(first, "LoadBannerAdWorker", "b2", "Topon")
                .addWorker(second, "LoadBannerAdWorker", "b2", "Topon").workers;
        // Each worker keeps its own ad id and activity, so workers that share a type, an ad id or
        // an activity stay distinct.
        assertEquals("b2", ((BaseWorker) workers.get(1)).adId);
        assertSame(second, ((BaseWorker) workers.get(2)).activity);
    }

    @Test
    public void clickAdsAddedWhileAnotherThreadTakesTheOldestAreAllKept() throws Exception {
        AdCache cache = AdCache.getInstance();
        cache.clearCache();
        // Two threads add 2000 entries each while the main thread keeps calling getClickAd until
        // both finish; all 4000 must be present at the end.
        Runnable adds = () -> {
            for (int i = 0; i < 2000; i++) {
                cache.addClickAd("banner", i);
            }
        };
        Thread one = new Thread(adds), other = new Thread(adds);
        one.start();
        other.start();
        while (one.isAlive() || other.isAlive()) {
            cache.getClickAd("banner");
        }
        assertEquals(4000, cache.clickAds.get("banner").size());
    }

    @Test
    public void anAdmobAdEndedWithNoListenerStillLeavesTheCache() throws Exception {
        launch("Admob");
        waitFor(() -> AdCache.getInstance().hasAd("interstitial", "Admob-i1") && AdCache.getInstance().hasAd("reward", "Admob-r1"), true);
        // A fresh adapter whose callbacks have no listener set.
        AdmobAdapter adapter = new AdmobAdapter();
        adapter.interstitialFullScreenCallback.onAdDismissedFullScreenContent();
        // A dismissed interstitial still leaves the cache.
        assertFalse(AdCache.getInstance().hasAd("interstitial", "Admob-i1"));
        adapter.rewardFullScreenCallback.onAdDismissedFullScreenContent();
        assertFalse(AdCache.getInstance().hasAd("reward", "Admob-r1"));
        // Once r1 has left the cache, the next unit r2 loads.
        waitFor(() -> AdCache.getInstance().hasAd("reward", "Admob-r2"), true);
        // A show failure with a null error still takes r2 out of the cache.
        adapter.rewardFullScreenCallback.onAdFailedToShowFullScreenContent(null);
        assertFalse(AdCache.getInstance().hasAd("reward", "Admob-r2"));
    }

    @Test
    public void anAdmobInterstitialThatFailsToShowIsReportedAndDropped() throws Exception {
        launch("Admob");
        // Shown once outside the game, the ad fails its next show.
        ((InterstitialAd) AdCache.getInstance().getAd("interstitial")).show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        show("interstitial");
        // The game hears the failure with AdMob's error text for an ad that has already been
        // shown.
        assertTrue(gameEvents().contains("onAdFailedToShow:LoadAdError[domain:com.google.android.gms.ads][errorCode:1][msg:The ad has already been shown.]"));
        // The ad that failed to show is dropped from the cache.
        assertFalse(AdCache.getInstance().hasAd("interstitial", "Admob-i1"));
    }
}
