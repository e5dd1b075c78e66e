/*
 * Runs the ad SDK end to end under Robolectric against a local AdServer. setUp serves the
 * strategy, four PNG images and a video, and resets the shared singletons. Each test gives the
 * server its creatives, starts the SDK through the activity's initSDK, waits for the ad to be
 * cached, asks for it through MelvoTorHandler as the game would, and checks the screens and the
 * events the game heard. idleFor moves the main looper's clock by hand, so every timing below is
 * exact. Native graphics mode makes the PNGs decode into real drawables.
 */
package ad.renvavo;

import static com.jalbevo.melvotor.MelvoTorHandlerTest.gameEvents;
import static com.jalbevo.melvotor.MelvoTorHandlerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevo.melvotor.MelvoTorHandler;
import com.unity3d.player.UnityPlayer;
import com.velberia.renvavo.melvotor.MelvoTorConfig;
import com.velberia.renvavo.melvotor.R;
import com.velberia.renvavo.melvotor.adResource.InterstitialAdActivity;
import com.velberia.renvavo.melvotor.adResource.RewardActivity;
import com.velberia.renvavo.melvotor.adResource.SoundImageView;
import com.velberia.renvavo.melvotor.view.SuperExoPlayerView;
import com.zaldenex.plmnh.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import ad.banner.BannerView;
import ad.banner.VideoPreLoader;
import ad.sdk.ProxyCacheManager;
import adserver.AdServer;
import app.ads.AdStrategyStore;
import melvotor.cache.AdCache;

