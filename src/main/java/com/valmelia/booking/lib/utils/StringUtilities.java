/*
 * Cleans input in one call through commons-lang StringUtils.normalizeSpace.
 */
package com.valmelia.booking.lib.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Cleans user input before it is stored.
 */
public class StringUtilities {

    /**
     * Trims the text and turns every run of whitespace inside it into one space; null stays null.
     */
    public static String normalize(String text) {
        // For example, "  a \t b  " becomes "a b".
        return StringUtils.normalizeSpace(text);
    }
}
