package com.valmelia.booking.lib.ui.activities.account.registration.accountnumber;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationView2;

/**
 * View for the account number step; adds the success callback to the shared registration view
 * calls.
 */
public interface AccountNumberCheckView extends RegistrationView2 {

    /**
     * Notifies view that customer account number is successfully validated
     *
     * @param accNumber        entered account number
     * @param validationCallID result of the account validation request
     */
    void onAccountNumberChecked(String accNumber, String validationCallID);

    @Override
    void showError(BookingException error);
}
