/*
 * Only the four-argument constructor exists here; the library also has shorter constructors.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Stand-in for the android-spinnerwheel library (package antistatic.spinnerwheel), which no
 * registry the build reaches serves: a wheel over the numbers minValue..maxValue, each shown
 * through format (for example "%02d"), or plainly when format is null.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
