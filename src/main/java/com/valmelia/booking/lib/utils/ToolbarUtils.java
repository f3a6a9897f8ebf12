/*
 * Gives Java callers a static entry to the Kotlin setupToolbar extension in ViewExtensionsKt.
 */
package com.valmelia.booking.lib.utils;

import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.ui.ViewExtensionsKt;

/**
 * Static form of the toolbar set-up in ViewExtensionsKt.
 */
public class ToolbarUtils {

    /**
     * Makes the toolbar the activity's action bar with an up arrow and the given title; a null
     * toolbar is skipped.
     */
    public static void setupToolbar(CachedViewActivity activity, EchoToolbar toolbar, int titleRes) {
        // The Kotlin extension's receiver becomes the first argument, so the activity goes first.
        ViewExtensionsKt.setupToolbar(activity, toolbar, titleRes);
    }
}
