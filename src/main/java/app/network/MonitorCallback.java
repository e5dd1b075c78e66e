/*
 * Empty subclass of Android's network callback that adds no behaviour of its own.
 */
package app.network;

import android.net.ConnectivityManager;

public class MonitorCallback extends ConnectivityManager.NetworkCallback {
}
