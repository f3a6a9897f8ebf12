/*
 * Holds the state of one password-reset attempt (email, account number, account name and user
 * type) and sends the reset request. requestReset checks the email, then retryRemind calls the web
 * client's remind on an IO thread and handles the result on the Android main thread: hideProgress,
 * then showPasswordResetSuccess or showError. init must supply the WsClient before any request is
 * sent. restoreState sets the fields that the view later reads back through refreshView.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;

import com.arellomobile.mvp.MvpPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PasswordResetPresenter2 extends MvpPresenter<PasswordResetFragmentView> {

  String email;
  String accountNumber;
  String accountName;
  int userType;
  private WsClient wsClient;

  /**
   * Until this runs, wsClient is null and sendRemindRequest would throw a NullPointerException.
   */
  public void init(WsClient wsClient) {
    this.wsClient = wsClient;
  }

  private void onRemindResult(int userType, BookingException e) {
    // Progress is hidden first on both paths, before success or the error is shown.
    getViewState().hideProgress();
    if (e == null) {
      getViewState().showPasswordResetSuccess(userType, email);
    } else {
      getViewState().showError(e);
    }
  }

  public void onRetryClicked() {
    retryRemind();
  }

  public void retryRemind() {
    sendRemindRequest(email, accountNumber, userType);
  }

  private void sendRemindRequest(String email, String accountNumber, int userType) {

    // Writes the arguments back to the fields; coming from retryRemind they are the values already
    // stored.
    this.email = email;
    this.accountNumber = accountNumber;
    this.userType = userType;

    getViewState().showProgress();
    // defaultString turns a null account number into an empty string, so a request still goes out
    // when no account number was ever set.
    wsClient.remind(email, org.apache.commons.lang3.StringUtils.defaultString(accountNumber))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            r -> onRemindResult(userType, null),
            t -> onRemindResult(userType, (BookingException) t));
  }

  public void showLoginScreen() {
    // isBusiness is true only when userType equals Profile.BUSINESS.code(); after that,
    // restoreState clears email and account number and sets the type to 0, while accountName is
    // left as it was.
    getViewState().openLoginScreen(userType == Profile.BUSINESS.code(), accountNumber, email);
    restoreState(null, null, 0);
  }

  public void requestReset(String email) {
    // When the check fails, no request is sent and the stored email stays unchanged.
    if (BookingBusinessLogic.isEmailValid(false, email)) {
      this.email = email;
      retryRemind();
    } else {
      ExceptionBuilder<ValidationException> exceptionBuilder = new ValidationException.Builder();
      // validation error code for an invalid email
      exceptionBuilder.addCode(1037);
      getViewState().showError(exceptionBuilder.build());
    }
  }

  public void refreshView() {
    // Sends the stored values to the view as they are, including nulls before restoreState or
    // setAccountName.
    getViewState().updateView(email, accountName, userType);
  }

  public void setAccountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
    // The view is updated at once, although updateView carries email, name and type but not the
    // account number.
    getViewState().updateView(email, accountName, userType);
  }

  public void restoreState(String email, String accountNumber, int userType) {
    this.email = email;
    this.accountNumber = accountNumber;
    this.userType = userType;
  }

  public void backToLogin() {
    showLoginScreen();
  }

  public void setAccountName(String accountName) {
    // Unlike setAccountNumber, this does not update the view; refreshView must be called
    // afterwards to show the name.
    this.accountName = accountName;
  }
}
