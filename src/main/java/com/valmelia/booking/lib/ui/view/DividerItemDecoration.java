package com.valmelia.booking.lib.ui.view;

import android.content.Context;

/**
 * The drawable divider of DividerGridLayoutManager under the name the booking screens use: draws
 * the given drawable resource between the items, in the list's orientation.
 */
public class DividerItemDecoration extends DividerGridLayoutManager {

    public DividerItemDecoration(Context context, int orientation, int dividerDrawableRes) {
        super(context, orientation, dividerDrawableRes);
    }
}
