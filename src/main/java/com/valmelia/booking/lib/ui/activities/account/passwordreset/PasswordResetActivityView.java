/*
 * Declares the navigation and keyboard calls a presenter can make on the password-reset activity,
 * on top of the progress and error calls it inherits from ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.selection.ProgressView;

interface PasswordResetActivityView extends ProgressView {

  void openLoginScreen(boolean isBusiness, String accountNumber, String email);

  void openAccountChoosingScreen(String accountType, String accountName, boolean showSameLogin);

  void openPasswordScreen();

  void openPickupScreen();

  void openPrivateAccountChoosingScreen(String email, String accountName);

  void openBusinessAccountChoosingScreen(String email, String accountNumber, String accountName, String role);

  void hideKeyboard();

  void openEditProfileScreen();
}
