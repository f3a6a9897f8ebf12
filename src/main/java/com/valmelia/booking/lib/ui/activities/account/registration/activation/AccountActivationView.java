/*
 * The screen contract for activation, adding a link-resent notice and the move to pickup to the
 * shared progress and error calls.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import com.valmelia.booking.selection.ProgressView;

/**
 * The screen after a business registration: the activation link was sent, or the account was
 * activated by the link and can be logged in.
 */
public interface AccountActivationView extends ProgressView {

    /**
     * The activation link was sent again.
     */
    void showLinkResent();

    /**
     * Called once the activated account has logged in and the sync has started.
     */
    void openPickupScreen();
}
