/*
 * Validates credit card details and answers two prepayment questions, all through static methods.
 * validateCreditCard is the entry point: it runs the field checks one after another (number, type,
 * holder name, expiry, CVV format, CVV length for the type, postcode, billing address), some of
 * them switched by its arguments or by properties. It records the numeric code of every failure in
 * one lazily created ValidationException builder and throws once at the end, so a caller sees all
 * problems together. Number validity combines a digits-only regex, the Luhn check in
 * BookingBusinessLogic and a per-type table of allowed lengths.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Inject;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.CreditCardType;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.utils.StringHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class CreditCardBusinessLogic {

    /**
     * Static injection target shared by every method that reads properties; it is dereferenced
     * without a null check, so the prepayment methods and validateCreditCard need it populated
     * before they run.
     */
    @Inject
    private static BookingPropertiesProvider propertiesProvider;

    /**
     * Digits only, 12 to 19 of them; a number written with spaces or dashes fails here before any
     * other check.
     */
    private static Pattern CC_NUMBER_REGEXP = Pattern.compile("^\\d{12,19}$");

    /**
     * Three or four digits of any kind; whether the length suits the card type is decided
     * separately in cvvMatchesType.
     */
    private static Pattern CC_CVV_REGEXP = Pattern.compile("^\\d{3,4}$");

    /**
     * Compares year and month only and ignores the day, using the default time zone for both the
     * expiry and the current moment.
     */
    public static boolean ccExpiryDateIsValid(final Date expirationDate) {
        GregorianCalendar calendarEx = new GregorianCalendar();
        calendarEx.setTime(expirationDate);
        int cardExpYear = calendarEx.get(Calendar.YEAR);
        int cardExpMonth = calendarEx.get(Calendar.MONTH);
        GregorianCalendar now = new GregorianCalendar();
        now.setTime(new Date());
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        // A card expiring in the current month still counts as valid: equal year and equal month
        // passes, while the previous month of the same year, or any earlier year, fails. MONTH is
        // zero-based on both sides, so the comparison stays consistent.
        return (cardExpYear > nowYear || (cardExpYear == nowYear && cardExpMonth >= nowMonth));
    }

    public static boolean ccHolderNameIsValid(final String holderName) {
        return !StringHelper.isBlank(holderName);
    }

    /**
     * Example: a 16-digit number that passes Luhn is valid when its type is MASTERCARD, whose list
     * is {16}, but a number whose type has no entry in possibleLengthsForType gets an empty list
     * and fails every time.
     */
    public static boolean ccNumberIsValid(final String ccNumber) {
        CreditCardType type = CreditCard.fromCardNumber(ccNumber);
        return ccNumber != null && CC_NUMBER_REGEXP.matcher(ccNumber).matches() && BookingBusinessLogic.isCreditCardNumberValidByLuhnAlgorithm(ccNumber) && ArrayUtils.contains(possibleLengthsForType(type), ccNumber.length());
    }

    public static boolean ccPostcodeIsValid(final String postcode) {
        return !StringHelper.isBlank(postcode);
    }

    private static boolean ccTypeIsValid(final CreditCard card) {
        return card.getType() != CreditCardType.UNKNOWN;
    }

    public static boolean cvvIsValid(final String cvv) {
        return cvv != null && CC_CVV_REGEXP.matcher(cvv).matches();
    }

    /**
     * A length of 4 passes only for AMEX, while a length of 3 passes for every non-null type, AMEX
     * included; a null cvv or type returns false.
     */
    public static boolean cvvMatchesType(final String cvv, final CreditCardType type) {
        return cvv != null && type != null && ((type.equals(CreditCardType.AMEX) && cvv.length() == 4) || (cvv.length() == 3));
    }

    /**
     * The builder is created on the first failure only, so a card with no errors allocates nothing
     * and nothing is thrown.
     */
    private static ExceptionBuilder<ValidationException> initIfNeed(ExceptionBuilder<ValidationException> builder) {
        return builder == null ? new ValidationException.Builder() : builder;
    }

    /**
     * The equals call on the constant returns false for a null paymentType, and the property is
     * read only when the type is ACCOUNT_TYPE.
     */
    public static boolean isAccountPrepayment(PaymentType paymentType) {
        return PaymentType.ACCOUNT_TYPE.equals(paymentType) && propertiesProvider.isAccountCCPrePaymentEnabled();
    }

    /**
     * Same shape as isAccountPrepayment, but for CREDIT and the individual prepayment property.
     */
    public static boolean isCreditPrepayment(PaymentType paymentType) {
        return PaymentType.CREDIT.equals(paymentType) && propertiesProvider.isIndividualCCPrePaymentEnabled();
    }

    /**
     * AMEX allows 15 digits, VISA_DELTA 19 and every other type 16, which for the three types
     * listed in possibleLengthsForType equals the largest length there.
     */
    public static int maxLengthForType(final CreditCardType type) {

        switch (type) {
            case AMEX:
                return 15;
            case VISA_DELTA:
                return 19;
            default:
                return 16;
        }
    }

    /**
     * Exact lengths accepted by ccNumberIsValid: a 15-digit VISA_DELTA number fails because 15 is
     * not in {13, 16, 19}.
     */
    public static int[] possibleLengthsForType(CreditCardType creditCardType) {
        switch (creditCardType) {
            case AMEX:
                return new int[]{15};
            case VISA_DELTA:
                return new int[]{13, 16, 19};
            case MASTERCARD:
                return new int[]{16};
            default:
                return new int[]{};
        }
    }

    /**
     * validate the card profile details if CreditCard is not null
     *
     * @param card               a valid CreditCard to be validated, a null Card will be ignored
     * @param validateCvv        set to true to validate the CVV format
     * @param prepaymentRequired set to true to check that the CVV matches the card type
     * @throws ValidationException validation not passed
     */
    public static void validateCreditCard(final CreditCard card, final boolean validateCvv,
                                          final boolean prepaymentRequired) throws ValidationException {

        // A null card passes without any check; otherwise every check below runs, whatever the
        // earlier ones found.
        if (card != null) {
            ExceptionBuilder<ValidationException> builder = null;

            // The number is checked only when getRemoteId is null, so a card carrying a remote id
            // never produces code 1008.
            if (card.getRemoteId() == null && !ccNumberIsValid(card.getNumber())) {
                builder = initIfNeed(null);
                builder.addCode(1008);
            }
            if (!ccTypeIsValid(card)) {
                builder = initIfNeed(builder);
                builder.addCode(1044);
            }
            if (!ccHolderNameIsValid(card.getHolderName())) {
                builder = initIfNeed(builder);
                builder.addCode(1009);
            }
            if (!ccExpiryDateIsValid(card.getExpirationDate())) {
                builder = initIfNeed(builder);
                builder.addCode(1010);
            }
            if (validateCvv && !cvvIsValid(card.getSecureCode())) {
                builder = initIfNeed(builder);
                builder.addCode(1011);
            }
            if (prepaymentRequired && !cvvMatchesType(card.getSecureCode(), card.getType())) {
                builder = initIfNeed(builder);
                builder.addCode(1045);
            }
            // Off by default: unless the property is set, a blank postcode is accepted.
            if (propertiesProvider.getBooleanProperty("checkPostcodeForCreditCard", false)
                    && !ccPostcodeIsValid(card.getPostcode())) {
                builder = initIfNeed(builder);
                builder.addCode(1040);
            }
            if (propertiesProvider.isBillingAddressForCCEnabled() && StringUtils.isBlank(card.getBillingAddress())) {
                builder = initIfNeed(builder);
                builder.addCode(1057);
            }

            // Example: a blank holder name plus a past expiry leaves codes 1009 and 1010 in the
            // builder, and both go out in the single exception thrown here.
            if (builder != null) {
                throw builder.build();
            }

        }

    }
}
