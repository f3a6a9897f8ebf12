package com.valmelia.booking.lib.ui.view;

import com.valmelia.booking.R;
import com.mikepenz.materialdrawer.model.g_2;

/**
 * Drawer item that uses the app's own layout for secondary entries.
 */
public class SecondaryDrawerItemLayout extends g_2 {

    @Override
    public int e() {
        return R.layout.v_secondary_drawer_item;
    }
}
