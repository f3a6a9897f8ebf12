/*
 * Numeric wheel adapter that renders items with a right-gravity layout by default, or with a
 * layout the caller passes, and puts the text in the android.R.id.text1 view.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.valmelia.booking.R;

public class RightAlignedTextWheelAdapter extends NumericWheelAdapter {
    public RightAlignedTextWheelAdapter(Context context, int itemResource, int itemTextResource, String chars) {
        // Supplies the right-gravity wheel item layout as the default resource.
        this(context, itemResource, itemTextResource, chars, R.layout.wheel_item_layout_gravity_right);
    }

    @Override
    protected void configureTextView(TextView textView) {
        // The built-in single-line styling applies only when the item resource is -1, but the
        // constructor always replaces that resource. Gravity 17 is Gravity.CENTER.
        if(this.getItemResource() == -1) {
            textView.setTextColor(this.getTextColor());
            textView.setGravity(17);
            textView.setTextSize(this.getTextSize());
            textView.setLines(1);
        }
    }

    public RightAlignedTextWheelAdapter(Context context, int itemResource, int itemTextResource, String chars, int resource) {
        super(context, itemResource, itemTextResource, chars);
        // Overrides the item resource and text id just passed to super, so the itemResource and
        // itemTextResource arguments do not decide the final layout or text view.
        this.setItemResource(resource);
        this.setItemTextResource(android.R.id.text1);
    }
}
