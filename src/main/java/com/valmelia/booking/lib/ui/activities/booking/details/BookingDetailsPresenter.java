/*
 * Turns a Booking into calls on the Moxy view state of BookingDetailsView. init must run first,
 * because the properties provider, formatter, login manager and config it stores are used by
 * almost every method. bindBooking then stores the booking and fills each section in a fixed
 * order: stops, passengers, flight, pickup time, payment, notes, information text, pickup
 * location, loyalty and service record. The isEditable flag passed through this chain decides
 * whether a section shows editing prompts or a read-only summary. Pickup time is shown either as a
 * response time in minutes or as the booking date plus the hold-off time. Which one is chosen
 * depends on ASAP status, booking status and any response-time range.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import android.text.Html;
import android.text.Spanned;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.JobWorkflowType;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardBusinessLogic;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.IdIds;
import com.valmelia.booking.resources.StringResources;

import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BookingDetailsPresenter extends MvpPresenter<BookingDetailsView> {
    /**
     * Stores the app-wide price-visibility default and the passport-required setting used below.
     */
    private BookingPropertiesProvider propertiesProvider;
    private BookingFormatter formatter;
    private LoginManager loginManager;
    /**
     * Set by bindBooking and read by showPickupLocation, so that method shows nothing useful
     * before a bind.
     */
    private Booking booking;
    private AppConfig config;

    /**
     * With no range, this shows the whole minutes from now until the booking date. For example, a
     * booking 25 min 40 s away gives 25, because the cast truncates. With a range, ASAP bookings
     * show the range, and scheduled bookings show their date plus the hold-off time.
     */
    public void showPickupTimeFor(final BookingDate bookingDate, final int holdOffTime, final ResponseTimeRange responseTimeRange) {
        if (responseTimeRange == null) {
            final long diff = CollectionUtils.getMillisBetween(new Date(), bookingDate.getDate());

            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(diff);

            showResponseTime(minutes);
        } else {
            if (bookingDate.isAsap()) {
                showResponseTimeRange(responseTimeRange);
            } else {
                showHoldOffTime(bookingDate, holdOffTime);
            }
        }
    }

    /**
     * Shifts the booking date by holdOffTime minutes, so a 10:00 booking with 15 becomes 10:15.
     * The false flag marks the text as a clock time, not an ETA.
     */
    private void showHoldOffTime(BookingDate bookingDate, int holdOffTime) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(bookingDate.getDate());
        calendar.add(Calendar.MINUTE, holdOffTime);

        getViewState().setPickupTimeText(formatter.formatDateFull(calendar.getTime(), true, false), false);
    }

    public void showPickupLocation() {
        getViewState().setPickupAddress2(booking.getPickupLocation());
    }

    private void initView() {
        // Runs once from init, so the optional fields reflect the config's MOP setting before any
        // booking is bound.
        getViewState().setOptionalFieldsEnabled(config.isMopEnabled());
    }

    /**
     * A booking-level visibility overrides the provider default; only null falls back to it.
     */
    private PriceVisibleType resolvePriceVisibility(PriceVisibleType priceVisibilityType) {
        return priceVisibilityType == null ? propertiesProvider.getPriceVisibleType() : priceVisibilityType;
    }

    /**
     * Wraps non-blank text as " (text)." so it can sit after a sentence, for example "Terms"
     * becomes " (Terms)."; blank text gives "", which drops the clause.
     */
    private String formatParenthesized(final String text) {
        if (StringUtils.isNotBlank(text))
            return String.format(" (%s).", text);
        else
            return "";
    }

    /**
     * Adds a trailing space so the label can prefix the following words; a blank label gives ""
     * instead of a lone space.
     */
    private String priceLabel(final Booking booking) {
        final String priceTypeString = formatter.getPriceVisibilityLabel(resolvePriceVisibility(booking.getPriceVisibleType()));
        return StringUtils.isNotBlank(priceTypeString) ? priceTypeString + " " : "";
    }

    /**
     * With no card, showPrompt picks the add-card prompt over the generic credit-card label; with
     * a card, it shows the formatted card number.
     */
    private String paymentLabel(final CreditCard creditCard, final boolean showPrompt) {
        return creditCard == null ?
                BookingFormatter.getString(showPrompt ? StringResources.add_credit_card : StringResources.credit_card) :
                formatter.formatCardNumber(creditCard);
    }

    /**
     * Credit payments are labelled by card and other types by their type name. For account or
     * credit prepayment types, a confirmed booking hides the prepayment view and keeps the plain
     * label. An unconfirmed one gets the prepayment suffix appended instead.
     */
    private String paymentMethodText(final PaymentMethod2 paymentMethod, final boolean allowChangePayment, final boolean isConfirmed) {
        final String label;

        if (paymentMethod.getPaymentType() == PaymentType.CREDIT) {
            label = paymentLabel(paymentMethod.getCreditCard(), allowChangePayment);
        } else {
            label = formatter.getPaymentTypeName(paymentMethod.getPaymentType());
        }

        if (CreditCardBusinessLogic.isAccountPrepayment(paymentMethod.getPaymentType())
                || CreditCardBusinessLogic.isCreditPrepayment(paymentMethod.getPaymentType())) {
            if (isConfirmed) {
                getViewState().setPrepaymentVisible(false);
            } else {
                return label + BookingFormatter.getString(StringResources.prepayment_suffix);
            }
        }

        return label;
    }

    /**
     * For an active status this shows the deduction and the remaining price and hides the total;
     * for any other status it shows only the total.
     */
    private void showLoyaltyActive(Booking booking) {
        final boolean isAutomatic = BookingStatus.isActive(booking.getStatus());
        if (isAutomatic) {
            getViewState().setLoyaltyTotalVisible(false);
            getViewState().setLoyaltyVisible(true);

            getViewState().setLoyaltyDeduction(formatter.formatPriceAmount(booking.getLoyaltyCardAmount()));
            // The formatter subtracts the loyalty amount from the price.
            getViewState().setLoyaltyRemaining(formatter.formatPriceWithDiscount(booking, null, booking.getLoyaltyCardAmount()));
        } else {
            getViewState().setLoyaltyVisible(false);
            getViewState().setLoyaltyTotalVisible(true);

            getViewState().setLoyaltyTotal(formatter.formatPriceAmount(booking.getLoyaltyCardAmount()));
        }
    }

    /**
     * The editable variant shows the total, the deduction and the remaining amount together.
     */
    private void showLoyaltyAll(Booking booking) {
        getViewState().setLoyaltyTotalVisible(true);
        getViewState().setLoyaltyVisible(true);
        getViewState().setLoyaltyTotal(formatter.formatPriceAmount(booking.getLoyaltyCardAmount()));
        getViewState().setLoyaltyDeduction(formatter.formatPriceAmount(booking.getLoyaltyCardAmount()));
        getViewState().setLoyaltyRemaining(formatter.formatPriceWithDiscount(booking, null, booking.getLoyaltyCardAmount()));
    }

    private void showInformation(final Booking booking) {
        // When prices are visible, standard bookings get a sentence with the price label and the
        // parenthesized terms link, and airport transfers get the transfer sentence with the link
        // only. When prices are hidden, only the separated terms link is shown. Html.fromHtml
        // parses the markup in each case into styled text.
        if (resolvePriceVisibility(booking.getPriceVisibleType()) != PriceVisibleType.DO_NOT_SHOW) {
            final Spanned information;
            if (!booking.isAirportTransfer())
                information = android.text.Html.fromHtml(
                    BookingFormatter.getFormattedString(
                        StringResources.booking_details_information,
                        priceLabel(booking),
                        formatParenthesized(BookingFormatter.formatTermsLink(StringResources.booking_details_information_link))
                    )
                );
            else
                information = android.text.Html.fromHtml(
                    BookingFormatter.getFormattedString(
                        StringResources.booking_details_information_transfer,
                        BookingFormatter.formatTermsLink(StringResources.booking_details_information_link)
                    )
                );

            getViewState().setInformationText(information);
        } else {
            final Spanned information = android.text.Html.fromHtml(BookingFormatter.formatTermsLink(
                    StringResources.booking_details_information_link_separated));

            getViewState().setInformationText(information);
        }

        // The terms section depends only on whether the terms string resource is non-blank,
        // whatever the price visibility is.
        getViewState().setTermsVisible(StringUtils.isNotBlank(BookingFormatter.getString(StringResources.terms_and_conditions)));
    }

    private void updatePickupTime(final Booking booking, final boolean isEditable, final ResponseTimeRange newRange) {
        // Read-only bookings show their stored pickup data, while editable ones may fall back to a
        // time computed from the booking date.
        if (!isEditable) {
            // ASAP bookings hide the pickup time until their status allows showing it
            if (booking.isAsap() && !BookingStatus.isPickupTimeShown(booking.getStatus())) {
                getViewState().setPickupTimeVisible(false);
            } else {
                getViewState().setPickupTimeVisible(true);
                showPickupInfo(booking);
            }
        } else {
            showResponseTimeOrDefault(booking, newRange);
        }
    }

    private void showPickupInfo(Booking booking) {
        final BookingDate bookingDate = booking.getBookingDate();
        // A response-time range is shown only for an ASAP booking with a non-zero response time
        // whose status is still before arrival; every other case shows the booking date plus the
        // hold-off time.
        if (bookingDate.isAsap() && booking.getResponseTime() != 0 && BookingStatus.beforeArrived(booking.getStatus())) {
            showResponseTimeRange(booking.getResponseTimeRange());

        } else {
            showHoldOffTime(booking.getBookingDate(), booking.getHoldOffTime());
        }
    }

    private void showResponseTime(final int response) {
        // Wraps bare minutes in a range with a null second value, so one formatting path serves
        // both cases.
        showResponseTimeRange(new ResponseTimeRange(response, null));
    }

    private void showResponseTimeRange(final ResponseTimeRange responseTime) {
        // Formats the minutes through the minutes quantity resource, places them in the
        // pickup-time string, and flags the result as an ETA.
        final String timeText = BookingFormatter.formatQuantity(IdIds.minutes, responseTime.getResponseTime(), responseTime);

        getViewState().setPickupTimeText(BookingFormatter.getFormattedString(StringResources.pickup_time, timeText), true);
    }

    private void showResponseTimeOrDefault(final Booking booking, final ResponseTimeRange newRange) {
        final ResponseTimeRange range = booking.getResponseTimeRange();
        // The booking's own range wins when its response time is non-zero; a missing or zero range
        // falls back to showPickupTimeFor with the caller's newRange.
        if (range == null || range.getResponseTime() == 0) {
            showPickupTimeFor(booking.getBookingDate(), booking.getHoldOffTime(), newRange);
        } else {
            showResponseTimeRange(range);
        }
    }

    /**
     * When passports are not required, the field is hidden. When one is required and blank,
     * editable mode shows the error and keeps the field visible, while read-only mode hides it. A
     * filled passport is always shown with its number.
     */
    public void updatePassport(final boolean isEditable, final String passport) {
        if (propertiesProvider.isPassportRequired()) {
            if (StringUtils.isBlank(passport)) {
                if (isEditable) {
                    getViewState().showPassportRequiredError();
                    getViewState().setPassportVisible(true);
                } else {
                    getViewState().setPassportVisible(false);
                }
            } else {
                getViewState().setPassportVisible(true);
                getViewState().setPassportNumber(passport);
            }
        } else {
            getViewState().setPassportVisible(false);
        }
    }

    public void updatePayment(final PaymentMethod2 paymentMethod, final boolean isEditable, final boolean isConfirmed) {
        // The icon and card type follow the payment type, and the card-type view appears only for
        // credit payments that have a card.
        getViewState().setPaymentIcon(formatter.getPaymentIcon(paymentMethod.getPaymentType()));

        if (paymentMethod.getPaymentType() == PaymentType.CREDIT && paymentMethod.getCreditCard() != null) {
            getViewState().setCardType(formatter.getCardIcon(paymentMethod.getCreditCard().getType()));
            getViewState().setCreditCardVisible(true);
        } else {
            getViewState().setCreditCardVisible(false);
        }

        getViewState().setPaymentMethodText(paymentMethodText(paymentMethod, isEditable, isConfirmed));

        // A WEB payment type shows the method-of-payment error; every other type shows the card
        // payment state.
        if (PaymentType.WEB.equals(paymentMethod.getPaymentType()))
            getViewState().showMethodOfPaymentError();
        else
            getViewState().showCardPayment();

        // The secondary payment option appears only when editing a credit payment that has no card
        // yet.
        getViewState().setSecondaryPaymentVisible(paymentMethod.getPaymentType() == PaymentType.CREDIT
                && paymentMethod.getCreditCard() == null && isEditable);
    }

    public void updateStops(final Booking booking) {
        // The second argument is the business rule on whether stops may be deleted, computed from
        // the stops themselves.
        getViewState().showStops(booking.getStops(), BookingBusinessLogic.isStopDeletionEnabled(booking.getStops()));
    }

    public void updateService(final Booking booking) {
        // The service record is hidden for courier service records and shown otherwise.
        getViewState().setServiceRecordVisible(!booking.getServiceRecord().isCourrier());
    }

    /**
     * Re-applies only the stored-pickup logic and skips the ASAP visibility check in
     * updatePickupTime, so it suits a booking whose pickup time is already shown.
     */
    public void refreshPickupTime(final Booking booking) {
        showPickupInfo(booking);
    }

    public void bind(final Booking booking, final boolean isEditable) {
        bindBooking(booking, isEditable, null);
    }

    /**
     * newRange is used only on the editable pickup-time path, when the booking has no non-zero
     * range of its own; bind passes null.
     */
    public void bindBooking(final Booking booking, final boolean isEditable, final ResponseTimeRange newRange) {
        this.booking = booking;
        updateStops(booking);

        // Records the remote id under a custom log key so later log output can be tied to this
        // booking.
        AppLog.setCustomKey("booking_reference", String.valueOf(booking.getRemoteId()));

        // Counts the main passenger plus the additional ones, so 2 additional passengers give step
        // 3.
        getViewState().setStep(booking.getAdditionalPassengers() + 1);
        // The airport flight-number workflow hides the service section, so contact details are not
        // sent for it.
        if (booking.getJobWorkflowType() == JobWorkflowType.AIRPORT_FLIGHT_NUMBER) {
            getViewState().setServiceSectionVisible(false);
        } else {
            getViewState().setServiceSectionVisible(true);
            getViewState().showContactDetails(booking.getServiceName(), booking.getServiceDescription());
        }

        // Without a first passenger, the logged-in user's details fill the prompt and the passport
        // field is hidden.
        Passenger passenger = booking.getFirstPassenger();
        if (passenger != null) {
            getViewState().showPrompt(passenger.getFullName(), formatter.formatPhoneNumber(passenger.getPhone()), passenger.getEmail());
            updatePassport(isEditable, passenger.getPassport());
        } else {
            LoginDetails user = loginManager.getCurrentUser();
            getViewState().showPrompt(user.getName(), formatter.formatPhoneNumber(user.getPhone()), user.getEmail());
            getViewState().setPassportVisible(false);
        }

        updateFlight(booking, isEditable);
        updatePickupTime(booking, isEditable, newRange);
        getViewState().setServiceName(booking.getAdditionalInstructions());

        // References, meet-and-greet and notes are shown only in editable mode; updateNotes below
        // sets notes visibility again to the same value.
        getViewState().setReferencesVisible(isEditable);
        getViewState().setMeetAndGreetSectionVisible(isEditable);
        getViewState().setNotesVisible(isEditable);
        getViewState().setEditable(isEditable);

        // The confirmed flag decides whether a prepayment label gets its suffix or the prepayment
        // view is hidden.
        updatePayment(new PaymentMethod2(booking.getMethodOfPayment(), booking.getCreditCard()), isEditable, booking.isConfirmed());
        updateNotes(booking, isEditable);

        getViewState().setEditable(isEditable);
        showInformation(booking);
        updatePickupLocation(booking);
        updateLoyalty(booking, isEditable);

        updateService(booking);
    }

    /**
     * Must be called before any bind or update method, since they all read these fields.
     */
    public void init(BookingPropertiesProvider propertiesProvider, BookingFormatter formatter, LoginManager loginManager, AppConfig config) {
        this.propertiesProvider = propertiesProvider;
        this.formatter = formatter;
        this.loginManager = loginManager;
        this.config = config;
        initView();
    }

    public void updateNotes(final Booking booking, final boolean isEditable) {
        if (isEditable) {
            getViewState().setNotesVisible(true);
            getViewState().setTransferNoteVisible(!booking.isAirportTransfer());

            // Any instructions already entered hide both the additional-instructions prompt and
            // the meet-and-greet option; meet-and-greet is also hidden for airport transfers.
            final boolean hasInstructions = StringUtils.isNotEmpty(booking.getAdditionalInstructions());
            getViewState().setAdditionalInstructionsVisible(!hasInstructions);
            getViewState().setMeetAndGreetVisible(!booking.isAirportTransfer() && !hasInstructions);

            getViewState().setNotesToDriverLabel(BookingFormatter.getString(booking.isAirportTransfer() ?
                    StringResources.add_notes_to_driver : StringResources.notes_to_driver));
        } else {
            getViewState().setNotesVisible(false);
        }
    }

    public void updateLoyalty(final Booking booking, final boolean isEditable) {
        // Only a positive loyalty amount shows any loyalty rows; zero or a negative amount hides
        // both.
        if (booking.getLoyaltyCardAmount() > 0) {
            if (isEditable) {
                showLoyaltyAll(booking);
            } else {
                showLoyaltyActive(booking);
            }
        } else {
            getViewState().setLoyaltyTotalVisible(false);
            getViewState().setLoyaltyVisible(false);
        }
    }

    public void updatePickupLocation(final Booking booking) {
        // An empty or null pickup location hides the row, so no blank label is shown.
        if (StringUtils.isNotEmpty(booking.getPickupLocation())) {
            getViewState().setPickupLocationVisible(true);
            getViewState().setPickupLocationLabel(booking.getPickupLocation());
        } else {
            getViewState().setPickupLocationVisible(false);
        }
    }

    public void updateFlight(Booking booking, boolean isEditable) {
        // Editing uses the pickup's own flight attachment. A read-only view also treats every
        // airport transfer as flight-attached.
        final boolean isFlightAttached = isEditable ?
                booking.isPickupAttachedToFlight() :
                booking.isAttachedToFlight() || booking.isAirportTransfer();
        getViewState().setPickupAttachedToFlight(isFlightAttached);

        if (isFlightAttached) {
            final BookingStop attachedStop;

            // With share tracking enabled, the attached stop is looked up without regard to trip
            // type.
            if (config.isShareTrackingLinkEnabled()) {
                attachedStop = booking.getAttachedStopIgnoreTripType();
            } else {
                attachedStop = booking.getAttachedStop();
            }

            // Shows the flight number and the formatted landing time, for example "AB123, "
            // followed by that time text.
            getViewState().setFlightDetails(attachedStop.getFlightNumber() + ", " +
                    formatter.formatOffsetTime(attachedStop.getScheduledLandingDate(), false, attachedStop.getFlightDelay(), isFlightAttached));

            // Extra time
            if (!booking.isAirportTransfer()) {
                getViewState().setExtraTimeVisible(true);
                // The suffix string depends on whether the attached stop is the pickup or the
                // drop, and holds the stop's hold-off time.
                getViewState().setExtraTimeText(BookingFormatter.getFormattedString(attachedStop.isPickup() ?
                                StringResources.extra_time_pickup_suffix : StringResources.extra_time_drop_suffix,
                        formatter.formatResponseTime(attachedStop.getHoldOffTime())));
            } else {
                getViewState().setExtraTimeVisible(false);
            }

            getViewState().setFlightDelayText(formatter.formatPickupTime(booking));

            // A departure stop reads "to" the arrival airport; any other stop reads "from" the
            // departure airport.
            final int resId = BookingBusinessLogic.isDepartureStop(attachedStop) ? StringResources.to_arrival_airport :
                    StringResources.from_departure_airport;
            getViewState().setDepartureAirport(BookingFormatter.getFormattedString(resId, attachedStop.getDepartureAirport()));

            // The status text is set only when the stop says the status should be shown.
            getViewState().setFlightStatusVisible(attachedStop.shouldShowFlightStatus());
            if (attachedStop.shouldShowFlightStatus()) {
                getViewState().setFlightStatus(attachedStop.getFlightStatusString());
            }
        }
    }

    public void updateMeetAndGreet(final boolean meetAndGreet, final boolean extras) {
        // Meet-and-greet text is shown only when its string resource is non-empty and both flags
        // are true. Otherwise the section shows a more-vehicles note, chosen by the extras flag,
        // with its phone tokens expanded. The section is hidden when that note is empty.
        if (StringUtils.isNotEmpty(BookingFormatter.getString(StringResources.booking_meet_and_greet)) &&
                meetAndGreet && extras) {
            getViewState().setMeetAndGreetSectionVisible(true);
            getViewState().setMeetAndGreetText(BookingFormatter.getString(StringResources.booking_meet_and_greet));
        } else {
            final String text = FormatterProvider.getInstance().getFormatter().expandPhoneTokens(
                    extras ? StringResources.booking_more_vehicles_note : StringResources.booking_more_vehicles_note_no_exras);
            getViewState().setMeetAndGreetSectionVisible(StringUtils.isNotEmpty(text));
            getViewState().setMeetAndGreetText(text);
            if (StringUtils.isNotEmpty(text)) {
                // Finds the phone-operations marker inside the expanded note; end is start plus
                // the marker length. For example, marker "555" in "Call 555 now" gives start 5 and
                // end 8.
                final int start = text.indexOf(BookingFormatter.getString(StringResources.not_localize_phone_number_operations));
                final int end = text.indexOf(BookingFormatter.getString(StringResources.not_localize_phone_number_operations)) +
                        BookingFormatter.getString(StringResources.not_localize_phone_number_operations).length();
                // The highlight is applied only when the marker occurs in the text.
                if (start > -1)
                    getViewState().highlightRange(start, end);
            }
        }
    }

}
