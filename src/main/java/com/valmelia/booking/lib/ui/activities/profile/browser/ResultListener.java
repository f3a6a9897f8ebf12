/*
 * Callback with one method that hands an int result to its implementer.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

public interface ResultListener {
    void onResult(int result);
}
