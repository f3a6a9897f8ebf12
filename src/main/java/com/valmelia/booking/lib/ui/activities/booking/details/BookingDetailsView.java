/*
 * The screen operations BookingDetailsPresenter calls through its view state. Each method sets the
 * text, icon, visibility or error state of one part of the booking-details screen, on top of the
 * progress calls from ProgressView.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.selection.ProgressView;

import java.util.List;

public interface BookingDetailsView extends ProgressView {
    void setPaymentIcon(int resId);

    void setCreditCardVisible(boolean visible);

    void setCardType(int resId);

    void setPaymentMethodText(String text);

    void showPassportRequiredError();

    void showMethodOfPaymentError();

    void setPassportVisible(boolean visible);

    void setPassportNumber(String text);

    void setPickupTimeVisible(boolean visible);

    /**
     * forEtaTime is true for response-time text in minutes and false for a clock time made from
     * the booking date plus the hold-off time.
     */
    void setPickupTimeText(String text, boolean forEtaTime);

    void setFlightStatus(String s);

    void setFlightDetails(String s);

    void setExtraTimeVisible(boolean visible);

    void setExtraTimeText(String text);

    void setDepartureAirport(String airport);

    void setFlightDelayText(String offsetTime);

    void setMeetAndGreetSectionVisible(boolean visible);

    void setMeetAndGreetText(String text);

    void setNotesVisible(boolean visible);

    void setTransferNoteVisible(boolean visible);

    void setAdditionalInstructionsVisible(boolean visible);

    void setMeetAndGreetVisible(boolean visible);

    void setTermsVisible(boolean visible);

    void setNotesToDriverLabel(String label);

    void setServiceName(String serviceName);

    void setInformationText(CharSequence informationText);

    void showPrompt(String name, String formatPhoneNumber, String email);

    /**
     * The presenter passes end as start plus the marker length, for a marker found in the text
     * last given to setMeetAndGreetText.
     */
    void highlightRange(int start, int end);

    void setPrepaymentVisible(boolean visible);

    void setLoyaltyTotalVisible(boolean visible);

    void setLoyaltyRemaining(String remaining);

    void setLoyaltyDeduction(String deduction);

    void setLoyaltyTotal(String total);

    void setLoyaltyVisible(boolean visible);

    void setPickupLocationVisible(boolean value);

    void setPickupLocationLabel(String value);

    /**
     * Receives the count of additional passengers plus one.
     */
    void setStep(int stepNumber);

    void setReferencesVisible(boolean visible);

    void setEditable(boolean editable);

    void setOptionalFieldsEnabled(boolean enabled);

    void setPickupAttachedToFlight(boolean attachedToFlight);

    void setFlightStatusVisible(boolean visible);

    /**
     * The flag the presenter passes here is whether stop deletion is enabled for these stops.
     */
    void showStops(List<BookingStop> stops, boolean isEditable);

    void setSecondaryPaymentVisible(boolean visible);

    void showCardPayment();

    /**
     * The presenter passes the service name and the service description to these two parameters.
     */
    void showContactDetails(final String name, final String phone);

    void setServiceRecordVisible(final boolean visible);

    void setServiceSectionVisible(final boolean visible);

    /**
     * Receives the booking's pickup location as stored, without formatting.
     */
    void setPickupAddress2(String formattedPickupLocation2);

}
