package ad.core;

import android.content.Context;

import app.network.NetworkState;

/**
 * Holds AdInitializer instances. onNetworkStateChange takes the same NetworkState and Context
 * that each initializer receives.
 */
public interface AdStore {
    void onNetworkStateChange(NetworkState state, Context context);
    void clear();
    void register(AdInitializer initializer);
    void unregister(AdInitializer initializer);
}
