/*
 * Stops the ScrollView from moving on its own when focus changes: a child that takes focus is
 * never scrolled into view, and the scroll view hands focus to no descendant.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that does not jump to a child when the child takes focus (for example an edit field
 * in the rating form); it scrolls only when the user or the code asks it to.
 */
public class NonFocusingScrollView extends ScrollView {

    public NonFocusingScrollView(Context context) {
        super(context);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 means the view never scrolls to bring a focused or requested child rectangle
        // on screen.
        return 0;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Reporting true claims focus was handled without passing it to any descendant, so no
        // child gets focus automatically through this view.
        return true;
    }
}
