/*
 * Declares a progress-capable registration view that can show an error in a titled modal and
 * display the five registration fields.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.selection.ProgressView;

public interface RegistrationView2 extends ProgressView
{
    void showModalError(BookingException exception, String modalTitle);

    void showInfo(String firstName, String lastName, String companyName, String email, String phone);
}
