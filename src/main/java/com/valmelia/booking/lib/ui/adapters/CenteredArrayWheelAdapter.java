/*
 * Wheel adapter over an array that renders items with a layout supplied by the caller and its
 * android.R.id.text1 view.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class CenteredArrayWheelAdapter<T> extends ArrayWheelAdapter<T> {
    public CenteredArrayWheelAdapter(Context context, T[] items, int resource) {
        super(context, items);
        this.setItemResource(resource);
        this.setItemTextResource(android.R.id.text1);
    }

    @Override
    protected void configureTextView(TextView textView) {
        // The built-in single-line styling applies only when the item resource is -1; otherwise
        // the text view keeps the look of the constructor's layout. Gravity 17 is Android's
        // Gravity.CENTER.
        if(this.getItemResource() == -1) {
            textView.setTextColor(this.getTextColor());
            textView.setGravity(17);
            textView.setTextSize(this.getTextSize());
            textView.setLines(1);
        }
    }
}
