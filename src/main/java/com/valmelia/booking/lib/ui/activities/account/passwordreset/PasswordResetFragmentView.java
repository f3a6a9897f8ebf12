/*
 * Declares what PasswordResetPresenter2 can ask of its view: fill in the form, report that a reset
 * was sent and open the login screen, plus the progress and error calls inherited from
 * ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.selection.ProgressView;

public interface PasswordResetFragmentView extends ProgressView {

  void openLoginScreen(boolean isBusiness, String accountNumber, String email);

  void updateView(String email, String accountName, int userType);

  void showPasswordResetSuccess(int userType, String email);
}
