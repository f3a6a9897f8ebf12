package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import antistatic.spinnerwheel.l.d_2;

import com.valmelia.booking.R;

/**
 * Wheel adapter for character items that inflates a right-aligned item layout unless a layout is
 * given.
 */
public class RightAlignedTextWheelAdapter extends d_2 {
    public RightAlignedTextWheelAdapter(Context context, int itemResource, int itemTextResource, String chars) {
        // Defaults the item layout to the right-gravity wheel item.
        this(context, itemResource, itemTextResource, chars, R.layout.wheel_item_layout_gravity_right);
    }

    @Override
    protected void d(TextView textView) {
        if(this.e() == -1) {
            textView.setTextColor(this.g());
            // 17 is Gravity.CENTER, so this branch centres the text on a single line.
            textView.setGravity(17);
            textView.setTextSize(this.h());
            textView.setLines(1);
        }
    }

    public RightAlignedTextWheelAdapter(Context context, int itemResource, int itemTextResource, String chars, int resource) {
        super(context, itemResource, itemTextResource, chars);
        this.k(resource);
        this.l(android.R.id.text1);
    }
}
