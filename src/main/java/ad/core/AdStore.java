package ad.core;

import android.content.Context;

import app.network.NetworkState;

/**
 * Holds AdInitializer instances. init takes the same NetworkState and Context that each
 * initializer receives.
 */
public interface AdStore {
    void init(NetworkState status, Context context);
    void clear();
    void register(AdInitializer initializer);
    void unregister(AdInitializer initializer);
}
