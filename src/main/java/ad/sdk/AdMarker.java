/*
 * An empty marker interface that gives implementers no methods to provide.
 */
package ad.sdk;

public interface AdMarker {}
