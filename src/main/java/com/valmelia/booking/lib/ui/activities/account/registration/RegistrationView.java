/*
 * Adds openPickupScreen, called after a successful login, to the ProgressView contract.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.selection.ProgressView;

public interface RegistrationView extends ProgressView {
    void openPickupScreen();
}
