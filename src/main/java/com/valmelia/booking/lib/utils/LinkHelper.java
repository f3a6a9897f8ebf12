/*
 * Forwards link styling to ThemedUrlSpan.installLinks, doing the same work as
 * LinkifyHelper.linkify.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Link styling for texts that carry links.
 */
public class LinkHelper {

    /**
     * Restyles the links already in the view's text with the app's link colours.
     */
    public static void addLinks(TextView textView, Context context) {
        ThemedUrlSpan.installLinks(textView, context);
    }
}
