/*
 * Adds four method-of-payment calls, covering progress display, visibility and errors, to the
 * MethodOfPaymentView contract.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentView;

public interface ProfileBrowserView extends MethodOfPaymentView  {

    void showMopProgress();

    void hideMopProgress();

    void setMopVisible(boolean visible);

    void showMopError(BookingException exception);
}
