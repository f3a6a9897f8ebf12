/*
 * Small static string helpers.
 */
package com.valmelia.booking.lib.utils;

import androidx.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class StringHelper {

    public static boolean anyBlank(@Nullable String... srcStrings) {
        // A null array counts as blank, while an empty array has no blank entry and gives false.
        if (srcStrings == null) {
            return true;
        }
        for (String srcString : srcStrings) {
            if (isBlank(srcString)) {
                return true;
            }
        }
        return false;
    }

    public interface IndexedProvider<T> {
        T get(int index);
    }

    public static String[] buildArray(int size, IndexedProvider<String> provider) {
        String[] arr = new String[size];
        // Calls the provider once for each index from 0 to size-1, in order. A negative size
        // throws NegativeArraySizeException.
        for (int i = 0; i < size; i++) {
            arr[i] = provider.get(i);
        }
        return arr;
    }

    public static String tagKey(int id) {
        return "tag_" + id;
    }

    @Deprecated
    public static boolean isBlank(String cs) {
        return StringUtils.isBlank(cs);
    }

    public static String classNameOf(Class<?> clazz) {
        return clazz.getName();
    }

    public static String trimToNull(String str) {
        // Only null input gives null; blank input trims to an empty string.
        return str != null ? str.trim() : null;
    }
}
