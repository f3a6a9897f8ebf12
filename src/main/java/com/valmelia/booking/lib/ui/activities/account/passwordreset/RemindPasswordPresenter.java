/*
 * Keeps the email to remind and a list of listeners across calls. remindPasswordFor checks and
 * stores a typed email, restoreEmail stores one without checking, and remindPassword sends
 * whatever is stored; init must run first because the request goes through wsClient. On success
 * every listener receives the email and then the view is told the reminder was sent; on failure
 * the error is shown and the keyboard reopened.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;

import com.arellomobile.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the password reminder for the email typed on the first page of the private reset and
 * tells its listeners which email the code went to.
 */
public class RemindPasswordPresenter extends MvpPresenter<RemindPasswordView> {

    /**
     * Listeners are notified in the order they were added, and nothing in this class removes them,
     * so they stay for the presenter's lifetime.
     */
    private final List<OnPasswordRemindedListener> listeners = new ArrayList<>();
    private WsClient wsClient;
    private String email;

    public void init(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    public void addListener(OnPasswordRemindedListener listener) {
        // contains compares with equals, so adding the same listener twice registers it only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Keeps the email the screen was opened with and fills it into the email field.
     */
    public void restoreEmail(String email) {
        this.email = email;
        // Unlike remindPasswordFor, this does not validate the email, so a restored email is sent
        // by remindPassword as it is.
        getViewState().showEmail(email);
    }

    /**
     * Only a valid email is stored and sent; an invalid one shows the reminder's email error.
     */
    public void remindPasswordFor(String email) {
        if (BookingBusinessLogic.isEmailValid(false, email)) {
            this.email = email;
            remindPassword();
        } else {
            ExceptionBuilder<ValidationException> exceptionBuilder = new ValidationException.Builder();
            exceptionBuilder.addCode(ValidationException.ERROR_REMIND_EMAIL);
            getViewState().showError(exceptionBuilder.build());
        }
    }

    /**
     * Sends the reminder again for the stored email (the resend button).
     */
    public void remindPassword() {
        // Copied to a local so the listeners receive the email this request was sent for, even if
        // email changes before the answer arrives.
        final String remindedEmail = email;
        getViewState().showProgress();
        wsClient.remind(remindedEmail, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    getViewState().hideProgress();
                    // Listeners hear about the email before remindSuccessful, so they already have
                    // it when the view reacts.
                    for (OnPasswordRemindedListener listener : listeners) {
                        listener.onPasswordReminded(remindedEmail);
                    }
                    getViewState().remindSuccessful();
                }, error -> {
                    getViewState().hideProgress();
                    getViewState().showError(new BookingException(error));
                    // Reopening the keyboard lets the user correct the email and try again.
                    getViewState().showKeyboard();
                });
    }

    public interface OnPasswordRemindedListener {
        /**
         * Receives the address the reminder was sent to, once for each successful request.
         */
        void onPasswordReminded(String email);
    }
}
