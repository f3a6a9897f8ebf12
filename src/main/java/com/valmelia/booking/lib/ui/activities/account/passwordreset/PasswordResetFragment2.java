/*
 * Shows the password-reset form: an email field, an account name label and a reset button.
 * newInstance writes the arguments, and onViewCreated reads them back and passes them to the
 * presenter with restoreState. It then calls refreshView, so the presenter sends them back through
 * updateView to fill the form. Tapping the button sends the typed email to requestReset. The
 * presenter field is filled from outside this class by the fragment's presenter binder, and it
 * must be set before onViewCreated runs.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.account.auth.LoginFragment;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.utils.CollectionUtils;

public class PasswordResetFragment2 extends BaseFragment implements PasswordResetFragmentView {

  PasswordResetPresenter2 presenter;

  Button resetButton;
  EditText emailEdit;
  TextView accountNameView;

  /**
   * The argument keys must match the ones read in onViewCreated. The type value is compared with
   * LoginFragment.BUSINESS_PROFILE in updateView.
   */
  public static PasswordResetFragment2 newInstance(String email, String accountNumber, int type) {
    PasswordResetFragment2 fragment = new PasswordResetFragment2();
    Bundle args = new Bundle();
    args.putString("email", email);
    args.putString("account_number", accountNumber);
    args.putInt("user_type", type);
    fragment.setArguments(args);
    return fragment;
  }

  private void onResetClicked() {
    // The text is sent as typed; the presenter checks it and shows a validation error, with no
    // request, when the email is rejected.
    presenter.requestReset(emailEdit.getText().toString());
  }

  @Override public void openLoginScreen(boolean isBusiness, String accountNumber, String email) {

  }

  @Override
  public void updateView(String email, String accountName, int userType) {
    // The account name is set only for a business profile and only when it is non-null; otherwise
    // the label keeps whatever text it had.
    if (userType == LoginFragment.BUSINESS_PROFILE && accountName != null) {
      accountNameView.setText(accountName);
    }
    emailEdit.setText(email);
    CollectionUtils.moveCursorToEnd(emailEdit);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.f_reset_password, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Focus is requested on every resume, so coming back to the screen puts the email field in
    // focus again.
    emailEdit.requestFocus();
    CollectionUtils.showKeyboard(requireActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The view fields stay null until these lookups run; onResume, which uses emailEdit, comes
    // after onViewCreated in the fragment lifecycle.
    resetButton = (Button) view.findViewById(R.id.button_reset_password);
    emailEdit = (EditText) view.findViewById(R.id.edit_email);
    accountNameView = view.findViewById(R.id.text_account_name);

    resetButton.setOnClickListener(v -> onResetClicked());

    // The arguments are used without a null check, so the fragment must be created through
    // newInstance.
    Bundle args = getArguments();

    presenter.restoreState(args.getString("email"), args.getString("account_number"), args.getInt("user_type"));

    // accountName is not among the arguments, so updateView gets whatever name the presenter
    // already holds, or null.
    presenter.refreshView();
  }

  @Override
  public void showPasswordResetSuccess(int userType, String email) {

  }

  @Override
  public void hideProgress() {

  }

  @Override
  public void showError(BookingException e) {

  }

  @Override
  public void showProgress() {

  }
}
