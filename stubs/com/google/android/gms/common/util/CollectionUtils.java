package com.google.android.gms.common.util;

import java.util.Collection;

/** Replacement for Play services' CollectionUtils (not served as a jar). */
public final class CollectionUtils {
    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