/** The house ads of the Melvotor platform (the fallback of the strategy's platform) and of the Renvavo platform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseAdsTest {
    /**
     * Only the native unit belongs to the priority-1 platform. The interstitial, reward and banner
     * units are listed under Melvotor, and timeoutSup gives interstitials a timeoutProtect of 2.
     */
    static final String STRATEGY = """
            {"strategy": {"timeoutSup": [{"adType": "interstitial", "timeoutProtect": 2}]},
             "adPlatformList": [
              {"platformName": "Topon", "priority": 1, "platformKey": "a100-k200", "adUnits": [{"adId": "tn1", "adType": "native"}]},
              {"platformName": "Melvotor", "adUnits": [{"adId": "mi1", "adType": "interstitial"}, {"adId": "mr1", "adType": "reward"},
                                                      {"adId": "mb1", "adType": "banner"}]}]}""";

    MainActivity activity;
    AdServer server;
    /**
     * The base URL of the files the server serves; creative uses it to turn file names into URLs.
     */
    String files;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MelvoTorConfig.loadProperties(activity);
        // The server listens on the base URL's port, so the SDK's requests reach it.
        server = new AdServer(Uri.parse(MelvoTorConfig.getBaseUrl()).getPort());
        server.strategies.put("10001", STRATEGY);
        files = MelvoTorConfig.getBaseUrl() + "files/";
        for (String name : new String[]{"icon.png", "button.png", "large.png", "banner.png"}) {
            server.files.put(name, png());
        }
        // 100,000 bytes, the length the reward test checks in the proxy's cached file.
        server.files.put("ad.mp4", new byte[100_000]);
        MelvoTorHandler.setAdCallback(new JSONObject().put("callback", 5));
        // Resets state that singletons keep across tests, so events, strategy, listeners and proxy
        // start afresh.
        UnityPlayer.sentMessages.clear();
        AdStrategyStore.getInstance(activity).clearStrategy();
        MelvoTorAdapter.getInstance().listenersByType.clear();
        ProxyCacheManager.proxyServer = null;
    }

    @After
    public void tearDown() {
        // Stopping frees the port for the next test's server.
        server.stop();
    }

    @Test
    public void anInterstitialFallsBackToMelvotorAfterTheShowTimeoutAndTheGameHearsItsScreen() throws Exception {
        server.creatives.put("mi1", creative("\"adTitle\": \"Play\", \"buttonImage\": \"button.png\", \"interImage\": \"large.png\", \"iconImage\": \"icon.png\""));
        activity.initSDK();
        waitFor(() -> AdCache.getInstance().hasMelvotorAd("interstitial", "mi1"), true);

        // No screen has started 1900 ms after the show; 100 ms later the fallback's screen has
        // started, so the switch falls between 1900 and 2000 ms.
        assertNull(show("interstitial", 1900));
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class, show("", 100)).setup().get();
        ImageView large = screen.findViewById(R.id.img_large), icon = screen.findViewById(R.id.img_icon), click = screen.findViewById(R.id.img_click);
        // The three images load apart from the screen's creation, so the test waits for all of
        // them.
        waitFor(() -> large.getDrawable() != null && icon.getDrawable() != null && click.getDrawable() != null, true);
        assertEquals("Play", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        View close = screen.findViewById(R.id.img_close);
        // The close button stays hidden for 4900 ms and shows by 5000 ms.
        idleFor(4900);
        assertEquals(View.GONE, close.getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, close.getVisibility());

        click.performClick();
        // Clicking the ad opens the creative's adUrl.
        assertEquals(Uri.parse("https://ads.example/game"), shadowOf(screen).getNextStartedActivity().getData());
        close.performClick();
        assertTrue(screen.isFinishing());
        assertLastEvents("onAdOpened:", "onAdClicked:", "onAdClosed:");
    }

    @Test
    public void aRewardedVideoIsCachedThroughTheProxyPlaysAndRewardsOnceWhenItCompletes() throws Exception {
        RewardActivity screen = showReward();
        SuperExoPlayerView player = screen.findViewById(R.id.video_view);
        ShadowVideoView video = shadowOf(player);
        // The video path must be the proxy URL of the served file, and the proxy's file must hold
        // all 100,000 bytes.
        String proxyUrl = ProxyCacheManager.getProxy(activity).getProxyUrl(files + "ad.mp4");
        assertEquals(proxyUrl, video.getVideoPath());
        assertEquals(100_000, new File(Uri.parse(proxyUrl).getPath()).length());
        // Robolectric does not prepare videos, so the prepared callback is fired by hand.
        video.getOnPreparedListener().onPrepared(null);

        SoundImageView sound = screen.findViewById(R.id.img_sound_switch);
        // The sound icon starts as the closed one and changes with each click.
        assertEquals(R.drawable.melvotor_reward_sound_close, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.melvotor_reward_sound_open, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.melvotor_reward_sound_close, shadowOf(sound.getDrawable()).getCreatedFromResId());

        TextView timer = screen.findViewById(R.id.tv_timer);
        View close = screen.findViewById(R.id.img_close);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // The timer hides and the close button shows between 2900 and 3000 ms, in line with the
        // creative's videoAutoTime of 3.
        idleFor(2900);
        assertEquals(View.GONE, close.getVisibility());
        idleFor(100);
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        // The video completes twice, yet the closing events hold only one reward.
        video.getOnCompletionListener().onCompletion(null);
        video.getOnCompletionListener().onCompletion(null);
        close.performClick();
        assertLastEvents("onAdOpened:", "onUserEarnedReward:", "onAdClosed:");
    }

    @Test
    public void aBannerShowsInTheContentBesideTheGameAndOpensItsUrlOnClick() throws Exception {
        server.creatives.put("mb1", creative("\"bannerUrl\": \"banner.png\""));
        activity.initSDK();
        waitFor(() -> AdCache.getInstance().hasMelvotorAd("banner", "mb1"), true);

        show("banner", 1000);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is added beside the Unity player, which stays the first child of the content.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        BannerView banner = (BannerView) content.getChildAt(1);
        assertNotNull(banner.imageView.getDrawable());
        banner.imageView.performClick();
        assertEquals(Uri.parse("https://ads.example/game"), shadowOf(activity).getNextStartedActivity().getData());
        assertLastEvents("onAdClicked:");
    }

    @Test
    public void theRenvavoPlatformServesItsInterstitialThroughHouseAdAdapterAndClosingItLoadsTheNext() throws Exception {
        // Replaces the setUp strategy with a single Renvavo interstitial unit and a request
        // interval of 0.
        server.strategies.put("10001", """
                {"strategy": {"request": [{"adType": "interstitial", "interval": 0}]},
                 "adPlatformList": [{"platformName": "Renvavo", "priority": 1, "platformKey": "house",
                                     "adUnits": [{"adId": "ri1", "adType": "interstitial"}]}]}""");
        String images = "\"buttonImage\": \"button.png\", \"interImage\": \"large.png\", \"iconImage\": \"icon.png\"";
        server.creatives.put("ri1", creative("\"adTitle\": \"Play\", " + images));
        activity.initSDK();
        // Waiting for onAdLoaded as well makes sure it is among the events the tail check below
        // expects.
        waitFor(() -> AdCache.getInstance().hasAd("interstitial", "ri1") && gameEvents().contains("onAdLoaded:"), true);

        // The server's creative changes before the first show, so the title tells a fresh load
        // apart from the first one.
        server.creatives.put("ri1", creative("\"adTitle\": \"Next\", " + images));
        // Finishing the screen closes the ad.
        Robolectric.buildActivity(InterstitialAdActivity.class, show("interstitial", 0)).setup().get().finish();
        assertLastEvents("onAdLoaded:", "onAdOpened:", "onAdClosed:");
        // The closed ad left Renvavo's cache: the next show misses, and the launcher (request interval 0) loads the unit again.
        assertNull(show("interstitial", 0));
        waitFor(() -> AdCache.getInstance().hasAd("interstitial", "ri1"), true);
        InterstitialAdActivity next = Robolectric.buildActivity(InterstitialAdActivity.class, show("interstitial", 0)).setup().get();
        assertEquals("Next", ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aMissingCreativeOrImageIsOneLoadFailure() throws Exception {
        server.creatives.put("mi1", creative("\"buttonImage\": \"button.png\", \"interImage\": \"gone.png\", \"iconImage\": \"icon.png\""));
        activity.initSDK();
        // Three load failures are awaited before the events are checked.
        waitFor(() -> gameEvents().stream().filter(e -> e.startsWith("onAdFailedToLoad:")).count() >= 3, true);

        List<String> events = gameEvents();
        // The reward unit has no creative; this must show up as one failure naming the placement,
        // not also as a null bean.
        assertFalse(events.contains("onAdFailedToLoad:RewardAdBean is null"));
        assertTrue(events.contains("onAdFailedToLoad:no ad for placement mr1"));
        // The image the server lacks fails with the URL that creative built for it.
        assertTrue(events.contains("onAdFailedToLoad:java.io.FileNotFoundException: " + files + "gone.png"));
        // An ad whose image failed is never cached.
        assertFalse(AdCache.getInstance().hasMelvotorAd("interstitial", "mi1"));
    }

    @Test
    public void aVideoThatFailsToPlayIsAShowFailureAndDropsTheAd() throws Exception {
        RewardActivity screen = showReward();
        // Fires a player error with what 1 and extra -1004 on the reward screen's video view.
        shadowOf((SuperExoPlayerView) screen.findViewById(R.id.video_view)).getOnErrorListener().onError(null, 1, -1004);

        assertLastEvents("onAdFailedToShow:video error 1/-1004");
        // The failed show also drops the ad from the cache.
        assertFalse(AdCache.getInstance().hasMelvotorAd("reward", "mr1"));
    }

    @Test
    public void anImageWithNoUrlIsALoadFailure() throws Exception {
        // The creative gives no iconImage, which is reported as an empty image URL.
        server.creatives.put("mi1", creative("\"buttonImage\": \"button.png\", \"interImage\": \"large.png\""));
        activity.initSDK();
        waitFor(() -> gameEvents().contains("onAdFailedToLoad:image url is empty"), true);
    }

    @Test
    public void aReleasedVideoPreLoaderEndsItsThread() throws Exception {
        VideoPreLoader preLoader = new VideoPreLoader();
        preLoader.release();
        // The join is bounded, so a thread that keeps running fails the assertion instead of
        // hanging the test.
        preLoader.thread.join(5_000);
        assertFalse(preLoader.thread.isAlive());
    }

    RewardActivity showReward() throws Exception {
        // The reward creative: icon, button, the served video and a videoAutoTime of 3.
        server.creatives.put("mr1", creative("\"buttonImage\": \"button.png\", \"iconImage\": \"icon.png\", \"videoUrl\": \"ad.mp4\", \"videoAutoTime\": 3"));
        activity.initSDK();
        waitFor(() -> AdCache.getInstance().hasMelvotorAd("reward", "mr1"), true);
        // The screen's intent is taken 1000 ms after the show.
        return Robolectric.buildActivity(RewardActivity.class, show("reward", 1000)).setup().get();
    }

    /** A creative opening the game's page, its files served by the ad server. */
    String creative(String fields) {
        // Example: "button.png" becomes the files base URL followed by button.png. Names the
        // server lacks, such as gone.png, are rewritten too.
        return "{\"adUrl\": \"https://ads.example/game\", " + fields.replaceAll("\"(\\w+\\.(png|mp4))\"", "\"" + files + "$1\"") + "}";
    }

    /** The game's show (none for an empty type), then the screen it starts after the given time. */
    Intent show(String adType, long millis) throws Exception {
        // An empty type asks for nothing and only lets time pass, to catch a screen that starts
        // late.
        if (!adType.isEmpty()) {
            MelvoTorHandler.showAd(new JSONObject().put("ad_type", adType));
        }
        idleFor(millis);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idleFor(long millis) {
        // Runs the main looper's tasks that fall due within that span, moving its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void assertLastEvents(String... last) {
        // Only the tail of the events is compared, so earlier load events do not matter.
        waitFor(() -> gameEvents().size() >= last.length, true);
        List<String> events = gameEvents();
        assertEquals(List.of(last), events.subList(events.size() - last.length, events.size()));
    }

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8×8 image compressed to real PNG bytes, so image loading has something valid to
        // decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
