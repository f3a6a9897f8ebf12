/*
 * Declares the screen calls the profile-switch presenter makes beyond the inherited progress
 * calls.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.valmelia.booking.selection.ProgressView;

public interface PushSwitchAccountView extends ProgressView {
    void showLongMessage(String message);

    void closeScreen();

    void openNotificationScreen();
}
