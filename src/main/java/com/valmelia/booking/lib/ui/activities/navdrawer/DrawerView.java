/*
 * Commands DrawerPresenter sends to its view, on top of the progress methods from ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import com.valmelia.booking.selection.ProgressView;

public interface DrawerView extends ProgressView {
    void showSelectAccountType();

    void showAddAccountDialog(boolean privateProfile);

    void accountSwitched();

    void showLoginScreen(boolean fromAccountSwitch);

    void showFooter(String text, boolean privateProfile);
}
