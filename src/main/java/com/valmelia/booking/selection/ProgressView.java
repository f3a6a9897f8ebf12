package com.valmelia.booking.selection;

import com.valmelia.booking.lib.exception.BookingException;

import app.presenters.g_2;

/**
 * A view contract for screens that show a busy state and report booking errors.
 */
public interface ProgressView extends g_2 {

    void showProgress();
    void hideProgress();
    void showError(BookingException e);
}
