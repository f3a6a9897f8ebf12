/*
 * Declares the profile screen's view actions (password confirmation, editor, options menu,
 * delete-account, refresh, finish, logout) on top of those inherited from ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.selection.ProgressView;

public interface ProfileBrowserView2 extends ProgressView {

    void openPasswordConfirmation();

    void openProfileEditor();

    void refreshInfo();

    void showDeleteAccount();

    void finish();

    void onLogout();

    void openOptionsMenu();
}
