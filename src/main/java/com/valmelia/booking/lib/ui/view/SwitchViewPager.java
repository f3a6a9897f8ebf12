/*
 * ViewPager whose swipe handling can be switched off and whose keyboard navigation can be handed
 * to a listener. With paging disabled both touch hooks return false, so drags never change the
 * page. nextPage, previousPage and setCurrentItem still work.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Extended ViewPager that can be swiped or restricted from swiping not
 * switching implementation
 */
public class SwitchViewPager extends ViewPager {

    private boolean pagingEnabled;

    private KeyboardNextListener keyboardNextListener = null;

    public SwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    /**
     * Requires an adapter; on the last page it does nothing instead of moving past the end.
     */
    public void nextPage() {
        if (getCurrentItem() < getAdapter().getCount() - 1)
            setCurrentItem(getCurrentItem() + 1);
    }

    public void previousPage() {
        if (getCurrentItem() > 0)
            setCurrentItem(getCurrentItem() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // Without a listener, the default key handling applies unchanged.
        if (keyboardNextListener == null) {
            return super.executeKeyEvent(event);
        }

        boolean result = false;
        // Only key-down events act. Right arrow and Tab notify the listener with the current
        // position without changing the page and return false. Left arrow scrolls back, and other
        // keys return false, so they are not consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_TAB:
                    keyboardNextListener.onKeyboardNext(getCurrentItem());
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    result = arrowScroll(FOCUS_LEFT);
                    break;
            }
        }

        return result;
    }

    public void setKeyboardNextListener(KeyboardNextListener keyboardNextListener) {
        this.keyboardNextListener = keyboardNextListener;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public interface KeyboardNextListener {
        /**
         * Called when tab pressed or arrow right pressed
         */
        void onKeyboardNext(int position);
    }
}
