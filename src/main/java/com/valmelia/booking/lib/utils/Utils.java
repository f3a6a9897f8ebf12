/*
 * Static null-safe checks that forward to CollectionUtils.
 */
package com.valmelia.booking.lib.utils;

import java.util.Collection;

/**
 * Null-safe checks used by the merge code.
 */
public class Utils {

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean areEqual(Object a, Object b) {
        return CollectionUtils.areEqual(a, b);
    }
}
