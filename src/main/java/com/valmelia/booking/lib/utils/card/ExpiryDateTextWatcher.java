/*
 * Rewrites an expiry field after each edit. afterTextChanged reduces the text to digits, keeps the
 * first four, puts the slash after the month and replaces the text only when the result differs.
 * The formatting flag skips the pass that the replace itself triggers.
 */
package com.valmelia.booking.lib.utils.card;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a card expiry field in the MM/YY form: at most four digits, with the slash put in once
 * the third digit is typed, so "0726" shows as "07/26". Anything but digits is dropped.
 */
public class ExpiryDateTextWatcher implements TextWatcher {

    private boolean formatting;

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
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 4) {
            // Digits past the fourth are dropped, so typing "07/265" becomes "0726" and then
            // "07/26".
            digits = digits.substring(0, 4);
        }
        // With two digits or fewer no slash is added, so deleting the 2 from "07/2" leaves "07"
        // rather than "07/".
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (!formatted.contentEquals(s)) {
            // The replace calls this watcher again; the flag stops that nested pass.
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
