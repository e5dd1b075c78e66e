/*
 * End-to-end tests of MelvoTorHandler.init. It fetches the ad strategy for the configured app id
 * from a local AdServer, stores it, picks a platform, sets that platform's SDK up and loads the
 * first unit of each type, reporting each outcome to the game through UnityPlayer messages. The
 * static helpers waitFor, logged, gameEvents and hasAds are shared with other tests, which poll
 * them because loading runs on other threads and on the main looper.
 */
package com.jalbevo.melvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.anythink.core.api.ATSDK;
import com.unity3d.player.UnityPlayer;
import com.velberia.renvavo.melvotor.MelvoTorConfig;
import com.velberia.renvavo.melvotor.proxy.AdClusterDelegate;
import com.zaldenex.nativesdk.NativeSDKHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import ad.renvavo.MelvoTorAdapter;
import ad.renvavo.ToponAdapter;
import ad.sdk.AdEventListener;
import ad.strategy.AdStrategyHelper;
import adserver.AdServer;
import app.ads.AdStrategyStore;
import melvotor.cache.AdCache;

@RunWith(RobolectricTestRunner.class)
public class MelvoTorHandlerTest {
    /**
     * Admob has priority 0 and so is not picked; Topon, with priority 2, is. The banner cache
     * count of 1 means only tb1 of Topon's two banners is loaded, and Melvotor's interstitial mi1
     * is expected to fail with no ad for its placement.
     */
    public static final String STRATEGY = """
            {"strategy": {"cache": [{"adType": "banner", "count": 1}]},
             "adPlatformList": [
              {"platformName": "Admob", "priority": 0, "platformKey": "admob-app",
               "adUnits": [{"adId": "ab1", "adType": "banner"}]},
              {"platformName": "Topon", "priority": 2, "platformKey": "a100-k200",
               "adUnits": [{"adId": "tb1", "adType": "banner"}, {"adId": "tb2", "adType": "banner"},
                           {"adId": "tn1", "adType": "native"}, {"adId": "ti1", "adType": "interstitial"},
                           {"adId": "tr1", "adType": "reward"}]},
              {"platformName": "Melvotor", "adUnits": [{"adId": "mi1", "adType": "interstitial"}]}]}""";

    Activity activity;
    AdServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelvoTorConfig.loadProperties(activity);
        // The server listens on the port of the configured base URL, so the handler's requests
        // reach it.
        server = new AdServer(Uri.parse(MelvoTorConfig.getBaseUrl()).getPort());
        NativeSDKHelper.init(activity, UnityPlayer::UnitySendMessage);
        // Callback 5 is the id under which the game's ad events are sent.
        MelvoTorHandler.setAdCallback(new JSONObject().put("callback", 5));
        UnityPlayer.sentMessages.clear();
        // Clearing the stored strategy and Melvotor's listeners makes each init fetch anew and
        // register its listeners afresh.
        AdStrategyStore.getInstance(activity).clearStrategy();
        MelvoTorAdapter.getInstance().listenersByType.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFetchesTheStrategyOnceAndLoadsTheFirstUnitsOnThePlatformItPicks() throws Exception {
        server.strategies.put("10001", STRATEGY);
        ToponAdapter topon = (ToponAdapter) AdClusterDelegate.platformMap.get("Topon");
        topon.listenersByType.clear();
        ATSDK.setNetworkLogDebug(true);
        MelvoTorHandler.getInstance().init(activity);

        // Topon is picked and set up off the main thread; the init result waits for the main looper.
        waitFor(() -> logged("ATSDK", "init a100"), false);
        assertTrue(topon.listenersByType.isEmpty());
        // Once the looper runs, each type's first Topon unit is cached and mi1's load failure
        // reaches the game.
        waitFor(() -> hasAds("tb1", "tn1", "ti1", "tr1") && gameEvents().contains("onAdFailedToLoad:no ad for placement mi1"), true);
        assertEquals("Topon", AdStrategyHelper.getInstance().getAdPlatform().getPlatformName());
        // The whole strategy is stored, tb2 included, even though tb2 is not loaded.
        assertTrue(AdStrategyStore.getExistingInstance().getStrategy().contains("tb2"));
        assertTrue(!AdCache.getInstance().hasAd("banner", "tb2") && !AdCache.getInstance().hasAd("banner", "ab1"));
        for (String type : new String[]{"banner", "native", "interstitial", "reward"}) {
            Set<AdEventListener> listeners = topon.listenersByType.get(type);
            assertEquals(1, listeners.size());
            // Each type has exactly one listener, a proxy wrapping the handler's MelvoTorListener.
            assertTrue(((AdClusterDelegate.AdListenerProxy) listeners.iterator().next()).listener instanceof MelvoTorListener);
        }
        // Four loads, one per type, each reported with an empty argument.
        assertEquals(4, gameEvents().stream().filter("onAdLoaded:"::equals).count());

        MelvoTorHandler.getInstance().onPause();
        MelvoTorHandler.getInstance().onResume();
        // Pause and resume are passed on to the picked platform, as its log lines show.
        assertTrue(logged("X-LOG", "[AdClusterDelegate->Topon->onPause") && logged("X-LOG", "[AdClusterDelegate->Topon->onResume"));

        // A second init needs no server: it uses the stored strategy.
        server.strategies.clear();
        // Emptying the cache makes the reloads from the stored strategy visible.
        AdCache.getInstance().clearCache();
        MelvoTorHandler.getInstance().init(activity);
        waitFor(() -> hasAds("tb1", "tn1", "ti1", "tr1"), true);
    }

