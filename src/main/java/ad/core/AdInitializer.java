package ad.core;

import android.content.Context;

import app.network.NetworkState;

/**
 * One setup step, called with the current network state and a Context.
 */
public interface AdInitializer {
    void init(NetworkState status, Context context);
}
