/*
 * Loads and shows offline click ads through the AdMob and TopOn adapter classes, which it finds by
 * name as mediation would, and records every listener callback. setUp loads Mod with two native
 * ads at indexes 0 and 1, empties AdCache and starts AnalyticsTracker. The ad index comes from
 * AdMob's server parameter string or TopOn's click_id. recorder makes proxies that append each
 * call to events and store its first argument in received, and setListeners puts such proxies into
 * TopOn's private listener fields. Results are posted to the main looper, so after each request
 * the test idles it before checking the order of events and what AdCache still holds.
 */
package com.velberia.renvavo.melvotor.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.velberia.renvavo.melvotor.offline.topon.ClickAdNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.report.AnalyticsTracker;
import melvotor.cache.AdCache;
import xlfj.internal.dynamicloading.Mod;

/** Each test plays AdMob's or TopOn's mediation, which calls the adapters by class name when it picks "ixad". */
@RunWith(RobolectricTestRunner.class)
public class OfflineAdaptersTest {
    /**
     * Package prefix for Class.forName; the TopOn adapters sit in its topon subpackage.
     */
    static final String OFFLINE = "com.velberia.renvavo.melvotor.offline.";
    Activity activity;
    /** What the mediation heard, as "event" or "event:code", and each event's first argument. */
    final List<String> events = new ArrayList<>();
    /**
     * Holds only the latest argument per method name, such as the banner view or the native mapper
     * passed to onAdLoaded.
     */
    final Map<String, Object> received = new HashMap<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 lacks one of the two image URIs that index 1 has, so the tests that check a
        // title or an image use index 1.
        Mod.load(activity, new NativeAdBase("ad0", "Castle Siege", "Build and defend", "Play", "Telra", null, "file:///c0.png"),
                new NativeAdBase("ad1", "Dragon Run", "Fly far", "Install", "Velb", "file:///i1.png", "file:///c1.png"));
        // Drops click ads from earlier tests, so the null checks after a show refer only to this
        // test's ads.
        AdCache.getInstance().clearCache();
        // The ad SDK, which reports the adapters' events, is set up when the app starts.
        AnalyticsTracker.getInstance(activity);
    }

    @Test
    public void admobLoadsAndShowsEachFormatFromTheIndexedAd() throws Exception {
        // A single class serves banner, interstitial, native and rewarded, so one instance is cast
        // to each AdMob interface in turn.
        Object adapter = Class.forName(OFFLINE + "ClickAdAdmobCustomAdapter").getDeclaredConstructor().newInstance();
        ((CustomEventBanner) adapter).requestBannerAd(activity, recorder(CustomEventBannerListener.class), "1", AdSize.BANNER, null, null);
        idle();
        // The banner's first child shows ad 1's title.
        ViewGroup banner = (ViewGroup) received.get("onAdLoaded");
        assertEquals("Dragon Run", ((TextView) banner.getChildAt(0)).getText().toString());
        // Attaching the banner to the window brings onAdOpened, and clicking its first child then
        // brings onAdClicked.
        activity.setContentView(banner);
        idle();
        banner.getChildAt(0).performClick();
        assertEquals(List.of("onAdLoaded", "onAdOpened", "onAdClicked"), events);

        events.clear();
        ((CustomEventInterstitial) adapter).requestInterstitialAd(activity, recorder(CustomEventInterstitialListener.class), "0", null, null);
        idle();
        // A loaded interstitial waits in AdCache under "interstitial" until it is shown; the show
        // takes it out.
        assertTrue(AdCache.getInstance().getClickAd("interstitial") != null);
        ((CustomEventInterstitial) adapter).showInterstitial();
        idle();
        assertEquals(List.of("onAdLoaded", "onAdOpened", "onAdClosed"), events);
        assertNull(AdCache.getInstance().getClickAd("interstitial"));

        events.clear();
        ((CustomEventNative) adapter).requestNativeAd(activity, recorder(CustomEventNativeListener.class), "1", null, null);
        idle();
        FrameLayout container = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        UnifiedNativeAdMapper mapper = (UnifiedNativeAdMapper) received.get("onAdLoaded");
        // The mapper's first image is ad 1's cover URI.
        assertEquals(Uri.parse("file:///c1.png"), mapper.getImages().get(0).getUri());
        // The icon is registered under key "3003". The impression is recorded once the container
        // is attached, and the click comes from the icon.
        mapper.trackViews(container, Map.of("3003", icon), Map.of());
        activity.setContentView(container);
        idle();
        icon.performClick();
        assertEquals(List.of("onAdLoaded", "onAdImpression", "onAdClicked"), events);

        events.clear();
        ((Adapter) adapter).loadRewardedAd(rewardedAd("0"), recorder(MediationAdLoadCallback.class));
        idle();
        ((MediationRewardedAd) received.get("onSuccess")).showAd(activity);
        idle();
        assertEquals(List.of("onSuccess", "onAdOpened", "onUserEarnedReward", "onAdClosed"), events);
        assertNull(AdCache.getInstance().getClickAd("reward"));
    }

    @Test
    public void toponLoadsAndShowsTheIndexedAd() throws Exception {
        CustomBannerAdapter banner = (CustomBannerAdapter) Class.forName(OFFLINE + "topon.ClickAdToponCustomBannerAdapter").getDeclaredConstructor().newInstance();
        // Gives the banner a recording load listener and a recording impression listener, as TopOn
        // would.
        setListeners(banner, "mImpressionEventListener", CustomBannerAdapter.EventListener.class);
        // TopOn passes the index as the click_id server extra, here ad 1.
        banner.loadCustomNetworkAd(activity, Map.of("click_id", "1"), Map.of());
        idle();
        View bannerView = banner.getBannerView();
        activity.setContentView(bannerView);
        idle();
        ((ViewGroup) bannerView).getChildAt(0).performClick();
        assertEquals(List.of("onAdCacheLoaded", "onBannerAdShow", "onBannerAdClicked"), events);
        // The banner leaves the click-ad pool on its impression.
        assertNull(banner.getBannerView());

        events.clear();
        CustomInterstitialAdapter interstitial = (CustomInterstitialAdapter) Class.forName(OFFLINE + "topon.ClickAdToponCustomInterstitialAdapter").getDeclaredConstructor().newInstance();
        setListeners(interstitial, "mImpressListener", CustomInterstitialAdapter.EventListener.class);
        interstitial.loadCustomNetworkAd(activity, Map.of("click_id", "0"), Map.of());
        // TopOn may ask before the load has started.
        assertFalse(interstitial.isAdReady());
        idle();
        // After the looper runs, the load has finished and the ad is ready.
        assertTrue(interstitial.isAdReady());
        interstitial.show(activity);
        idle();
        assertEquals(List.of("onAdCacheLoaded", "onInterstitialAdShow", "onInterstitialAdClose"), events);
        assertNull(AdCache.getInstance().getClickAd("interstitial"));

        // TopOn's native adapter would make the native ad from the module's ad at the index.
        events.clear();
        // The native ad is built straight from Mod's ad at index 1.
        ClickAdNativeAd nativeAd = new ClickAdNativeAd(activity, Mod.getNativeAd(1));
        // The click reporter is replaced, so a click shows up as "clicked" in events.
        nativeAd.clickReporter = () -> events.add("clicked");
        nativeAd.loadAd("");
        idle();
        assertEquals("Dragon Run", nativeAd.getTitle());
        ViewGroup container = nativeAd.getCustomAdContainer();
        View view = new View(activity);
        container.addView(view);
        // After getAdMediaView and prepare, the custom container holds an AdOptionsView right
        // after the test's own view, at child 1.
        nativeAd.getAdMediaView();
        nativeAd.prepare(view, List.of(view), null);
        assertTrue(container.getChildAt(1) instanceof AdOptionsView);
        view.performClick();
        assertEquals(List.of("clicked"), events);
    }

    @Test
    public void aMissingOrBadIndexANotReadyModuleOrAnIndexWithNoAdFailsTheRequest() throws Exception {
        Object admob = Class.forName(OFFLINE + "ClickAdAdmobCustomAdapter").getDeclaredConstructor().newInstance();
        CustomEventInterstitialListener admobListener = recorder(CustomEventInterstitialListener.class);
        ATBaseAdAdapter topon = (ATBaseAdAdapter) Class.forName(OFFLINE + "topon.ClickAdToponCustomBannerAdapter").getDeclaredConstructor().newInstance();
        setListeners(topon, "mImpressionEventListener", CustomBannerAdapter.EventListener.class);
        // Three bad indexes: an empty one, a non-number and a negative number.
        for (String index : new String[]{"", "x", "-1"}) {
            ((CustomEventInterstitial) admob).requestInterstitialAd(activity, admobListener, index, null, null);
            ((CustomEventBanner) admob).requestBannerAd(activity, recorder(CustomEventBannerListener.class), index, AdSize.BANNER, null, null);
            ((CustomEventNative) admob).requestNativeAd(activity, recorder(CustomEventNativeListener.class), index, null, null);
            ((Adapter) admob).loadRewardedAd(rewardedAd(index), recorder(MediationAdLoadCallback.class));
            topon.loadCustomNetworkAd(activity, Map.of("click_id", index), Map.of());
        }
        idle();
        // Each index gives five events: code 1 for the interstitial, banner and native listeners,
        // a message for the rewarded load, and an empty string code for TopOn. An empty index
        // gives "no index" in the rewarded message, while "x" and "-1" give "index error".
        String invalid = "onAdFailedToLoad:1"; // AdMob's invalid request
        assertEquals(List.of(invalid, invalid, invalid, "onFailure:ixad load no index", "onAdLoadError:",
                invalid, invalid, invalid, "onFailure:ixad load index error", "onAdLoadError:",
                invalid, invalid, invalid, "onFailure:ixad load index error", "onAdLoadError:"), events);

        events.clear();
        // No click_id at all also fails TopOn's load with an empty code.
        topon.loadCustomNetworkAd(activity, Map.of(), Map.of());
        ((CustomEventInterstitial) admob).requestInterstitialAd(activity, admobListener, "2", null, null);
        ((Adapter) admob).loadRewardedAd(rewardedAd("2"), recorder(MediationAdLoadCallback.class));
        // Index 2 is past the two loaded ads, so the AdMob and TopOn loads fail with code 1001.
        topon.loadCustomNetworkAd(activity, Map.of("click_id", "2"), Map.of());
        idle();
        assertEquals(List.of("onAdLoadError:", "onAdFailedToLoad:1001", "onFailure:1001", "onAdLoadError:1001"), events);

        // A module with no ads is not ready: the request fails, with AdMob's internal error 0.
        events.clear();
        // Loading no ads leaves the module not ready.
        Mod.load(activity);
        ((CustomEventInterstitial) admob).requestInterstitialAd(activity, admobListener, "0", null, null);
        ((CustomEventBanner) admob).requestBannerAd(activity, recorder(CustomEventBannerListener.class), "0", AdSize.BANNER, null, null);
        ((CustomEventNative) admob).requestNativeAd(activity, recorder(CustomEventNativeListener.class), "0", null, null);
        ((Adapter) admob).loadRewardedAd(rewardedAd("0"), recorder(MediationAdLoadCallback.class));
        topon.loadCustomNetworkAd(activity, Map.of("click_id", "0"), Map.of());
        idle();
        // When the module is not ready, TopOn fails with an empty code and the rewarded load fails
        // with a message instead of a code.
        assertEquals(List.of("onAdFailedToLoad:0", "onAdFailedToLoad:0", "onAdFailedToLoad:0", "onFailure:ixad no ready", "onAdLoadError:"), events);
    }

    /**
     * Builds the rewarded configuration AdMob would pass, with the index as the "parameter" server
     * string.
     */
    static MediationRewardedAdConfiguration rewardedAd(String index) {
        Bundle serverParameters = new Bundle();
        serverParameters.putString("parameter", index);
        return new MediationRewardedAdConfiguration(serverParameters);
    }

    /**
     * Runs everything posted to the main looper, where the adapters deliver their results and
     * events.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A listener of type that records each event; a rewarded ad's load success is answered with a recorder of its events. */
    @SuppressWarnings("unchecked")
    <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for methods that take no arguments, such as onAdOpened, which is
            // recorded as the bare name.
            Object arg = args == null ? null : args[0];
            // Only Integer and String first arguments are appended: onAdFailedToLoad(1) becomes
            // "onAdFailedToLoad:1", while a view passed to onAdLoaded leaves just "onAdLoaded".
            events.add(method.getName() + (arg instanceof Integer || arg instanceof String ? ":" + arg : ""));
            received.put(method.getName(), arg);
            // Every other method returns null, which suits the void listener methods.
            return method.getName().equals("onSuccess") ? recorder(MediationRewardedAdCallback.class) : null;
        });
    }

    /** TopOn's mediation hands an adapter its load and show listeners. */
    void setListeners(ATBaseAdAdapter adapter, String showListener, Class<?> showListenerType) throws Exception {
        // mLoadListener is declared on ATBaseAdAdapter itself. The show listener is declared on
        // the adapter's direct superclass, under the name the caller gives.
        Field load = ATBaseAdAdapter.class.getDeclaredField("mLoadListener");
        Field show = adapter.getClass().getSuperclass().getDeclaredField(showListener);
        load.setAccessible(true);
        show.setAccessible(true);
        load.set(adapter, recorder(ATBaseAdAdapter.LoadListener.class));
        show.set(adapter, recorder(showListenerType));
    }
}
