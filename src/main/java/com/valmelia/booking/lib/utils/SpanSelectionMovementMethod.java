/*
 * Adds press tracking to LinkMovementMethod's touch handling. pressedSpan holds the ThemedUrlSpan
 * caught on ACTION_DOWN and is released when the finger moves off it, lifts or the gesture is
 * cancelled. While pressed, the span's range is selected in the buffer, and the widget is
 * invalidated on every change so the pressed look is drawn. Clicks are still handled by the
 * superclass.
 */
package com.valmelia.booking.lib.utils;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that also shows the press on a ThemedUrlSpan: the span under the finger is marked
 * pressed until the finger is lifted or the gesture is cancelled, and the text is redrawn.
 */
public class SpanSelectionMovementMethod extends LinkMovementMethod {

    /**
     * Holds the press of the current gesture only; it is null between gestures and once the finger
     * has left the span.
     */
    private ThemedUrlSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                // Selecting the span's range marks it as the focused link in the buffer while the
                // finger is down.
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                widget.invalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            ThemedUrlSpan touched = findSpan(widget, buffer, event);
            // Leaving the span ends the press at once; moving back onto it does not press it again
            // until a new ACTION_DOWN.
            if (pressedSpan != null && touched != pressedSpan) {
                release(widget, buffer);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                // The superclass handles the UP or CANCEL first, while the span is still pressed
                // and selected; its result is kept, and the press is cleared after.
                boolean result = super.onTouchEvent(widget, buffer, event);
                release(widget, buffer);
                return result;
            }
        }
        // Every other case, including UP with no pressed span, goes to the plain link handling.
        return super.onTouchEvent(widget, buffer, event);
    }

    private void release(TextView widget, Spannable buffer) {
        pressedSpan.setPressed(false);
        pressedSpan = null;
        Selection.removeSelection(buffer);
        widget.invalidate();
    }

    /**
     * The ThemedUrlSpan at the touch point, or null; padding and scrolling are taken into account.
     */
    private ThemedUrlSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        // Before the first layout there is no Layout to query, so no span can be found.
        if (widget.getLayout() == null) {
            return null;
        }
        int line = widget.getLayout().getLineForVertical(y);
        // A touch past the end of a line maps to the nearest offset on that line, so it can still
        // hit a span that ends there.
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        // A zero-length query at the offset returns the spans covering it; if several overlap, the
        // first one returned is used.
        ThemedUrlSpan[] spans = buffer.getSpans(offset, offset, ThemedUrlSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
