package ad.core;

import android.content.Context;

import app.network.NetworkState;

/**
 * Hears each change of the network state, with a Context.
 */
public interface AdInitializer {
    void onNetworkStateChange(NetworkState state, Context context);
}
