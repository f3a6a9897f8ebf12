/*
 * Static view helpers: dp conversion, keyboard hiding, cursor moves and tag lookups forward to
 * CollectionUtils, while visibility and the device summary are done here.
 */
package com.valmelia.booking.lib.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;
import java.util.Locale;

/**
 * View helpers; most forward to the shared implementations in CollectionUtils.
 */
public class ViewUtils {

    public static int dpToPx(float dp) {
        return CollectionUtils.dpToPx(dp);
    }

    public static void hideKeyboard(Activity activity) {
        CollectionUtils.hideKeyboard(activity);
    }

    public static void moveCursorToEnd(EditText editText) {
        CollectionUtils.moveCursorToEnd(editText);
    }

    public static List<View> findViewsWithTag(ViewGroup root, String tag) {
        return CollectionUtils.findViewsWithTag(root, tag);
    }

    /**
     * Hidden views use GONE, so they take no layout space.
     */
    public static void setVisible(View view, boolean visible) {
        // A view shown again with true goes back to VISIBLE, whatever state it had before it was
        // hidden.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Maker, model, Android version and screen size of the device in one line, e.g.
     * "Google Pixel 4, Android 11 (API 30), 1080x2280 px, 440 dpi".
     */
    public static String getDeviceInfo(Activity activity) {
        // The sizes come from the activity's resources at the time of the call.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale, so the line
        // reads the same everywhere.
        return String.format(Locale.ENGLISH, "%s %s, Android %s (API %d), %dx%d px, %d dpi",
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
    }
}
