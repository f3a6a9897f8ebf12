/*
 * RecyclerView item decoration that draws dividers in the given orientation with a drawable
 * resource instead of the default divider.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

import androidx.core.content.ContextCompat;

public class DividerGridLayoutManager extends DividerItemDecoration {

    public DividerGridLayoutManager(Context context, int orientation, int dividerDrawableRes) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, dividerDrawableRes));
    }

}
