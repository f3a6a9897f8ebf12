/*
 * Screen contract the auth presenter drives: field error flags, password reset navigation, error
 * dialogs and login success. Progress and generic errors come in through ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.selection.ProgressView;

public interface AuthView extends ProgressView{

    void showEmailError(boolean hasError);

    void openBusinessPasswordReset(String email);

    void openPrivatePasswordReset(String email);

    void showModalError(BookingException error);

    void showNumberError(boolean hasError);

    void showAccountNotActivatedError(BookingException error);

    void loginSuccess();

    void setAccountNumberVisible(boolean visible);

    void showPasswordError(boolean hasError);
}
