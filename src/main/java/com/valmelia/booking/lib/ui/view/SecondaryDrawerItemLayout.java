/*
 * Material drawer secondary item rendered with the app's v_secondary_drawer_item layout.
 */
package com.valmelia.booking.lib.ui.view;

import com.valmelia.booking.R;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

public class SecondaryDrawerItemLayout extends SecondaryDrawerItem {

    @Override
    public int getLayoutRes() {
        return R.layout.v_secondary_drawer_item;
    }
}
