/*
 * Full service view that turns off icon-holder background colouring and instead tints the service
 * icon, with one colour in error and another otherwise.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.valmelia.booking.R;

public class FullServiceViewNoColor extends FullServiceView {
    public FullServiceViewNoColor(final Context context, final int layoutId) {
        super(context, layoutId);
        withColor = false;
    }

    @Override
    public void setError(final boolean error) {
        super.setError(error);
        iconService.setColorFilter(ContextCompat.getColor(getContext(),
                error ? R.color.pinkish_grey_two : R.color.warm_grey_two));
    }
}
