/*
 * Wraps one view in a frame that reports touches landing outside a watched view. On each
 * ACTION_DOWN it tests the raw touch point against the watched view's global visible rectangle and
 * calls onOutsideTouch when the point falls outside. Every event is then dispatched normally, so
 * the children still receive it.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class OutsideTouchFrameLayout extends FrameLayout {

    private OutsideTouchListener listener;

    public interface OutsideTouchListener {
        View getWatchedView();
        void onOutsideTouch();
    }

    /**
     * Private, so instances come only from wrap, which sets the listener that dispatchTouchEvent
     * relies on.
     */
    private OutsideTouchFrameLayout(Context context) {
        super(context);
    }

    public static OutsideTouchFrameLayout wrap(View childView, OutsideTouchListener listener) {
        OutsideTouchFrameLayout wrapper = new OutsideTouchFrameLayout(childView.getContext());
        wrapper.addView(childView);
        wrapper.listener = listener;
        return wrapper;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View watchedView = listener.getWatchedView();
            // A null watched view skips the check for that touch.
            if(watchedView != null) {
                Rect r = new Rect();
                watchedView.getGlobalVisibleRect(r);
                if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
                    listener.onOutsideTouch();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
