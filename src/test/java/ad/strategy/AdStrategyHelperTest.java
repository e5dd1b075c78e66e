/*
 * Checks the strategy helper against JSON strategies it parses, then checks that the launcher acts
 * on the parsed values. Each test resets the helper singleton, so getInstance builds a fresh one
 * and the getters read only what the last parseAdStrategy call stored. The interval and timeout
 * tests feed parsed values into the launcher's per-type bookkeeping and move time on with the
 * Robolectric main looper's clock.
 */
package ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velberia.renvavo.melvotor.bean.AdUnits;
import com.velberia.renvavo.melvotor.launcher.AdLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import ad.report.AnalyticsTracker;

@RunWith(RobolectricTestRunner.class)
public class AdStrategyHelperTest {
    AdStrategyHelper helper;

    @Before
    public void setUp() {
        // The analytics tracker singleton is created against the test Application before any
        // helper exists; clearing instance keeps parsed state from passing from one test to the
        // next.
        AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication());
        AdStrategyHelper.instance = null;
        helper = AdStrategyHelper.getInstance();
    }

    @Test
    public void parsingGroupsTheUnitsAndPicksAPlatformByPriorityWeight() {
        // Text that is not JSON is rejected with false rather than an exception.
        assertFalse(helper.parseAdStrategy("not a strategy"));
        String strategy = """
                {"strategy": {"cache": [{"adType": "banner", "count": 3}]},
                 "adPlatformList": [
                  {"platformName": "Admob", "priority": 1, "adUnits": [{"adId": "a1", "adType": "banner"}]},
                  {"platformName": "Topon", "priority": 3,
                   "adUnits": [{"adId": "t1", "adType": "banner"}, {"adId": "t2", "adType": "reward"}, {"adId": "t3", "adType": "banner"}]},
                  {"platformName": "Applovin_MAX", "priority": 0, "adUnits": [{"adId": "x1", "adType": "banner"}]},
                  {"platformName": "Melvotor", "adUnits": [{"adId": "m1", "adType": "reward"}, {"adId": "m2", "adType": "reward"}]}]}""";
        int topon = 0;
        for (int i = 0; i < 400; i++) {
            assertTrue(helper.parseAdStrategy(strategy));
            String name = helper.getAdPlatform().getPlatformName();
            // Only Admob (priority 1) and Topon (priority 3) may be picked; priority 0 and a
            // missing priority are never chosen.
            assertTrue(name, name.equals("Admob") || name.equals("Topon"));
            topon += name.equals("Topon") ? 1 : 0;
        }
        // Topon's expected share is 3/(1+3) = 75%, or 300 of 400 parses, and the bounds 240 to 360
        // allow for chance.
        assertTrue("Topon picked " + topon + " times in 400", topon > 240 && topon < 360);

        // Each parse redraws the platform, so this parses until Topon wins and the unit groups
        // checked below are Topon's.
        while (!helper.getAdPlatform().getPlatformName().equals("Topon")) {
            helper.parseAdStrategy(strategy);
        }
        // Units are grouped by adType in list order, so t1 and t3 stay banner and t2 goes to
        // reward.
        assertEquals(List.of("t1", "t3"), ids(helper.getAdUnitsByType().get("banner")));
        assertEquals(List.of("t2"), ids(helper.getAdUnitsByType().get("reward")));
        // Melvotor units are kept in their own map, apart from the picked platform's.
        assertEquals(List.of("m1", "m2"), ids(helper.getMelvotorUnits().get("reward")));
        // Two banner units against a cache count of 3: the count falls back to the default.
        assertEquals(1, helper.getStrategy().getCache().get(0).getCount());
    }

    @Test
    public void theRequestIntervalIsInSecondsAndSpacesTheLoadsOfAType() {
        helper.parseAdStrategy("""
                {"strategy": {"request": [{"adType": "banner", "interval": 30}, {"adType": "reward", "interval": 0}]},
                 "adPlatformList": [{"platformName": "Topon", "priority": 1, "adUnits": [{"adId": "t1", "adType": "banner"}]}]}""");
        // The intervals are read only after setUpRequestInterval runs on the parsed strategy.
        helper.setUpRequestInterval();
        // Seconds become milliseconds: 30 gives 30_000, and an explicit 0 stays 0 instead of
        // taking the default.
        assertEquals(30_000, helper.getRequestInterval("banner"));
        assertEquals(0, helper.getRequestInterval("reward"));
        // A type missing from the request list gets the 4_000 ms default.
        assertEquals(4_000, helper.getRequestInterval("native"));

        AdLauncher launcher = AdLauncher.getInstance();
        launcher.lastWorkerTimeByAdType.clear();
        // With no last load recorded, a banner load is allowed at once.
        assertTrue(launcher.isConformTimeInterval("banner"));
        launcher.lastWorkerTimeByAdType.put("banner", System.currentTimeMillis() - 29_000);
        // A load 29 s ago is under the 30 s interval, so it is refused; at exactly 30 s it is
        // allowed, so the bound is inclusive.
        assertFalse(launcher.isConformTimeInterval("banner"));
        launcher.lastWorkerTimeByAdType.put("banner", System.currentTimeMillis() - 30_000);
        assertTrue(launcher.isConformTimeInterval("banner"));
    }

    @Test
    public void timeoutsAreInSecondsWithDefaultsAndARequestStillOutAtItsTimeoutIsDropped() {
        helper.parseAdStrategy("""
                {"strategy": {"timeout": [{"adType": "banner", "waitTime": 7}, {"adType": "native", "timeoutProtect": 0}],
                              "timeoutSup": [{"adType": "reward", "timeoutProtect": 3}]},
                 "adPlatformList": [{"platformName": "Topon", "priority": 1, "adUnits": [{"adId": "t1", "adType": "banner"}]}]}""");
        // waitTime 7 becomes 7_000 ms; native, listed only with timeoutProtect, and reward, listed
        // only under timeoutSup, get the 90_000 ms default.
        assertEquals(7_000, helper.getTimeOut("banner"));
        assertEquals(90_000, helper.getTimeOut("native"));
        assertEquals(90_000, helper.getTimeOut("reward"));
        // Reward's timeoutSup value 3 becomes a 3_000 ms show timeout; banner, which sets none,
        // gets 1_000 ms.
        assertEquals(3_000, helper.getShowTimeOut("reward"));
        assertEquals(1_000, helper.getShowTimeOut("banner"));

        AdLauncher launcher = AdLauncher.getInstance();
        launcher.unUsedUnits = new ConcurrentHashMap<>();
        launcher.addAdRequest("banner");
        // Advancing the main looper clock 6_999 ms leaves the banner request outstanding; the next
        // millisecond reaches the 7_000 ms timeout, the request is dropped and the type is idle
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6_999));
        assertFalse(launcher.isAdRequestIdle("banner"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(launcher.isAdRequestIdle("banner"));
    }

    /**
     * Maps units to their ids in list order; a type with no group gives a null list, and this then
     * throws NullPointerException.
     */
    static List<String> ids(List<AdUnits> units) {
        return units.stream().map(AdUnits::getAdId).collect(Collectors.toList());
    }
}
