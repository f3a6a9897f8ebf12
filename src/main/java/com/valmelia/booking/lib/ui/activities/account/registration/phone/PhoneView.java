/*
 * Callbacks that PhonePresenter drives on the phone screen: showing and choosing the country,
 * prefilling the national number, the prompt text and the result of the server-side phone check.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationView2;

public interface PhoneView extends RegistrationView2 {
    void showNationalNumber(String nationalNumber);

    void onPhoneChecked(String phone);

    void showCountryCode(Country country);

    void openCountryCodeSelector(Country country);

    @Override
    void showError(BookingException error);

    void showEnterPhoneText(String text);
}
