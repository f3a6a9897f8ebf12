/*
 * Wheel for picking an extra time in steps of 10, from 0 up to the maximum hold-off time supplied
 * by BookingPropertiesProvider. The constructor fills the value table first, then builds the wheel
 * from labels formatted as response times. The wheel index is a position in that table.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.AbstractWheel;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.ui.adapters.CenteredArrayWheelAdapter;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;

public class ExtraTimePickerView extends LinearLayout {

    private AbstractWheel wheel;

    private int[] values;

    private ValueAdapter adapter;

    private BookingFormatter formatter = FormatterProvider.getInstance().getFormatter();

    public ExtraTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        inflate(context, LayoutIds.v_count_picker_extra_time, this);
        fillValues();
        setupWheel(context);
    }

    private void setupWheel(Context context) {
        wheel = (AbstractWheel) findViewById(R.id.count);
        wheel.setViewAdapter(adapter = new ValueAdapter(context, formatLabels(values)));
        wheel.setCyclic(false);
    }

    // Values go from 0 up to the maximum hold-off time in steps of 10.
    private void fillValues() {
        // Integer division drops a partial step: a maximum of 45 gives 45 / 10 + 1 = 5 entries, 0
        // through 40.
        values = new int[Injector.getInstance().inject(BookingPropertiesProvider.class).getMaxHoldOffTime() / 10 + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = i * 10;
        }
    }

    private String[] formatLabels(int[] values) {
        String[] labels = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            labels[i] = formatter.formatResponseTime(values[i]);
        }

        return labels;
    }

    private int valueAt(int i) {
        return values[i];
    }

    /**
     * Maps the wheel's index back into the value table.
     */
    public int getCurrentValue() {
        return valueAt(wheel.getCurrentItem());
    }

    /**
     * Selects the index whose value equals the argument; a value that is not in the table, such as
     * 15, leaves the selection unchanged. The adapter holds one label per value, so its count
     * equals values.length.
     */
    public void setCurrentValue(int value) {
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            if (valueAt(i) == value) {
                wheel.setCurrentItem(i);
            }
        }
    }

    private static class ValueAdapter extends CenteredArrayWheelAdapter<String> {
        ValueAdapter(Context context, String[] labels) {
            super(context, labels, LayoutIds.wheel_item_layout_gravity_center);
        }
    }
}
