/*
 * Static pass-throughs to CollectionUtils for null-safe equality and lookup of an enum constant by
 * name.
 */
package com.valmelia.booking.lib.utils;

/**
 * Helpers for reading model objects back from parcels.
 */
public class CommonUtils {

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean equal(Object a, Object b) {
        return CollectionUtils.areEqual(a, b);
    }

    /**
     * The constant with the given name, or null for a blank or unknown name.
     */
    public static <T extends Enum> T parseEnum(Class<T> enumType, String name) {
        // The raw Enum bound lets any enum class be passed; the result has the type of the class
        // given.
        return CollectionUtils.safeEnumValueOf(enumType, name);
    }
}
