/*
 * Screen-level helper that hides the soft keyboard through CollectionUtils before a loading state.
 */
package com.valmelia.booking.lib.utils;

import android.app.Activity;

/**
 * Screen-level steps shared by activities.
 */
public class UiUtils {

    /**
     * Closes the keyboard so that a progress state that follows is not hidden behind it.
     */
    public static void prepareForLoading(Activity activity) {
        CollectionUtils.hideKeyboard(activity);
    }
}
