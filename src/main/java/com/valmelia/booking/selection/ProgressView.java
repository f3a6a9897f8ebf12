/*
 * Declares the Moxy view calls for showing and hiding progress and reporting a BookingException.
 */
package com.valmelia.booking.selection;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.MvpView;

public interface ProgressView extends MvpView {

    void showProgress();
    void hideProgress();
    void showError(BookingException e);
}
