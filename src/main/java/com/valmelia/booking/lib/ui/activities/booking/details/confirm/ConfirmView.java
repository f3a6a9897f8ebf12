/*
 * Lists the screen updates the confirm presenter sends: highlights for duplicate stops, invalid
 * references and payment problems, a service error, a non-modal message, booking availability and
 * clearing errors; progress and showError come through ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Reference;

import java.util.Set;

public interface ConfirmView extends ProgressView {
    void showStopsError(Set<BookingStop> duplicates);

    void showNonModalError(BookingException exception);

    void showMethodOfPaymentNeedChange();

    void showBookingAvailable(boolean available);

    void showMethodOfPaymentError();

    void onNoErrors();

    void showServiceError();

    void showReferenceError(Set<Reference> references);
}
