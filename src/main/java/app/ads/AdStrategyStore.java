/*
 * Persists ad settings in the app's default SharedPreferences: a strategy string, a version
 * number, and per-ad-type time and count values. Per-type keys are the ad type followed by a
 * suffix, so type "banner" keeps its time under "bannertime" and its count under "bannernum".
 * getInstance creates one shared instance lazily, and getExistingInstance returns it without
 * creating one.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class AdStrategyStore {
    public static final String AD_STRATEGY_KEY = "adstrategy";
    public static final String VERSION_KEY = "long_version_key";
    public static AdStrategyStore instance;
    /**
     * Static and shared by every instance; only the first constructor call loads it.
     */
    public static SharedPreferences prefs;
    public String timeKeySuffix = "time";
    public String numKeySuffix = "num";
    public Context context;

    public AdStrategyStore(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            this.context = context;
        }
    }

    /**
     * Double-checked lazy creation; later calls ignore their context and return the first
     * instance.
     */
    public static AdStrategyStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AdStrategyStore.class) {
                if (instance == null) {
                    instance = new AdStrategyStore(context);
                }
            }
        }
        return instance;
    }

    public static AdStrategyStore getExistingInstance() {
        return instance;
    }

    /**
     * Null or empty input is ignored, so the stored strategy is kept; writes use apply, which
     * updates memory at once and saves to disk in the background.
     */
    public void saveStrategy(String strategy) {
        if (!TextUtils.isEmpty(strategy)) {
            prefs.edit().putString(AD_STRATEGY_KEY, strategy).apply();
        }
    }

    public void clearStrategy() {
        prefs.edit().remove(AD_STRATEGY_KEY).apply();
    }

    public Long getTime(String adType) {
        // Returns 1000 when no time was saved for this type.
        return prefs.getLong(adType + timeKeySuffix, 1000L);
    }

    public long getVersion() {
        return prefs.getLong(VERSION_KEY, 0L);
    }

    public String getStrategy() {
        return prefs.getString(AD_STRATEGY_KEY, "");
    }

    public void saveTime(long time, String adType) {
        if (!TextUtils.isEmpty(adType)) {
            prefs.edit().putLong(adType + timeKeySuffix, time).apply();
        }
    }

    public void saveNum(String adType, int num) {
        if (!TextUtils.isEmpty(adType)) {
            prefs.edit().putInt(adType + numKeySuffix, num).apply();
        }
    }

    /**
     * Returns 0 when no count was saved for this type.
     */
    public int getNum(String adType) {
        return prefs.getInt(adType + numKeySuffix, 0);

    }

    public void saveVersion(long currentVersion) {
        prefs.edit().putLong(VERSION_KEY, currentVersion).apply();
    }

}
