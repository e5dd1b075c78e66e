/*
 * Boots the launcher activity under Robolectric and checks how it comes up: the splash sits on the
 * Unity view, one call of initSDK, or two, starts each SDK once, pause and resume reach the ads,
 * and removeSplash and quitApp take effect. A local AdServer listens on the port of the configured
 * MelvoTor base URL and gets a strategy under "10001". The cleared AdStrategyStore means no
 * strategy stored by an earlier run is left. waitFor and logged come from MelvoTorHandlerTest and
 * are used for results that arrive from background work.
 */
package com.zaldenex.plmnh;

import static com.jalbevo.melvotor.MelvoTorHandlerTest.logged;
import static com.jalbevo.melvotor.MelvoTorHandlerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.FirebaseApp;
import com.jalbevo.melvotor.MelvoTorHandlerTest;
import com.telratec.google.signin.GoogleSignInWrapper;
import com.unity3d.player.UnityPlayer;
import com.velberia.renvavo.melvotor.MelvoTorConfig;
import com.welrelio.gme.GMEHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;
import app.ads.AdStrategyStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheSplashOverUnityAndInitSdkStartsEverySdkOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the Application class the manifest names, so this confirms the test
        // runs the app's own Application.
        assertTrue(app instanceof MyApplication);
        MelvoTorConfig.loadProperties(app);
        // The port comes from the configured base URL, so loadProperties must run first; the
        // finally block stops the server even when an assertion fails.
        AdServer server = new AdServer(Uri.parse(MelvoTorConfig.getBaseUrl()).getPort());
        try {
            server.strategies.put("10001", MelvoTorHandlerTest.STRATEGY);
            AdStrategyStore.getInstance(app).clearStrategy();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class is read from the launcher intent, so the test follows the
            // manifest; asSubclass throws at once if that class is not a MainActivity.
            ActivityController<?> controller = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch).setup();
            MainActivity activity = (MainActivity) controller.get();

            // The splash lies over the Unity view, which the bridge to the game is bound through.
            ViewGroup unity = activity.mUnityPlayer;
            assertSame(unity, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
            // One child at this point means the splash is the only view over the game until
            // removeSplash.
            assertEquals(1, unity.getChildCount());
            assertSame(activity, UnityPlayer.currentActivity);
            assertTrue(FirebaseApp.getInstance() != null);
            // GetUuid should report the advertising id once the background lookup ends, so the
            // check polls instead of asserting at once.
            waitFor(() -> AdvertisingIdClient.deviceId.equals(activity.GetUuid()), false);

            // Two calls followed by counting one start log per SDK show that the second call
            // starts nothing again.
            activity.initSDK();
            activity.initSDK();
            assertEquals(1, ShadowLog.getLogsForTag("FacebookUtil").stream().filter(l -> l.msg.startsWith("facebook sdk version:")).count());
            assertEquals(1, ShadowLog.getLogsForTag("MelvoTorHandler").stream().filter(l -> l.msg.startsWith("init melvotor with appid")).count());
            // Any poll answer other than "not initSDK" shows initSDK reached the GME handler.
            assertNotEquals("not initSDK", GMEHandler.poll(new JSONObject()));
            // Clearing first means only the sign-in reply can match; SignIn answers later by
            // releasing Lua callback 9, so the list is polled.
            UnityPlayer.sentMessages.clear();
            GoogleSignInWrapper.SignIn(new JSONObject().put("callback", 9));
            waitFor(() -> UnityPlayer.sentMessages.stream().anyMatch(
                    m -> m[1].equals("ReleaseLuaFunction") && m[2].equals("{\"callback\":9}")), true);
            waitFor(() -> logged("MelvoTorHandler", "hasInitialized:true"), true);

            // One pass through pause and resume must reach the ad cluster delegate, which logs
            // each step under X-LOG.
            controller.pause().resume();
            assertTrue(logged("X-LOG", "[AdClusterDelegate->Topon->onPause"));
            assertTrue(logged("X-LOG", "[AdClusterDelegate->Topon->onResume"));

            activity.removeSplash();
            // The splash may leave the Unity view after a post rather than at once, so the child
            // count is polled down to zero.
            waitFor(() -> unity.getChildCount() == 0, true);
            activity.quitApp();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
