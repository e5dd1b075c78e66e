/*
 * Network observer that refreshes unused ad units through AdLauncher when the network comes back.
 * It skips the first change it receives, then on each later change checks availability with
 * NetworkMonitor and acts only when the network is up.
 */
package app.netstate;

import android.content.Context;

import ad.core.AdInitializer;
import ad.report.AppLogger;
import app.network.NetworkMonitor;
import app.network.NetworkState;
import com.velberia.renvavo.melvotor.launcher.AdLauncher;

public class NetworkStateReceiver implements AdInitializer {

    /**
     * Starts true, so the first notification after construction is dropped; after that it stays
     * false for the object's lifetime.
     */
    public boolean ignoreNextChange = true;

    @Override
    public void onNetworkStateChange(NetworkState networkState, Context context) {
        if (ignoreNextChange) {
            ignoreNextChange = false;
            return;
        }
        boolean isNetworkAvailable = NetworkMonitor.getInstance().isNetworkAvailable(context);
        // Connectivity loss does nothing; only an available network triggers the log and the
        // refresh.
        if (isNetworkAvailable) {
            AppLogger.debugFormat("[NetStateUtils->onNetWorkStateChange-> %s", networkState.name());
            AdLauncher.getInstance().refreshUnUsedUnits(true, "");
        }
    }
}
