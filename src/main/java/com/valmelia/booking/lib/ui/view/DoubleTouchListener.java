/*
 * Wraps another touch listener and sends a quick repeated touch to onDoubleTouch instead. Each
 * event's time is stored. An ACTION_DOWN that arrives more than 100 ms and less than 250 ms after
 * the previous event goes to the subclass, and every other event goes to the wrapped listener.
 */
package com.valmelia.booking.lib.ui.view;

import android.view.MotionEvent;
import android.view.View;

import com.valmelia.booking.lib.log.AppLog;

import java.util.Locale;

public abstract class DoubleTouchListener implements View.OnTouchListener {

    private static final long DETECTION_TIME_MIN_MS = 100;
    private static final long DETECTION_TIME_MAX_MS = 250;
    private static final String TAG = DoubleTouchListener.class.getName();

    private View.OnTouchListener onTouchListener;
    private long lastDownEventTimestamp;

    public DoubleTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppLog.logDebug(TAG, String.format(Locale.getDefault(), "Fingers count is %d", event.getPointerCount()));
        boolean result;

        long currentTimestamp = System.currentTimeMillis();
        try {
            boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
            // The period is measured from the previous event of any action, because the finally
            // block records the time of every event. For example, an ACTION_UP at 1000 ms and a
            // DOWN at 1180 ms give 180 ms, which counts as a double touch. The first event is
            // compared against zero, so it never counts.
            long clickPeriod = currentTimestamp - lastDownEventTimestamp;
            AppLog.logDebug(TAG, String.format(Locale.getDefault(), "Click period is %d", clickPeriod));
            if (down && clickPeriod < DETECTION_TIME_MAX_MS && clickPeriod > DETECTION_TIME_MIN_MS) {
                result = onDoubleTouch();
            } else {
                result = onTouchListener.onTouch(v, event);
            }
        } finally {
            lastDownEventTimestamp = currentTimestamp;
        }

        return result;
    }

    protected abstract boolean onDoubleTouch();
}
