/*
 * Activity set-up goes through setUp, which attaches a KeyboardHeightObserver to the given
 * activity.
 */
package com.valmelia.booking.lib.utils;

import android.app.Activity;

/**
 * Set-up steps for activities.
 */
public class ActivityUtils {

    /**
     * Keeps the content above the keyboard: the content view is resized to the visible area on
     * every layout. Call after setContentView.
     */
    public static void setUp(Activity activity) {
        KeyboardHeightObserver.attach(activity);
    }
}
