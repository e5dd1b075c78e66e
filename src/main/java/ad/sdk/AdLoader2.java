package ad.sdk;

import android.app.Activity;

/**
 * Adds initPlatform, which makes the named platform current and sets it up with its key.
 */
public interface AdLoader2 extends SolleVel {
    void initPlatform(Activity activity, String platformName, String platformKey);

}
