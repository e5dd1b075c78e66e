/*
 * Annotation listing which network states apply, defaulting to all three values.
 */
package app.network;

public @interface NetworkFilter {
    NetworkState[] monitorFilter() default {NetworkState.GPRS,NetworkState.WIFI,NetworkState.NONE};
}
