/*
 * Material drawer primary item rendered with the app's v_drawer_item layout.
 */
package com.valmelia.booking.lib.ui.view;

import com.valmelia.booking.R;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class PrimaryDrawerItemLayout extends PrimaryDrawerItem {

    @Override
    public int getLayoutRes() {
        return R.layout.v_drawer_item;
    }
}
