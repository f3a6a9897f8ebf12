/*
 * Declares what a booking form view accepts: error flags for the name, passport, mail and phone
 * fields, filling in passenger details, passport visibility, phone focus, a general message, a
 * country code selector, and completion with a Passenger.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;

public interface BookerView extends com.arellomobile.mvp.MvpView
{
    void showNameError(boolean value);

    void showPassengerPhone(String phone);

    void showPassengerPassport(String passport);

    void setPassportVisible(boolean value);

    void showPassengerName(String name);

    void setPhoneFocused();

    void showPassengerCountryCode(Country code);

    void showErrorMessage(String message);

    void showPassportError(boolean value);

    void openCountryCodeSelector(Country countryCode);

    void showMailError(boolean value);

    void showPassengerMail(String mail);

    void complete(Passenger passenger);

    void showPhoneError(boolean value);
}
