/*
 * Loads the signed-in user into the view, keeps the chosen phone country in selectedCountry, and
 * validates and saves edits. bindProfile sets the country from the stored phone or the configured
 * default, onCountryCodeSelected replaces it, and the save path prefixes its dial code to the
 * phone, so onCountryCodeClicked and onSaveClicked both depend on it. init must run before
 * loadProfile or onSaveClicked, because those read loginManager, countryRepository and appConfig.
 * All view updates go through getViewState rather than a direct view reference.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.PhoneNumber;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingBusinessLogic.PhoneType;
import com.valmelia.booking.lib.services.BookingBusinessLogic.PhoneValidationResult;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.CountryRepository;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.LocalizedStrings;

import com.arellomobile.mvp.MvpPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileEditorPresenter extends MvpPresenter<ProfileEditorView> {

    private LoginManager loginManager;
    private CountryRepository countryRepository;
    /**
     * Null until bindProfile or onCountryCodeSelected sets it. onSaveClicked reads its compact
     * dial code.
     */
    private Country selectedCountry;
    private AppConfig appConfig;

    public void loadProfile() {
        // Each emission of the current user rebinds the whole form on the main thread.
        loginManager.getCurrentUserAsObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::bindProfile);
    }

    private void bindProfile(LoginDetails profile) {
        getViewState().showProfileMail(profile.getEmail());
        // Mail is always shown read-only, while the name field follows the configuration's
        // edit-name flag.
        getViewState().setProfileMailEnabled(false);
        getViewState().setProfileNameEnabled(appConfig.isEditNameEnabled());
        getViewState().showProfileName(profile.getName());
        String phone = profile.getPhone();
        // A stored phone is split into its country and its local part, so the input shows only the
        // number after the dial code. With a blank phone the country falls back to the configured
        // ISO code, and the input receives the blank value unchanged.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(phone)) {
            PhoneNumber phoneNumber = countryRepository.parse(phone);
            selectedCountry = phoneNumber.getCountry();
            phone = phoneNumber.getNumber();
        } else {
            String currentCountryConfigCode = appConfig.getCountry();
            selectedCountry = countryRepository.countryByIso(currentCountryConfigCode);
        }
        getViewState().showProfileCountryCode(selectedCountry);
        getViewState().showProfilePhone(phone);
        // The account reference is read-only and is visible only for business profiles.
        getViewState().showProfileAccountName(profile.getReference());
        getViewState().setProfileAccountNameEnabled(false);
        getViewState().setProfileAccountNameVisible(profile.isBusiness());
    }

    public void onCountryCodeClicked() {
        getViewState().showCountryCodeSelector(selectedCountry);
    }

    public void init(LoginManager loginManager, CountryRepository countryRepository, AppConfig appConfig) {
        this.loginManager = loginManager;
        this.countryRepository = countryRepository;
        this.appConfig = appConfig;
    }

    public void onChangePasswordClicked() {
        getViewState().showNewPasswordEditor();
        AnalyticsLogger.logEvent("changePassword", null);
    }

    public void onCountryCodeSelected(Country country) {
        // Switching country clears the phone input. After a 300 ms timer on the main thread, focus
        // and the keyboard move to the phone field.
        selectedCountry = country;
        getViewState().showProfileCountryCode(country);
        getViewState().showProfilePhone(null);
        Observable.timer(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> getViewState().setPhoneFocused());
    }

    public void onSaveClicked(String name, String phone) {
        // Any earlier message is cleared before validating.
        getViewState().hideError();
        boolean hasErrors = false;
        // The name is checked first. If it fails, the phone is never validated and the phone error
        // flag stays false; for example, an invalid name with an invalid phone shows only the name
        // message and the name error.
        boolean isNameValid = BookingBusinessLogic.isNameValid(name);
        if (isNameValid) {
            // The dial code is prepended directly, so compact code 49 and input 1512345 are
            // validated as 491512345. PRIVATE profiles restrict the allowed type to MOBILE; other
            // profiles pass null.
            PhoneValidationResult phoneValidationResult = BookingBusinessLogic.validatePhoneNumber(selectedCountry.getCompactDialCode() + phone,
                                                                                                   loginManager.getCurrentUser().getProfile() ==
                                                                                                   Profile.PRIVATE ?
                                                                                                           new PhoneType[]{PhoneType.MOBILE} : null);
            if (phoneValidationResult == PhoneValidationResult.VALID) {
                // Name and the same concatenated phone that passed validation are written onto the
                // LoginDetails returned by getCurrentUser before the save call.
                LoginDetails currentProfile = loginManager.getCurrentUser();
                currentProfile.setName(name);
                currentProfile.setPhone(selectedCountry.getCompactDialCode() + phone);
                // The save runs on the io scheduler and results arrive on the main thread.
                // Progress is shown on subscribe and hidden in both outcomes before the view hears
                // the result.
                loginManager.profileChangedAsObservable(currentProfile)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(() -> getViewState().showProgress())
                            .subscribe(profile -> {
                                           getViewState().hideProgress();
                                           getViewState().profileUpdated();
                                           ParamsBuilder params = new ParamsBuilder();
                                           params.putString("success", "true");
                                           AnalyticsLogger.logEvent("saveNewProfile", params.getParams());
                                       },
                                       e -> {
                                           getViewState().hideProgress();
                                           getViewState().showError(new BookingException(e));
                                           ParamsBuilder params = new ParamsBuilder();
                                           params.putString("success", "false");
                                           AnalyticsLogger.logEvent("saveNewProfile", params.getParams());
                                       });
            } else {
                // Any non-VALID result marks the phone as wrong, but only NOT_VALID and
                // VALID_BUT_INAPPROPRIATE show a message; other values show none.
                hasErrors = true;
                switch (phoneValidationResult) {
                    case NOT_VALID:
                        getViewState().showErrorMessage(LocalizedStrings.getString(StringResources.error_p_phone));
                        break;
                    case VALID_BUT_INAPPROPRIATE:
                        getViewState().showErrorMessage(LocalizedStrings.getString(StringResources.error_p_phone_inappropriate));
                        break;
                }
                // Every failure path logs saveNewProfile with success false; only the success
                // callback logs true.
                ParamsBuilder params = new ParamsBuilder();
                params.putString("success", "false");
                AnalyticsLogger.logEvent("saveNewProfile", params.getParams());
            }
        } else {
            getViewState().showErrorMessage(LocalizedStrings.getString(StringResources.error_p_name));
            ParamsBuilder params = new ParamsBuilder();
            params.putString("success", "false");
            AnalyticsLogger.logEvent("saveNewProfile", params.getParams());
        }
        // Error icons are set after every branch: the name error when the name failed, and the
        // phone error only when the name passed and the phone failed.
        getViewState().showNameError(!isNameValid);
        getViewState().showPhoneError(hasErrors);
    }


}
