/*
 * Adds only constructors; all behaviour comes from AbstractWheel.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the android-spinnerwheel library's vertical wheel (see AbstractWheel): the wheel
 * widget the layouts place.
 */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
