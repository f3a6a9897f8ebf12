/*
 * Resizes the activity's content view so it fits above the soft keyboard. attach registers a
 * global layout listener, and on each layout where the bottom of the visible frame moved, the gap
 * below it is taken as the keyboard height. A gap over a quarter of the root height shrinks the
 * content to the visible area. A smaller gap sets it to the full height minus the navigation bar.
 */
package com.valmelia.booking.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class KeyboardHeightObserver {

    private View contentView;

    private int lastVisibleBottom;
    private FrameLayout.LayoutParams contentLayoutParams;
    private Context context;

    private KeyboardHeightObserver(Activity activity) {
        this.context = activity;

        // The activity's own layout is the first child of the content frame; its params are cast
        // to FrameLayout.LayoutParams.
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The listener keeps this observer alive; attach holds no reference, and nothing removes
        // the listener.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutChanged);
        this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new KeyboardHeightObserver(activity);
    }

    private int computeVisibleBottom() {
        Rect visibleDisplayFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        return visibleDisplayFrame.bottom;
    }

    private int getNavigationBarHeight() {
        if (hasNavigationBar()) {
            Resources resources = context.getResources();
            int orientation = resources.getConfiguration().orientation;
            int resourceId;
            if (isLargeScreen(context)) {
                // Large screens read the landscape height resource, while smaller ones read
                // navigation_bar_width in landscape; both return 0 when the resource is absent.
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
            } else {
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
            }
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    private boolean hasNavigationBar() {
        Resources resources = context.getResources();
        // The platform flag wins when it exists; otherwise a bar is assumed only when neither a
        // hardware menu key nor a back key is present.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        } else {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    private boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void onLayoutChanged() {
        int visibleBottom = computeVisibleBottom();
        // Unchanged frames are skipped so that the requestLayout below does not loop through this
        // listener.
        if (visibleBottom != lastVisibleBottom) {
            final int screenHeight = contentView.getRootView().getHeight();
            int keyboardHeight = screenHeight - visibleBottom;

            // With height 2000 and bottom 1200, the gap is 800 > 500, so the content shrinks to
            // 1200; with bottom 1900, the gap of 100 restores 2000 minus the navigation bar.
            if (keyboardHeight > screenHeight / 4) {
                contentLayoutParams.height = screenHeight - keyboardHeight;
            } else {
                contentLayoutParams.height = screenHeight - getNavigationBarHeight();
            }

            contentView.requestLayout();
            // Starts at 0, so the first layout always applies a height.
            lastVisibleBottom = visibleBottom;
        }
    }
}
