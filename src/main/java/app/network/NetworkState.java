/*
 * Connection states used as filter values by MonitorConfig and NetworkFilter.
 */
package app.network;

public enum NetworkState {
    WIFI,
    GPRS,
    NONE;
}
