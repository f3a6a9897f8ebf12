/*
 * Static front to BookingFormatter for plain strings, formatted strings and voucher values.
 */
package com.valmelia.booking.lib.utils;

import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;

/**
 * Texts from the app's string resources, for code that holds no Context. They come from the
 * resources given to BookingFormatter.init, so that must have run.
 */
public class LocalizedStrings {

    public static String getString(int resId) {
        return BookingFormatter.getString(resId);
    }

    /**
     * The arguments fill the resource's format pattern in the order given.
     */
    public static String getFormattedString(int resId, Object... formatArgs) {
        return BookingFormatter.getFormattedString(resId, formatArgs);
    }

    public static String formatVoucherValue(Voucher voucher) {
        return BookingFormatter.formatVoucherValue(voucher);
    }
}
