/*
 * Reformats a card number field after every edit. afterTextChanged strips the text to digits,
 * format cuts them into space-separated groups, and the text is replaced only when the result
 * differs from it. The formatting flag is the only state; it keeps the watcher from reacting to
 * its own replace.
 */
package com.valmelia.booking.lib.utils.card;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups the digits of a card number as they are typed: 4-6-5 for American Express numbers
 * (starting with 34 or 37), blocks of four for the others. Anything but digits is dropped.
 */
public class CardNumberTextWatcher implements TextWatcher {

    private static final int[] AMEX_GROUPS = {4, 6, 5};

    private boolean formatting;

    /**
     * The digits alone, e.g. "4111 1111 1111 1111" gives "4111111111111111".
     */
    public static String stripFormatting(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String formatted = format(stripFormatting(s.toString()));
        if (!formatted.contentEquals(s)) {
            // The replace calls this watcher again; the flag stops that nested pass.
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }

    private static String format(String digits) {
        // Only the first two digits decide the grouping, so a lone typed 3 is grouped by four
        // until a 4 or 7 follows it.
        boolean amex = digits.startsWith("34") || digits.startsWith("37");
        StringBuilder result = new StringBuilder();
        int position = 0;
        int group = 0;
        while (position < digits.length()) {
            // Past the last Amex group the index is clamped, so extra digits form further groups
            // of 5. For example, 16 digits starting with 37 give groups of 4, 6, 5 and then 1:
            // "3712 345678 90123 4".
            int size = amex ? AMEX_GROUPS[Math.min(group, AMEX_GROUPS.length - 1)] : 4;
            int end = Math.min(position + size, digits.length());
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(digits, position, end);
            position = end;
            group++;
        }
        return result.toString();
    }
}
