/*
 * Declares the calls a presenter makes on the password confirmation screen, beyond the inherited
 * progress and error calls.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.valmelia.booking.selection.ProgressView;

public interface PasswordConfirmationView extends ProgressView {
    void openPrivatePasswordReset(String email);

    void showWarning(String message);

    void openPasswordResetConfirm(String email, String code);

    void onCorrectPassword();
}
