package ad.sdk;

import android.app.Activity;

/**
 * Adds a generic loadAd, which takes no listener, unlike the type-specific loads.
 */
public interface AdLoader2 extends SolleVel {
    void loadAd(Activity activity, String positionId, String unitsId);

}
