/*
 * A singleton that, once registered with the application, listens for connectivity broadcasts and
 * turns each into a NetworkState for AdLogger's registry. Nothing is passed on until register has
 * been called.
 */
package app.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Hands each connectivity change, with the state it leaves, to AdLogger's registry.
 */
public class NetworkRegistry {
    public static NetworkRegistry instance;
    public BroadcastReceiver receiver;

    public static synchronized NetworkRegistry getInstance() {
        if (instance == null) {
            instance = new NetworkRegistry();
        }
        return instance;
    }

    /**
     * Registers once; later calls keep the first receiver.
     */
    public synchronized void register(Application application) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = NetworkMonitor.getInstance().getNetworkType(context);
                // Type 0 gives NONE, 1 gives WIFI, and every other value gives GPRS.
                NetworkState state = type == 0 ? NetworkState.NONE : type == 1 ? NetworkState.WIFI : NetworkState.GPRS;
                AdLogger.getRegistry().onNetworkStateChange(state, context);
            }
        };
        // Registered on the application, so it keeps listening for as long as the application
        // object lives.
        application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
