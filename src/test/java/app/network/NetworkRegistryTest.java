/*
 * Checks that a connectivity change with the network back loads again the ad units whose first
 * load failed. The test serves a strategy from a local AdServer on the configured port, forces the
 * native unit's load to fail and starts the handler. It then sends CONNECTIVITY_ACTION broadcasts
 * while swapping the shadow ConnectivityManager's active network.
 */
package app.network;

import static com.jalbevo.melvotor.MelvoTorHandlerTest.logged;
import static com.jalbevo.melvotor.MelvoTorHandlerTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.jalbevo.melvotor.MelvoTorHandler;
import com.velberia.renvavo.melvotor.MelvoTorConfig;
import com.velberia.renvavo.melvotor.launcher.AdLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import adserver.AdServer;
import app.ads.AdStrategyStore;
import melvotor.cache.AdCache;

@RunWith(RobolectricTestRunner.class)
public class NetworkRegistryTest {
    AdServer server;

    @After
    public void tearDown() {
        // Clears the forced load errors so they stay out of other tests, and stops the server.
        ATSDK.loadErrors.clear();
        server.stop();
    }

    @Test
    public void aLaterChangeWithTheNetworkUpLoadsTheUnitsThatFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelvoTorConfig.loadProperties(activity);
        server = new AdServer(Uri.parse(MelvoTorConfig.getBaseUrl()).getPort());
        server.strategies.put("10001", """
                {"adPlatformList": [{"platformName": "Topon", "priority": 1, "platformKey": "a100-k200",
                  "adUnits": [{"adId": "tb1", "adType": "banner"}, {"adId": "tn1", "adType": "native"}]}]}""");
        // The stored strategy is cleared so init fetches the one put on the server.
        AdStrategyStore.getInstance(activity).clearStrategy();
        // Earlier tests in this process may have set the network parts up with another Application.
        AdLogger.getRegistry().clear();
        NetworkMonitor.instance = null;
        NetworkRegistry.instance = null;
        // tn1 fails with an offline error on its first load, while tb1 loads normally.
        ATSDK.loadErrors.put("tn1", new AdError("-1", "offline"));
        MelvoTorHandler.getInstance().init(activity);
        // Waits until the banner is cached and the native request has finished failing, then lets
        // later loads succeed.
        waitFor(() -> AdCache.getInstance().hasAd("banner", "tb1") && AdLauncher.getInstance().isAdRequestIdle("native"), true);
        ATSDK.loadErrors.clear();

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Each change sends the broadcast and then runs the main looper, where the broadcast is
        // delivered, so its effects are in place before the next step.
        Runnable change = () -> {
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        };
        // The first change after registering stands for the sticky broadcast: it is ignored; then
        // one with no network does nothing.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        change.run();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        change.run();
        // No WIFI change line was logged, so neither of the first two changes was handled.
        assertFalse(logged("X-LOG", "[NetStateUtils->onNetWorkStateChange-> WIFI"));
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        change.run();
        // The third change, with wifi up, retries tn1, which now loads because the errors were
        // cleared.
        waitFor(() -> AdCache.getInstance().hasAd("native", "tn1"), true);
    }
}
