/*
 * Joins MelvoTorConfig's base URL with two endpoint paths when the class loads, so the constants
 * keep the base URL read at that moment.
 */
package ad.sdk;

import com.velberia.renvavo.melvotor.MelvoTorConfig;

public class ApiUrls {

    public static final String POLICY_URL = getBaseUrl() + "policy/app/v3/%1$s";
    public static final String CREATIVE_URL = getBaseUrl() + "dsp/api/getCreative";

    public static String getBaseUrl() {
        return MelvoTorConfig.getBaseUrl();
    }
}
