/*
 * Receives the SDK's initialization-complete signal from initAd; onInitializationComplete does
 * nothing, so no adapter state depends on initialization status.
 */
package ad.renvavo;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Listener for Admob initialization.
 */

public class InitializationListener implements OnInitializationCompleteListener {
    public final AdmobAdapter adapter;

    public InitializationListener(final AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
