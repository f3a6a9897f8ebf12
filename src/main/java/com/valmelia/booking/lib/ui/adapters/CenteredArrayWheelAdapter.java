package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import antistatic.spinnerwheel.l.c_2;

/**
 * Array wheel adapter whose constructor sets the item layout, the same way
 * RightAlignedTextWheelAdapter does.
 */
public class CenteredArrayWheelAdapter<T> extends c_2<T> {
    public CenteredArrayWheelAdapter(Context context, T[] items, int resource) {
        super(context, items);
        this.k(resource);
        this.l(android.R.id.text1);
    }

    @Override
    protected void d(TextView textView) {
        if(this.e() == -1) {
            textView.setTextColor(this.g());
            // 17 is Gravity.CENTER.
            textView.setGravity(17);
            textView.setTextSize(this.h());
            textView.setLines(1);
        }
    }
}
