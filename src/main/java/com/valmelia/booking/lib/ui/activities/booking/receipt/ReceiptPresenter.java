/*
 * Checks the entered email and, if it passes, asks WsClient to send the receipt for the configured
 * booking, turning the outcome into ReceiptView calls through the view state. configure must run
 * before sendReceipt, because the client and booking id are only set there. An invalid email never
 * reaches the network; it is reported through the same showError call as a ValidationException.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;

import com.arellomobile.mvp.MvpPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReceiptPresenter extends MvpPresenter<ReceiptView> {
    private WsClient client;
    private long bookingId;

    public void configure(WsClient client, long bookingId) {
        this.client = client;
        this.bookingId = bookingId;
    }

    public void sendReceipt(String email) {
        if (BookingBusinessLogic.isEmailValid(false, email)) {
            getViewState().showProgress();
            // The request runs on the io scheduler and its result is delivered on the main thread.
            // Both outcomes hide the progress before reporting, and failures are passed on cast to
            // BookingException.
            client.sendReceipt(email, bookingId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        getViewState().hideProgress();
                        getViewState().onReceiptSent(email);
                    }, e -> {
                        getViewState().hideProgress();
                        getViewState().showError((BookingException) e);
                    });
        } else {
            ExceptionBuilder<ValidationException> builder = new ValidationException.Builder();
            builder.addCode(1037);
            getViewState().showError(builder.build());
        }
    }
}
