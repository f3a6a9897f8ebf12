package com.valmelia.booking.lib.ui.view;

import com.valmelia.booking.R;
import com.mikepenz.materialdrawer.model.f_2;

/**
 * Drawer item that uses the app's own layout for primary entries.
 */
public class PrimaryDrawerItemLayout extends f_2 {

    @Override
    public int e() {
        return R.layout.v_drawer_item;
    }
}
