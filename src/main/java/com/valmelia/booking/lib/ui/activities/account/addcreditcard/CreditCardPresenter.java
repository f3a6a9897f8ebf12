/*
 * Backs an add-credit-card form. The view reports each field's text changes and finished input,
 * and the presenter checks them through CreditCardBusinessLogic. It sends error flags, the card
 * icon, the number field's length limit and the save button's state back through getViewState().
 * initialize must run first, because populateView and saveCard dereference the managers and client
 * it stores. A per-field flag, once latched, turns on live error checks for that field for the
 * presenter's lifetime. saveCard turns the raw strings into a CreditCard, validates it and posts
 * it through wsClient, logging an analytics event whether the request succeeds or fails.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import android.text.Editable;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardBusinessLogic;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.StringResources;

import com.arellomobile.mvp.MvpPresenter;

import io.card.payment.CardType;

import java.util.Calendar;

import kotlin.text.StringsKt;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreditCardPresenter extends MvpPresenter<AddCreditCardView> {

    private LoginManager loginManager;
    private WsClient wsClient;
    private CreditCardManager creditCardManager;
    private BookingPropertiesProvider propertiesProvider;
    /**
     * Set only by onCardScanned and never cleared; saveCard's analytics event reads it to report
     * scanCard instead of byHand.
     */
    private boolean scannedCard;
    /**
     * Latched true once the number text reaches its type's maximum length or onCardNumberInput
     * runs; until then onCardNumberTextChanged updates the length limit and icon but shows no
     * number error.
     */
    private boolean cardNumberComplete;
    /**
     * This flag and the ones below start false and are set only by the field's Input handler (the
     * expiry flag also by reaching five characters), so a field's error stays hidden while it is
     * first typed.
     */
    private boolean holderNameEdited;
    private boolean cvvEdited;
    private boolean expiryDateEdited;
    private boolean billingAddressEdited;
    private boolean postcodeEdited;

    /**
     * Stores the collaborators the other methods use; when missingCreditCard is true it also sends
     * the missing-card warning to the view state.
     */
    public void initialize(LoginManager loginManager, BookingPropertiesProvider propertiesProvider, WsClient wsClient, CreditCardManager creditCardManager, boolean missingCreditCard) {
        this.loginManager = loginManager;
        this.propertiesProvider = propertiesProvider;
        this.wsClient = wsClient;
        this.creditCardManager = creditCardManager;
        if (missingCreditCard) {
            getViewState().showWarning(BookingFormatter.getString(StringResources.message_no_credit_card));
        }
    }

    /**
     * Shows or hides the postcode and billing-address fields from the properties provider and
     * pre-fills the holder name from the current user, so it needs initialize to have run and a
     * user to be logged in.
     */
    public void populateView() {
        getViewState().setPostcodeVisible(propertiesProvider.isPostcodeForCCEnabled());
        getViewState().setBillingAddressVisible(propertiesProvider.isBillingAddressForCCEnabled());
        getViewState().setHolderName(loginManager.getCurrentUser().getName());
        getViewState().setOnActionListener();
    }

    /**
     * Runs the same build-and-validate path as saveCard but with false as the last validation
     * flag; any ValidationException, including a malformed expiry from buildCreditCard, only
     * disables save and shows no error.
     */
    public void updateSaveEnabled(String cardNumber, String holderName, String expiry, String securityCode, String postcode, String billingAddress) {
        try {
            final CreditCard card = buildCreditCard(cardNumber, holderName, expiry, securityCode, postcode, billingAddress);
            CreditCardBusinessLogic.validateCreditCard(card, true, false);
            getViewState().setSaveEnabled(true);
        } catch (ValidationException exception) {
            getViewState().setSaveEnabled(false);
        }
    }

    /**
     * Re-checks on every change only after onPostcodeInput has latched postcodeEdited, so a partly
     * typed postcode is not flagged.
     */
    public void onPostcodeTextChanged(Editable text) {
        if (postcodeEdited) {
            updatePostcodeError(text.toString());
        }
    }

    public void onPostcodeInput(String postcode) {
        postcodeEdited = true;
        updatePostcodeError(postcode);
    }

    /**
     * Validation runs before showProgress, so a ValidationException goes to showError without a
     * progress indicator or a network call.
     */
    public void saveCard(String cardNumber, String holderName, String expiry, String securityCode, String postcode, String billingAddress) {
        try {
            final CreditCard card = buildCreditCard(cardNumber, holderName, expiry, securityCode, postcode, billingAddress);
            CreditCardBusinessLogic.validateCreditCard(card, true, true);
            getViewState().showProgress();

            // The request runs on the io scheduler and both handlers run on the main thread; each
            // hides the progress shown above and logs a saveCard event with the card type, the
            // input method and a success flag.
            wsClient.addCreditCard(card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CreditCard>() {
                    @Override
                    public void call(CreditCard creditCard) {
                        // The card returned by the service, not the locally built one, becomes the
                        // default, and credit becomes the default payment type before the view is
                        // told.
                        creditCardManager.setDefaultCreditCard(creditCard);
                        BookingBusinessLogic.setDefaultPaymentType(PaymentType.CREDIT);
                        getViewState().hideProgress();
                        getViewState().onCreditCardSaved(creditCard);
                        ParamsBuilder paramsBuilder = new ParamsBuilder();
                        // The type is read from the locally built card captured from the enclosing
                        // method, not from the card the service returned.
                        paramsBuilder.putString("type", BookingFormatter.getCardTypeName(card.getType()));
                        paramsBuilder.putString("way_of_input", scannedCard ? "scanCard" : "byHand");
                        paramsBuilder.putString("success", "true");
                        AnalyticsLogger.logEvent("saveCard", paramsBuilder.getParams());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getViewState().hideProgress();
                        getViewState().showError((BookingException) throwable);
                        ParamsBuilder paramsBuilder = new ParamsBuilder();
                        paramsBuilder.putString("type", BookingFormatter.getCardTypeName(card.getType()));
                        paramsBuilder.putString("way_of_input", scannedCard ? "scanCard" : "byHand");
                        paramsBuilder.putString("success", "false");
                        AnalyticsLogger.logEvent("saveCard", paramsBuilder.getParams());
                    }
                });
        } catch (ValidationException exception) {
            getViewState().showError(exception);
        }
    }

    /**
     * Parses the expiry first, so a malformed expiry throws before any card is built; the type is
     * derived from the number by card.io's CardType.fromCardNumber, and the other strings are
     * copied as given for validateCreditCard to judge.
     */
    private CreditCard buildCreditCard(String cardNumber, String holderName, String expiry, String securityCode, String postcode, String billingAddress) throws ValidationException {
        final Calendar expiryDate = parseExpiryDate(expiry);
        final CreditCard card = new CreditCard();
        card.setType(CardType.fromCardNumber(cardNumber));
        card.setNumber(cardNumber);
        card.setHolderName(holderName);
        card.setSecureCode(securityCode);
        card.setPostcode(postcode);
        card.setBillingAddress(billingAddress);
        card.setExpirationDate(expiryDate.getTime());
        return card;
    }

    /**
     * Example: "07/25" passes both checks and gives month 6 and year 2025, which yields 1 July
     * 2025 at the current time of day. The day is set to 1 so that a current day such as the 31st
     * cannot make the lenient Calendar roll a shorter month over into the next one.
     */
    private Calendar parseExpiryDate(String expiry) throws ValidationException {
        validateExpiryLength(expiry);
        validateExpiryFormat(expiry);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        final int month = parseExpiryMonth(expiry);
        calendar.set(Calendar.MONTH, month);
        final int year = parseExpiryYear(expiry);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    /**
     * Requires exactly five characters, the MM/YY shape; every expiry check here throws a
     * ValidationException carrying the same code 1053.
     */
    private void validateExpiryLength(String expiry) throws ValidationException {
        if (expiry.length() != 5) {
            final ExceptionBuilder<ValidationException> builder = new ValidationException.Builder();
            builder.addCode(1053);
            throw builder.build();
        }
    }

    private void validateExpiryFormat(String expiry) throws ValidationException {
        // Counts slashes with Kotlin's StringsKt.count and requires exactly one, so "07//5" fails
        // here while "0712/" passes and is then rejected by parseExpiryMonth.
        if (StringsKt.count(expiry, character -> character.equals('/')) != 1) {
            ExceptionBuilder<ValidationException> builder = new ValidationException.Builder();
            builder.addCode(1053);
            throw builder.build();
        }
    }

    private int parseExpiryMonth(String expiry) throws ValidationException {
        // Turns the month into Calendar's 0-based form: "01" gives 0 and "12" gives 11. A slash
        // anywhere but after the month gives -1, which fails the range check below.
        int month = expiry.charAt(2) == '/' ? Integer.valueOf(expiry.substring(0, 2)) - 1 : -1;
        if (month < 0 || month > 11) {
            final ExceptionBuilder<ValidationException> builder = new ValidationException.Builder();
            builder.addCode(1053);
            throw builder.build();
        }
        return month;
    }

    private int parseExpiryYear(String expiry) {
        // Adds 2000 to the two digits after the slash, so "07/25" gives 2025 and "07/99" gives
        // 2099.
        return Integer.valueOf(expiry.substring(3, 5)) + 2000;
    }

    public void onBillingAddressTextChanged(Editable text) {
        if (billingAddressEdited) {
            updateBillingAddressError(text.toString());
        }
    }

    /**
     * Latches billingAddressEdited and checks the address immediately, so later text changes are
     * checked live.
     */
    public void onBillingAddressInput(String address) {
        billingAddressEdited = true;
        updateBillingAddressError(address);
    }

    /**
     * Marks the card as scanned for analytics and fills in the number and expiry; the expiry is
     * built from the zero-padded month, a slash and the year modulo 100, so month 3 of 2027
     * becomes "03/27".
     */
    public void onCardScanned(io.card.payment.CreditCard card) {
        scannedCard = true;
        getViewState().setCCNumber(card.cardNumber);
        int expiryYear = card.expiryYear;
        int yearDigits = expiryYear % 100;
        String expiry = String.format("%02d/%s", card.expiryMonth, String.valueOf(yearDigits));
        getViewState().setExpiryDate(expiry);
    }

    public void onHolderNameTextChanged(CharSequence s) {
        if (holderNameEdited) {
            updateHolderNameError(s.toString());
        }
    }

    /**
     * Recomputes the type from the current text on every change, so the length limit and icon
     * follow the number's prefix. The view's limit is maxLength plus room for separators, while
     * completeness is judged by the text length equalling maxLength. Once latched, every later
     * change, deletions included, re-validates the number.
     */
    public void onCardNumberTextChanged(CharSequence s) {
        final CardType cardType = CardType.fromCardNumber(s.toString());
        int maxLength = CreditCardBusinessLogic.maxLengthForType(CreditCard.fromCardIOType(cardType));
        int spacesCount = countCardNumberSpaces(maxLength, cardType);
        getViewState().setCCNumberMaxLength(maxLength + spacesCount);
        updateCardIcon(cardType);
        if (s.length() == maxLength) {
            cardNumberComplete = true;
        }
        if (cardNumberComplete) {
            updateCardNumberError(s.toString());
        }
    }

    /**
     * Counts separators for the type's grouping: a fixed 2 for AMEX, and otherwise one between
     * groups of four. For example, 16 digits give 4 - 1 + 0 = 3 and 19 digits give 4 - 1 + 1 = 4.
     */
    private int countCardNumberSpaces(int maxLength, CardType type) {
        if (type == CardType.AMEX) {
            return 2;
        } else {
            return (maxLength / 4) - 1 + (maxLength % 4 == 0 ? 0 : 1);
        }
    }

    /**
     * Only AMEX, VISA and MASTERCARD get their own icon; every other type, including unrecognised
     * prefixes, is shown as UNKNOWN.
     */
    private void updateCardIcon(CardType cardType) {
        if (cardType.equals(CardType.AMEX) || cardType.equals(CardType.VISA) || cardType.equals(CardType.MASTERCARD)) {
            getViewState().showCcIcon(cardType);
        } else {
            getViewState().showCcIcon(CardType.UNKNOWN);
        }
    }

    /**
     * Called when the number field is finished; latches cardNumberComplete even if the number is
     * shorter than its maximum, so the error shows right away.
     */
    public void onCardNumberInput(String cardNumber) {
        cardNumberComplete = true;
        updateCardNumberError(cardNumber);
    }

    public void onCvvTextChanged(Editable text) {
        if (cvvEdited) {
            updateCvvError(text.toString());
        }
    }

    public void onCvvInput(String cvv) {
        cvvEdited = true;
        updateCvvError(cvv);
    }

    public void onExpiryTextChanged(Editable text) {
        // Reaching five characters, such as "07/25", latches the flag just as onExpiryInput does,
        // so from then on every change, including deleting back to empty, is re-checked.
        if (text.length() == 5) {
            expiryDateEdited = true;
        }
        if (expiryDateEdited) {
            updateExpiryDateError(text.toString());
        }
    }

    public void onExpiryInput(String expiry) {
        expiryDateEdited = true;
        updateExpiryDateError(expiry);
    }

    public void onHolderNameInput(String holderName) {
        holderNameEdited = true;
        updateHolderNameError(holderName);
    }

    private void updateBillingAddressError(String address) {
        // Unlike the other fields, an empty billing address is itself the error, and nothing
        // beyond emptiness is checked.
        boolean error = org.apache.commons.lang3.StringUtils.isEmpty(address);
        getViewState().showBillingAddressError(error);
    }

    private void updateCvvError(String cvv) {
        // An empty CVV is never flagged, so clearing the field removes the error; the holder name,
        // number and postcode checks follow the same rule.
        boolean error = !CreditCardBusinessLogic.cvvIsValid(cvv) && org.apache.commons.lang3.StringUtils.isNotEmpty(cvv);
        getViewState().showCVVError(error);
    }

    private void updateExpiryDateError(String expiry) {
        try {
            // A parse failure shows an error unless the field is empty, and a well-formed date is
            // flagged when ccExpiryDateIsValid rejects it.
            Calendar calendar = parseExpiryDate(expiry);
            boolean valid = CreditCardBusinessLogic.ccExpiryDateIsValid(calendar.getTime());
            boolean error = !valid;
            getViewState().showExpiryDateError(error);
        } catch (ValidationException exception) {
            boolean invalid = org.apache.commons.lang3.StringUtils.isNotEmpty(expiry);
            getViewState().showExpiryDateError(invalid);
        }
    }

    private void updateHolderNameError(String holderName) {
        boolean holderNameError = !CreditCardBusinessLogic.ccHolderNameIsValid(holderName) && org.apache.commons.lang3.StringUtils.isNotEmpty(holderName);
        getViewState().showHolderNameError(holderNameError);
    }

    private void updateCardNumberError(String cardNumber) {
        boolean numberError = !CreditCardBusinessLogic.ccNumberIsValid(cardNumber) && org.apache.commons.lang3.StringUtils.isNotEmpty(cardNumber);
        // The number error goes out through showCCVError, a separate view method from
        // showCVVError, which carries the CVV error.
        getViewState().showCCVError(numberError);
    }

    private void updatePostcodeError(String postcode) {
        boolean error = !CreditCardBusinessLogic.ccPostcodeIsValid(postcode) && org.apache.commons.lang3.StringUtils.isNotEmpty(postcode);
        getViewState().showPostcodeError(error);
    }
}
