/*
 * Holds the one NetworkStateDispatcher, made when the class loads, that NetworkRegistry hands
 * network changes to.
 */
package app.network;

import ad.core.AdStore;
import app.netstate.NetworkStateDispatcher;

/**
 * Holds the registry that network state changes are handed to.
 */
public class AdLogger {
    public static final AdStore registry = new NetworkStateDispatcher();

    public static AdStore getRegistry() {
        return registry;
    }
}
