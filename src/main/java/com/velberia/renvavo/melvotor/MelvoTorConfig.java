/*
 * Holds the module's settings read from a properties asset, plus fixed platform names and ad
 * sizes. loadProperties fills the shared static Properties from the asset, and the getters read it
 * afterward, so their values depend on loadProperties having run first. AdSize maps size names to
 * a width and height.
 */
package com.velberia.renvavo.melvotor;

import android.content.Context;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Melvotor 的配置
 */
public class MelvoTorConfig {

    /**
     * Shared by all callers; being public, it can also be changed directly by other code.
     */
    public final static Properties properties = new Properties();

    public static void loadProperties(Context context) {
        try {
            // Cleared first so keys from an earlier load never survive a reload; if opening or
            // reading fails, the set stays empty or partly filled and only a log entry remains.
            properties.clear();
            try (InputStream in = context.getAssets().open(CONFIG_FILE_NAME)) {
                properties.load(in);
            }
        } catch (IOException e) {
            XLog.e("failed to load config properties from " + CONFIG_FILE_NAME, e);
        }
    }

    public static String getBaseUrl() {
        return getPropertyOrDefault(KEY_BASE_URL, DEFAULT_BASE_URL);
    }


    public static final String CONFIG_FILE_NAME = "melvotor_config.properties";
    public static final String KEY_BASE_URL = "baseUrl";
    public static final String DEFAULT_BASE_URL = "https://ads-api.example/";

    public static synchronized String getProperty(final String name) {
        if (name == null) {
            return null;
        }
        return properties.getProperty(name);
    }

    public static synchronized String getPropertyOrDefault(final String name, String defaultValue) {
        if (name == null) {
            // A null name yields null, not defaultValue.
            return null;
        }
        final String value = properties.getProperty(name);
        // An empty value counts as missing, so a line "baseUrl=" in the file still gives the
        // default.
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public final static String RENVAVO = "Renvavo";
    public final static String ADMOB = "Admob";
    public final static String IRONSOURCE = "Ironsource";
    public final static String APPLOVIN_MAX = "Applovin_MAX";
    public final static String MELVOTOR = "Melvotor";
    public final static String CHUANYIN = "ChuanYin";
    public final static String TOPON = "Topon";

    public enum AdSize{
        AD_DEFAULT("default", -1, -1),
        BANNER("banner", 320, 50),
        BANNER_SHORT("banner_short", 300, 50),
        BANNER_LEADERBOARD("banner_leaderboard", 728, 90);

        private final int height;
        private final int width;

        private final String name;

        /**
         * Matches the lower-case name passed to the constructor, not the constant's name; unknown
         * or null input returns AD_DEFAULT, e.g. "banner" gives BANNER but "BANNER" gives
         * AD_DEFAULT.
         */
        public static AdSize fromName(String name){
            for (AdSize value : AdSize.values()) {
                if(value.name.equals(name)){
                    return value;
                }
            }
            return AD_DEFAULT;
        }

        public static boolean isBannerAdSize(AdSize adSize) {
            return adSize == BANNER || adSize == BANNER_LEADERBOARD || adSize == BANNER_SHORT;
        }

        /**
         * Arguments run name, width, height, so BANNER is 320 wide and 50 high.
         */
        AdSize(String name, int width, int height) {
            this.width = width;
            this.height = height;
            this.name = name;
        }

        public int getHeight() {
            return height;
        }

        public String getName() {
            return name;
        }

        public int getWidth() {
            return width;
        }
    }

}