    @Test
    public void aFailedStrategyFetchSaysFalseAndIsRetriedThreeTimes() {
        // The server knows no strategy for this app id.
        MelvoTorHandler.getInstance().init(activity);

        waitFor(() -> logged("MelvoTorHandler", "failed to init melvotor after 3 retry"), true);
        // hasInitialized:false is logged four times: once for the first attempt and once after
        // each of the three retries.
        assertEquals(4, ShadowLog.getLogsForTag("MelvoTorHandler").stream().filter(l -> l.msg.equals("hasInitialized:false")).count());
        for (int retry = 1; retry <= 3; retry++) {
            assertTrue(logged("MelvoTorHandler", "retry " + retry + " init melvotor with appid 10001"));
        }
        // The listeners are registered all the same.
        Set<AdEventListener> listeners = MelvoTorAdapter.getInstance().listenersByType.get("reward");
        assertTrue(((AdClusterDelegate.AdListenerProxy) listeners.iterator().next()).listener instanceof MelvoTorListener);
    }

    /**
     * True only when each type's cache holds the named unit.
     */
    public static boolean hasAds(String banner, String nativeAd, String interstitial, String reward) {
        AdCache cache = AdCache.getInstance();
        return cache.hasAd("banner", banner) && cache.hasAd("native", nativeAd)
                && cache.hasAd("interstitial", interstitial) && cache.hasAd("reward", reward);
    }

    public static boolean logged(String tag, String msg) {
        // Matches the whole message exactly, against any log under the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
    }

    /** What the game heard, as "name:arg". */
    public static List<String> gameEvents() {
        List<String> events = new ArrayList<>();
        // Reads under the list's monitor, so no writer that locks the same list can change it
        // during the loop.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] message : UnityPlayer.sentMessages) {
                try {
                    // Each message's third field is JSON whose msg is Base64 of UTF-8 JSON with
                    // name and arg; a message of any other shape fails the test.
                    String msg = new JSONObject(message[2]).getString("msg");
                    JSONObject event = new JSONObject(new String(Base64.decode(msg, Base64.DEFAULT), StandardCharsets.UTF_8));
                    events.add(event.getString("name") + ":" + event.getString("arg"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return events;
    }

    /** Waits up to ten seconds, running the main looper's due tasks between looks if asked. */
    public static void waitFor(BooleanSupplier condition, boolean runMainLooper) {
        // Looks every 20 ms for 10 s, about 500 looks, before failing with "timed out"; the
        // condition is checked after the looper runs, so tasks it has just run count.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            if (runMainLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
