/*
 * Turns a BookingException into the text shown to the user. resolve prefers the exception's custom
 * message and expands phone placeholders in it. With a blank custom message it falls through to
 * resolveCode, which treats any AuthenticationException as unauthorized and otherwise maps the
 * first code to a string resource. Most codes are formatted through getString, and a few resources
 * go through the formatter's expandPhoneTokens instead. An empty code list, or a code with no
 * case, gives the unknown-error text.
 */
package com.valmelia.booking.lib.exception;

import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.resources.StringResources;

public class ErrorMessageResolver
{
    /**
     * Formatter taken once from the FormatterProvider singleton when the resolver is constructed.
     * It is used only for phone placeholder and token expansion, not by getString.
     */
    private BookingFormatter localizer = FormatterProvider.getInstance().getFormatter();

    /**
     * Protected hook for resource lookup. It calls the static BookingFormatter.getFormattedString
     * instead of the localizer field, so a subclass override changes every getString-based message
     * but not the expandPhoneTokens cases.
     */
    protected String getString(int key, String... args)
    {
        return BookingFormatter.getFormattedString(key, args);
    }

    /**
     * Returns the custom message whenever it is not blank, so a message set through
     * ExceptionBuilder.setMessage or the String constructor hides all codes. For
     * DataNotConsistenceForBookingCreationException with a non-zero mask, this is the generated
     * "There are no ..." text.
     */
    public String resolve(BookingException bookingException)
    {
        final String locMessage = bookingException.getCustomErrorMessage();
        if (!StringHelper.isBlank(locMessage))
        {
            return localizer.expandPhonePlaceholders(locMessage);
        }

        return resolveCode(bookingException);
    }

