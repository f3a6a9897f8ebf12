/*
 * Number wheel covering minValue to maxValue. The setters only store values; refresh rebuilds the
 * wheel adapter from them and selects the stored value.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.AbstractWheel;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.adapters.RightAlignedTextWheelAdapter;

public class CountPickerView extends LinearLayout {

    private int minValue;

    private int maxValue;

    private int value;

    private AbstractWheel wheel;

    public CountPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        LinearLayout.inflate(context, LayoutIds.v_count_picker, this);

        // Runs while min, max and value are all still 0, so the adapter is built from those zeros
        // until refresh is called.
        setupWheel(context);
    }

    private void setupWheel(Context context) {
        wheel = (AbstractWheel) findViewById(R.id.count);
        wheel.setViewAdapter(new RightAlignedTextWheelAdapter(context, minValue, maxValue, null, LayoutIds.wheel_item_layout_gravity_center));
        // The wheel index is the offset from minValue. With min 1 and value 3 the wheel selects
        // item 2, and getCount maps it back as 1 + 2 = 3.
        wheel.setCurrentItem(value - minValue);
        wheel.setCyclic(false);
    }

    public CountPickerView refresh() {
        setupWheel(getContext());

        return this;
    }

    public CountPickerView setValue(int value) {
        this.value = value;
        return this;
    }

    public CountPickerView setMaxValue(int value) {
        this.maxValue = value;
        return this;
    }

    public CountPickerView setMinValue(int value) {
        this.minValue = value;
        return this;
    }

    public int getCount() {
        return minValue + wheel.getCurrentItem();
    }
}
