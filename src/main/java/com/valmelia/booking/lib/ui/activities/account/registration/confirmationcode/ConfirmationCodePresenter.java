/*
 * Confirms a registration with a code or password typed by the user. initialize stores the client
 * and properties provider and sets the prompt and toggle. setRegistrationId must also be called
 * before submitCode, which sends the stored id together with the code. The verification-code
 * setting picks one of two request paths, each with its own validation code, and both paths treat
 * a USER_ALREADY_EXISTS reply as success.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.ConfirmPersonalRegistrationRequest;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.RegexExtractor;
import com.valmelia.booking.lib.utils.LocalizedStrings;
import com.valmelia.booking.resources.StringResources;

import com.arellomobile.mvp.MvpPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmationCodePresenter extends MvpPresenter<SmsCodeView> {

    private WsClient wsClient;
    private BookingPropertiesProvider propertiesProvider;
    /**
     * Supplied by ConfirmationCodeFragment.showInfo from its request id; it is still null if
     * submitCode runs first.
     */
    private String registrationId;
    private String login;

    /**
     * Shows error validation for password or code
     *
     * @param code validation error code
     */
    private void showValidationError(int code) {
        ExceptionBuilder<ValidationException> error = new ValidationException.Builder();
        error.addCode(code);
        ValidationException validationException = error.build();
        getViewState().showError(validationException);
    }

    public void submitCode(final String code) {
        // The setting is read again on each submit, so the path taken follows the provider's
        // current value, not the value seen in initialize.
        if (propertiesProvider.isVerificationCodeEnabled()) {
            if (org.apache.commons.lang3.StringUtils.isEmpty(code)) {
                // An empty or null code is rejected before any request is made, without progress
                // or analytics.
                showValidationError(1055);
            } else {
                getViewState().showProgress();
                // The code path wraps the id and code in a request object and logs an analytics
                // event for both outcomes.
                wsClient
                        .confirmOldRegistration(new ConfirmPersonalRegistrationRequest(registrationId, code))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wsResponse -> {
                            getViewState().hideProgress();
                            getViewState().onCodeChecked(code);
                            ParamsBuilder params = new ParamsBuilder();
                            params.putString("success", "true");
                            AnalyticsLogger.logEvent("RegistrationCACodeSet", params.getParams());
                        }, throwable -> {
                            getViewState().hideProgress();
                            ParamsBuilder params = new ParamsBuilder();
                            params.putString("success", "false");
                            params.putString("error", "remote");
                            AnalyticsLogger.logEvent("RegistrationCACodeSet", params.getParams());
                            // Network failures get a modal error with an empty track id, and an
                            // existing user counts as confirmed; any other server error, whatever
                            // its cause, is reported as this path's local validation code.
                            if (throwable instanceof CommunicationException && ((CommunicationException) throwable).isNetworkError()) {
                                getViewState().showModalError((BookingException) throwable, "");
                            } else if (throwable instanceof CommunicationException
                                    && "USER_ALREADY_EXISTS".equals(((CommunicationException) throwable).getOriginalType())) {
                                getViewState().onCodeChecked(code);
                            } else {
                                showValidationError(1055);
                            }
                        });
            }
        } else {
            // Password path: the same shape as above, but with code 1054, a plain id-and-code call
            // and no analytics events.
            if (org.apache.commons.lang3.StringUtils.isEmpty(code)) {
                showValidationError(1054);
            } else {
                getViewState().showProgress();
                wsClient
                        .confirmRegistration(registrationId, code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wsResponse -> {
                            getViewState().hideProgress();
                            getViewState().onCodeChecked(code);
                        }, throwable -> {
                            getViewState().hideProgress();
                            if (throwable instanceof CommunicationException && ((CommunicationException) throwable).isNetworkError()) {
                                getViewState().showModalError((BookingException) throwable, "");
                            } else if (throwable instanceof CommunicationException
                                    && "USER_ALREADY_EXISTS".equals(((CommunicationException) throwable).getOriginalType())) {
                                getViewState().onCodeChecked(code);
                            } else {
                                showValidationError(1054);
                            }
                        });
            }
        }
    }

    public void initialize(WsClient wsClient, BookingPropertiesProvider propertiesProvider) {
        this.wsClient = wsClient;
        this.propertiesProvider = propertiesProvider;
        // With verification codes enabled, the prompt asks for a code and the toggle is hidden;
        // otherwise it asks for a password, and the toggle is shown with the text masked.
        getViewState().showMessage(LocalizedStrings.getString(
                propertiesProvider.isVerificationCodeEnabled() ? StringResources.enter_the_confirmation_code
                        : StringResources.enter_the_confirmation_password));
        getViewState().setHidePasswordButtonEnabled(!propertiesProvider.isVerificationCodeEnabled());
    }

    /**
     * Extracts the code from the given text by template and fills the code input with it
     *
     * @param token text containing the code
     */
    public void maskCode(String token) {
        String template = login;
        // The stored login is passed as the extraction template, so setLogin must have been called
        // before maskCode.
        String formattedCode = RegexExtractor.extractWithTemplate(token, template);
        // Whatever the extractor returns is written into the code input through
        // setConfirmationCode.
        getViewState().setConfirmationCode(formattedCode);
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister request goes through the view state, like the presenter's other calls to
        // the view.
        getViewState().unregisterSmsReceiver();
    }
}
