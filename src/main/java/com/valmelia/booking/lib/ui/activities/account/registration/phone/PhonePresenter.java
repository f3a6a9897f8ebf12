/*
 * Presenter that holds the chosen country and the business flag, builds the full number from the
 * dial code plus the typed digits, checks it locally and then on the server, and logs an analytics
 * event for each outcome. init must supply the WsClient, and configure must supply the
 * CountryRepository, before submitPhone or restorePhoneNumber uses them. All output goes through
 * getViewState(), so each command reaches any attached PhoneView and is kept for views that attach
 * later, according to its strategy.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.PhoneNumber;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.utils.CountryRepository;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;

import com.arellomobile.mvp.MvpPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhonePresenter extends MvpPresenter<PhoneView> {
    /**
     * Set in configure only while still null, so a country chosen earlier is not replaced by the
     * default when configure runs again.
     */
    private Country countryCode;
    private WsClient wsClient;
    private CountryRepository userSettings;

    private boolean business;

    public void init(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    public void configure(CountryRepository userSettings, boolean business) {
        this.userSettings = userSettings;
        this.business = business;
        if (countryCode == null) {
            setCountryCode(userSettings.defaultCountry());
        }
        // Business accounts get the phone prompt and all others the mobile prompt.
        int text;
        if (business) {
            text = R.string.enter_your_phone;
        } else {
            text = R.string.enter_your_mobile;
        }
        getViewState().showEnterPhoneText(BookingFormatter.getString(text));
    }

    public void setCountryCode(Country countryCode) {
        this.countryCode = countryCode;
        getViewState().showCountryCode(countryCode);
    }

    public void submitPhone(String nationalNumber) {
        // Dial code D and typed text N give the string D followed by N; with no country, N is used
        // alone.
        String phone = (countryCode != null ? countryCode.getCompactDialCode() : "") + nationalNumber;
        // business accounts accept any phone type, others need a mobile number
        BookingBusinessLogic.PhoneValidationResult validationResult = BookingBusinessLogic.validatePhoneNumber(phone, business ? null : new BookingBusinessLogic.PhoneType[]{BookingBusinessLogic.PhoneType.MOBILE});
        // Only a number that passes the local check goes to the server; progress is shown before
        // the request and hidden in both callbacks.
        if (validationResult == BookingBusinessLogic.PhoneValidationResult.VALID) {
            getViewState().showProgress();
            // The request runs on the IO scheduler, and its results are handled on the Android
            // main thread, where the view state is driven.
            wsClient.validatePhone(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(phoneValidation -> {
                        getViewState().hideProgress();
                        ParamsBuilder successParams = new ParamsBuilder();
                        successParams.putString("success", "true");
                        ApplicationEvents.logRegistrationEvent(ApplicationEvents.RegistrationEvent.REGISTRATION_EVENT_SET_PHONE, successParams.getParams());
                        // On success, success=true is logged and the full number, dial code
                        // included, goes to onPhoneChecked.
                        getViewState().onPhoneChecked(phone);
                    }, error -> {
                        getViewState().hideProgress();
                        ParamsBuilder errorParams = new ParamsBuilder();
                        errorParams.putString("success", "false");
                        errorParams.putString("error", "remote");
                        ApplicationEvents.logRegistrationEvent(ApplicationEvents.RegistrationEvent.REGISTRATION_EVENT_SET_PHONE, errorParams.getParams());
                        // Network communication failures get a modal error with an empty default
                        // value; any other error is cast to BookingException and shown through
                        // showError.
                        if (error instanceof CommunicationException && ((CommunicationException) error).isNetworkError()) {
                            getViewState().showModalError((BookingException) error, "");
                        } else {
                            getViewState().showError((BookingException) error);
                        }
                    });

        } else {
            ExceptionBuilder<ValidationException> validationException = new ValidationException.Builder();

            // The switch adds code 1014 for NOT_VALID and code 1042 for VALID_BUT_INAPPROPRIATE;
            // for any other result the exception is built without a code.
            switch (validationResult) {
                case NOT_VALID:
                    validationException.addCode(1014);
                    break;
                case VALID_BUT_INAPPROPRIATE:
                    validationException.addCode(1042);
                    break;
            }
            getViewState().showError((validationException.build()));
            // Local failures log error=local and server failures log error=remote, so the two can
            // be told apart under the same event.
            ParamsBuilder errorParams = new ParamsBuilder();
            errorParams.putString("success", "false");
            errorParams.putString("error", "local");
            ApplicationEvents.logRegistrationEvent(ApplicationEvents.RegistrationEvent.REGISTRATION_EVENT_SET_PHONE, errorParams.getParams());
        }

    }

    public void onCountryCodeClicked() {
        getViewState().openCountryCodeSelector(countryCode);
    }

    public void onCountryCodeSelected(Country countryCode) {
        setCountryCode(countryCode);
    }

    public void restorePhoneNumber(String phone) {
        // Null and empty values are skipped, leaving the country and the field unchanged.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(phone)) {
            PhoneNumber phoneNumber = userSettings.parse(phone);
            // The country is set first, so showCountryCode runs before the national number is
            // filled in and the cursor is moved to its end.
            onCountryCodeSelected(phoneNumber.getCountry());
            getViewState().showNationalNumber(phoneNumber.getNumber());
        }
    }
}
