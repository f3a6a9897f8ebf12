/*
 * Screen callbacks for the new-password flow, on top of inherited progress and error calls.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.valmelia.booking.selection.ProgressView;

public interface NewPasswordView extends ProgressView {

    void showPasswordSameError();

    void onPasswordChanged();
}
