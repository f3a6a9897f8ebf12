/*
 * Single-method contract for reacting to a back press with a boolean result.
 */
package com.valmelia.booking.lib.ui.activities;

public interface BackPressHandler {
    boolean onBackPressed();
}
