/*
 * Reports whether the device is online and gives a coarse connection grade. A lazily created
 * single instance registers a NetworkStateReceiver with AdLogger's registry when it is
 * constructed. getNetworkType maps the active network to 0 for none, 1 for Wi-Fi, and 2, 3 or 4
 * for mobile depending on radio subtype and roaming, and isNetworkAvailable treats anything above
 * 0 as online.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.netstate.NetworkStateReceiver;

/**
 * network state monitor
 */
public class NetworkMonitor {

    public static NetworkMonitor instance;

    /**
     * The constructor is public, so each direct call to new registers another receiver;
     * getInstance avoids that.
     */
    public NetworkMonitor(){
        NetworkStateReceiver networkReceiver = new NetworkStateReceiver();
        AdLogger.getRegistry().register(networkReceiver);
    }

    public static NetworkMonitor getInstance(){
        // Creation happens under the class lock, so concurrent first calls build only one
        // instance.
        synchronized (NetworkMonitor.class) {
            if (instance == null) {
                instance = new NetworkMonitor();
            }
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) > 0;
    }

    public int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        if (active == null) {
            return netType;
        }
        int type = active.getType();
        // Types other than Wi-Fi and mobile, such as Ethernet, leave the value at 0, so
        // isNetworkAvailable reports false for them even when connected.
        if (type == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subtype = active.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // LTE counts as 4, and UMTS, HSDPA or EVDO_0 as 3, only when not roaming; a roaming
            // LTE connection therefore falls through to 2.
            if (subtype == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                netType = 4;
            } else if ((subtype == TelephonyManager.NETWORK_TYPE_UMTS
                    || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    && !telephonyManager.isNetworkRoaming()) {
                netType = 3;
            } else if (subtype == TelephonyManager.NETWORK_TYPE_GPRS
                    || subtype == TelephonyManager.NETWORK_TYPE_EDGE) {
                netType = 2;
            } else if (subtype == TelephonyManager.NETWORK_TYPE_CDMA
                    && !telephonyManager.isNetworkRoaming()) {
                netType = 2;
            } else {
                // Every other mobile subtype also gives 2, so the GPRS/EDGE and CDMA branches end
                // with the same value as this fallback.
                netType = 2;
            }
        }
        return netType;
    }

}