    /**
     * The type is checked before the codes, so an AuthenticationException gets error_unauthorized
     * whatever codes it holds.
     */
    protected String resolveCode(BookingException bookingException)
    {
        if (bookingException instanceof AuthenticationException)
        {
            return getString(StringResources.error_unauthorized);
        }
        // Only the first code counts: for codes [1013, 1008] the result is error_p_email, and 1008
        // is ignored. An empty list skips the switch entirely rather than switching on
        // ERROR_UNKNOWN.
        if (!CollectionUtils.isEmpty(bookingException.getCodes()))
        {
            // Case labels from ValidationException and CommunicationException share this one
            // switch, so a new constant equal to an existing one fails to compile here.
            switch (bookingException.getCodes().get(0))
            {
                // Validation
                case ValidationException.ERROR_B_DROP:
                    return getString(StringResources.error_drop);
                case ValidationException.ERROR_B_DROP_DUPLICATIONS:
                    return getString(StringResources.error_drop_duplications);
                case ValidationException.ERROR_B_PICKUP:
                    return getString(StringResources.error_pickup);
                case ValidationException.ERROR_B_PICKUP_DUPLICATIONS:
                    return getString(StringResources.error_pickup_duplications);
                case ValidationException.ERROR_B_PICKUP_TIME:
                    return getString(StringResources.error_pickup_time);
                case ValidationException.ERROR_CC_CVV:
                    return getString(StringResources.error_cc_cvv);
                case ValidationException.ERROR_CC_EXP_DATE:
                    return getString(StringResources.error_cc_date);
                case ValidationException.ERROR_CC_HOLDER:
                    return getString(StringResources.error_cc_holder);
                case ValidationException.ERROR_CC_NUMBER:
                    return getString(StringResources.error_cc_number);
                case ValidationException.ERROR_CC_POSTCODE:
                    return getString(StringResources.error_cc_postcode);
                case ValidationException.ERROR_FAV_DUP_ALIAS:
                    return getString(StringResources.error_fav_dup_alias);
                case ValidationException.ERROR_FAV_INC_ALIAS:
                    return getString(StringResources.error_fav_inc_alias);
                case ValidationException.ERROR_PASSENGER_EMAIL:
                    return getString(StringResources.error_passenger_email);
                case ValidationException.ERROR_PASSENGER_NAME:
                    return getString(StringResources.error_passenger_name);
                case ValidationException.ERROR_PASSENGER_PHONE:
                    return getString(StringResources.error_passenger_phone);
                case ValidationException.ERROR_P_AC_NUMBER:
                    return getString(StringResources.error_p_ac_number);
                case ValidationException.ERROR_P_EMAIL:
                // ERROR_REMIND_EMAIL shares the profile email message, just as ERROR_REMIND_PHONE
                // below shares the profile phone message.
                case ValidationException.ERROR_REMIND_EMAIL:
                    return getString(StringResources.error_p_email);
                case ValidationException.ERROR_P_NAME:
                    return getString(StringResources.error_p_name);
                case ValidationException.ERROR_P_PHONE:
                case ValidationException.ERROR_REMIND_PHONE:
                    return getString(StringResources.error_p_phone);
                case ValidationException.ERROR_P_EMPTY_PASSWORD:
                    return getString(StringResources.error_p_password);
                case ValidationException.ERROR_REMIND_CODE:
                    return getString(StringResources.error_remind_code);
                case ValidationException.ERROR_B_REFERENCE:
                    return getString(StringResources.error_reference);
                case ValidationException.ERROR_B_DIRECTED_BOOKING:
                    // This resource goes through expandPhoneTokens instead of getString, so the
                    // formatter fills in the phone tokens; the unknown-destination,
                    // unsupported-payment and internal-server cases do the same.
                    return localizer.expandPhoneTokens(StringResources.error_b_directed);
                case ValidationException.ERROR_B_EMPTY_SERVICE:
                    return getString(StringResources.error_b_empty_service);
                case ValidationException.ERROR_CHANGE_PASS_EMPTY_PASSWORD:
                    return getString(StringResources.error_change_pass_empty_password);
                // ERROR_PASSWORD_WRONG_LENGTH maps to password_wrong_format_error, the same
                // resource used for any password format message.
                case ValidationException.ERROR_PASSWORD_WRONG_LENGTH:
                    return getString(StringResources.password_wrong_format_error);
                case ValidationException.ERROR_CHANGE_PASS_DIFFERENT_PASSWORD:
                    return getString(StringResources.error_change_pass_diff_password);
                case ValidationException.ERROR_B_UNKNOWN_DESTINATION_BOOKING:
                    return localizer.expandPhoneTokens(StringResources.error_b_unknown_destination);
                case ValidationException.ERROR_P_EMPTY_PHONE:
                    return getString(StringResources.error_p_empty_phone);
                // Same text as CONNECTION_ERROR and SSL_CERTIFICATE_ERROR below, so local and
                // server connection failures look the same to the user.
                case ValidationException.ERROR_B_NO_INTERNET_CONNECTION:
                    return getString(StringResources.error_connection);
                // The code thrown by CreditCardPolicy.check when a card is required but none is
                // stored.
                case ValidationException.ERROR_B_CREDIT_CARD_REQUIRED:
                    return getString(StringResources.message_no_credit_card);
                case ValidationException.ERROR_B_AIRPORT_MEETING_TYPE_IS_EMPTY:
                    return getString(StringResources.error_airport_meeting_type_is_empty);
                case ValidationException.ERROR_B_NEED_PICKUP_SELECT_TIME:
                    return getString(StringResources.error_please_select_time);
                // An unsupported payment type shows the internal server error text, with phone
                // tokens expanded as for INTERNAL_SERVER_ERROR.
                case ValidationException.ERROR_UNSUPPORTED_PAYMENT_TYPE:
                    return localizer.expandPhoneTokens(StringResources.error_internal_server);
                case ValidationException.ERROR_CHANGE_PASS_PASSWORD_CONTAINS_SPACES:
                    return getString(StringResources.error_change_pass_password_contains_spaces);
                // An empty flight number maps to the flight-number entry prompt, not to an error_
                // resource.
                case ValidationException.ERROR_B_EMPTY_FLIGHT_NUMBER:
                    return getString(StringResources.details_enter_flight_number);
                case ValidationException.ERROR_PASSENGER_EMAIL_AND_PHONE:
                    return getString(StringResources.error_passenger_phone_and_email);
                case ValidationException.ERROR_PASSENGER_NAME_AND_PHONE:
                    return getString(StringResources.error_passenger_name_and_phone);
                case ValidationException.ERROR_PASSENGER_INFO:
                    return getString(StringResources.error_passenger_contact_info);
                case ValidationException.ERROR_P_PHONE_INAPPROPRIATE:
                    return getString(StringResources.error_p_phone_inappropriate);
                case ValidationException.ERROR_PASSENGER_PASSPORT:
                    return getString(StringResources.error_passenger_passport);
                case ValidationException.ERROR_CC_SYSTEM:
                    return getString(StringResources.error_cc_system);
                case ValidationException.ERROR_CC_CVV_DOES_NOT_MATCH_TYPE:
                    return getString(StringResources.error_cc_cvv_doesnt_match_type);
                case ValidationException.ERROR_CC_DATE_FORMAT:
                    return getString(StringResources.incorrect_date_format);
                case ValidationException.ERROR_INCORRECT_PASSWORD:
                    return getString(StringResources.error_incorrect_password);
                case ValidationException.ERROR_INCORRECT_CONFIRMATION_CODE:
                    return getString(StringResources.enter_valid_confirmation_code);
                case ValidationException.ERROR_NO_REFERENCES_FOUND:
                    return getString(StringResources.error_no_references_found);
                case ValidationException.ERROR_CC_BILLING_ADDRESS:
                    return getString(StringResources.empty_billing_address);
                case ValidationException.ERROR_B_CC_EXP_DATE:
                    return getString(StringResources.error_b_cc_exp_date);
                case ValidationException.ERROR_WEB_PAYMENT:
                    return getString(StringResources.web_payment_error);

                // Communication
                case CommunicationException.CONNECTION_ERROR:
                    // Only three communication codes have their own cases; the others reach
                    // default.
                    return getString(StringResources.error_connection);
                case CommunicationException.INTERNAL_SERVER_ERROR:
                    return localizer.expandPhoneTokens(StringResources.error_internal_server);
                // SSL certificate failures are reported with the same connection text as
                // CONNECTION_ERROR.
                case CommunicationException.SSL_CERTIFICATE_ERROR:
                    return getString(StringResources.error_connection);

                // Reached by any code without a case, such as ERROR_B_WRONG_HOLD_OFF_TIME (1041)
                // or RESPONSE_PARSING_ERROR, GOOGLE_SERVER_ERROR, BAD_REQUEST_ERROR and
                // FORBIDDEN_ERROR.
                default:
                    return getString(StringResources.error_unknown);
            }
        }
        else
        {
            // Empty code list, for example an exception built with no addCode call and no message.
            return getString(StringResources.error_unknown);
        }
    }
}
