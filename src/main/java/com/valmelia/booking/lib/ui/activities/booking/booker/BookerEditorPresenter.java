/*
 * Holds the booker being edited and the chosen phone country, and pushes both to BookerView on
 * init. On save it builds a new Passenger from the fields, validates it, and either completes with
 * it or marks the failing fields. init must run before the other methods, since they rely on
 * passenger and country.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PhoneNumber;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.utils.CountryRepository;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * Edits the booker of a booking: name, phone (country code and local number), e-mail and, where
 * the account requires it, passport. Save validates the booker and hands it back.
 */
public class BookerEditorPresenter extends MvpPresenter<BookerView> {

    /**
     * The starting state set by init; onSaveClicked builds its result from it, so fields not shown
     * on screen are carried over.
     */
    private Passenger passenger;

    private boolean passportRequired;

    private Country country;

    /**
     * A booker with a phone is shown split into its country and local number; otherwise the
     * country of the device is offered.
     */
    public void init(Passenger booker, boolean passportRequired, CountryRepository countryRepository) {
        this.passenger = booker != null ? new Passenger(booker) : new Passenger();
        this.passportRequired = passportRequired;

        String phone = passenger.getPhone();
        // A stored phone is split by the repository into country and local number; a blank one
        // keeps its value for the field and falls back to the default country.
        if (StringUtils.isNotBlank(phone)) {
            PhoneNumber phoneNumber = countryRepository.parse(phone);
            country = phoneNumber.getCountry();
            phone = phoneNumber.getNumber();
        } else {
            country = countryRepository.defaultCountry();
        }

        getViewState().showPassengerName(passenger.getFullName());
        getViewState().showPassengerCountryCode(country);
        getViewState().showPassengerPhone(phone);
        getViewState().showPassengerMail(passenger.getEmail());
        getViewState().setPassportVisible(passportRequired);
        getViewState().showPassengerPassport(passenger.getPassport());
    }

    public void onCountryCodeClicked() {
        getViewState().openCountryCodeSelector(country);
    }

    public void onCountryCodeSelected(Country country) {
        // A null choice keeps the current country and leaves focus where it is.
        if (country == null) {
            return;
        }
        this.country = country;
        getViewState().showPassengerCountryCode(country);
        getViewState().setPhoneFocused();
    }

    /**
     * The phone is stored as the dial code followed by the local number. Each field that fails
     * validation is marked, and the message of the failure is shown.
     */
    public void onSaveClicked(String name, String phone, String mail, String passport) {
        Passenger result = new Passenger(passenger);
        result.setFullName(StringUtils.trim(name));
        // Blank input gives no phone. Otherwise whitespace is removed and the compact dial code is
        // prepended: with a code of 49, the input "30 123 456" gives "4930123456". With no country
        // there is no prefix.
        result.setPhone(StringUtils.isBlank(phone) ? null
                : (country != null ? country.getCompactDialCode() : "") + StringUtils.deleteWhitespace(phone));
        result.setEmail(StringUtils.trimToNull(mail));
        // When a passport is not required, the field is ignored and the stored passport is kept.
        result.setPassport(passportRequired ? StringUtils.trim(passport) : passenger.getPassport());
        try {
            BookingBusinessLogic.validatePassenger(result, passportRequired);
        } catch (ValidationException e) {
            // All four flags are set on every failure, so a field fixed since the last save loses
            // its mark.
            List<Integer> codes = e.getCodes();
            getViewState().showNameError(codes.contains(ValidationException.ERROR_PASSENGER_NAME));
            getViewState().showPhoneError(codes.contains(ValidationException.ERROR_PASSENGER_PHONE));
            getViewState().showMailError(codes.contains(ValidationException.ERROR_PASSENGER_EMAIL));
            getViewState().showPassportError(codes.contains(ValidationException.ERROR_PASSENGER_PASSPORT));
            getViewState().showErrorMessage(e.getMessage());
            return;
        }
        getViewState().complete(result);
    }
}
