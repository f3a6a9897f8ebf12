package com.valmelia.booking.lib.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

import c.f.e.a;

/**
 * Divider decoration that draws the given drawable resource instead of the default divider.
 */
public class DividerGridLayoutManager extends DividerItemDecoration {

    public DividerGridLayoutManager(Context context, int orientation, int dividerDrawableRes) {
        super(context, orientation);
        setDrawable(a.f(context, dividerDrawableRes));
    }

}
