/*
 * Validates a customer account number during registration. validateAccountNumber rejects an empty
 * entry locally; otherwise it calls the web service client on an IO thread and handles the answer
 * on the main thread. It updates progress and errors through the view state and logs an analytics
 * event in every outcome. On success it notifies the view and then each registered listener.
 * initialize must run first, because the client it supplies is otherwise null.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumber;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.utils.ParamsBuilder;

import com.arellomobile.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountNumberCheckPresenter extends MvpPresenter<AccountNumberCheckView> {

    private WsClient wsClient;
    private boolean validateCustomer;

    /**
     * Entries stay for the presenter's lifetime, since nothing removes them, and a listener added
     * twice is notified twice.
     */
    private List<AccountNumberSetListener> listeners = new ArrayList<>();

    /**
     * Returns this so that several addListener calls can be chained.
     */
    public AccountNumberCheckPresenter addListener(AccountNumberSetListener listener) {
        listeners.add(listener);
        return this;
    }

    public void validateAccountNumber(final String accountNumber) {
        // isNotEmpty treats null and "" as empty but a single space as a value, so " " is still
        // sent to the server.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(accountNumber)) {
            getViewState().showProgress();
            wsClient
                    .validateCustomerAccount(accountNumber, validateCustomer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        ParamsBuilder params = new ParamsBuilder();
                        params.putString("success", "true");
                        AnalyticsLogger.logEvent("RegistrationBANumberSet", params.getParams());
                        getViewState().hideProgress();
                        // The view hears first, with the service's result string passed as the
                        // validation call id; listeners follow in the order they were added.
                        getViewState().onAccountNumberChecked(accountNumber, result);
                        for (AccountNumberSetListener listener : listeners) {
                            listener.onAccountNumberSet(accountNumber);
                        }

                    }, throwable -> {
                        ParamsBuilder params = new ParamsBuilder();
                        params.putString("error", "remote");
                        AnalyticsLogger.logEvent("RegistrationBANumberSet", params.getParams());
                        getViewState().hideProgress();
                        // Only network-level communication failures get the modal error, with an
                        // empty track id; every other failure goes to showError and has to be a
                        // BookingException for the cast to succeed.
                        if (throwable instanceof CommunicationException && ((CommunicationException) throwable).isNetworkError()) {
                            getViewState().showModalError((BookingException) throwable, "");
                        } else {
                            getViewState().showError((BookingException) throwable);
                        }
                    });
        } else {
            ExceptionBuilder<ValidationException> error = new ValidationException.Builder();
            // No progress indicator was shown on this path, so no hideProgress is needed.
            error.addCode(1012);
            getViewState().showError(error.build());
            ParamsBuilder params = new ParamsBuilder();
            params.putString("error", "local");
            AnalyticsLogger.logEvent("RegistrationBANumberSet", params.getParams());
        }
    }


    public void initialize(WsClient wsClient, boolean validateCustomer) {
        this.wsClient = wsClient;
        this.validateCustomer = validateCustomer;
    }

    /**
     * Interface that allows to perform action after customer account number set successfully
     *
     * @see #validateAccountNumber(String)
     */
    public interface AccountNumberSetListener {

        /**
         * @param accountNumber account number
         */
        void onAccountNumberSet(String accountNumber);
    }
}
