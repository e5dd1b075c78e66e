/*
 * Fans network state changes out to registered AdInitializer observers, held in a plain ArrayList.
 * register and unregister change the list, and onNetworkStateChange calls each observer in
 * registration order.
 */
package app.netstate;

import android.content.Context;

import ad.core.AdInitializer;
import ad.core.AdStore;
import app.network.NetworkState;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateDispatcher implements AdStore {

    /**
     * Duplicates are allowed, so an observer registered twice is notified twice, and unregister
     * removes only its first occurrence.
     */
    public List<AdInitializer> observers = new ArrayList<>();

    @Override
    public void clear() {
        observers.clear();
    }

    @Override
    public void register(AdInitializer observer) {
        observers.add(observer);
    }

    @Override
    public void unregister(AdInitializer observer) {
        observers.remove(observer);
    }

    @Override
    public void onNetworkStateChange(NetworkState networkState, Context context) {
        // Registering or unregistering from inside a callback changes the list during this
        // for-each loop, which makes the ArrayList iterator throw ConcurrentModificationException.
        for (AdInitializer observer : observers) {
            observer.onNetworkStateChange(networkState, context);
        }
    }
}
