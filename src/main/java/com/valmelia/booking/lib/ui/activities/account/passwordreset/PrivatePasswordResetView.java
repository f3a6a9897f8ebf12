/*
 * Commands the confirm presenter sends to its views: the SMS receiver and permission steps,
 * filling the code, showing the keyboard and leaving for pickup.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.selection.ProgressView;

interface PrivatePasswordResetView extends ProgressView {

    void unregisterSmsReceiver();

    void setPassword(String pass);

    void registerSmsReceiver();

    void requestSmsPermission();

    void openPickupScreen();

    void showKeyboard();
}
