/*
 * Connects a presenter to its booking-details screens. Each BookingDetailsView method wraps its
 * arguments in a ViewCommand and adds it to the inherited mViewCommands queue. It then forwards
 * the call directly to every view in the inherited mViews collection. Commands are queued before
 * the views are checked, so a call made while no view is attached is still kept and can be applied
 * to a view that attaches later. Each nested command class stores one call's arguments in final
 * fields, and its apply makes that interface call again on a given view. Every command uses
 * AddToEndStrategy, so the queue keeps all calls in call order, repeats included.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingStop;

import java.util.List;

// Records every view call as a command and replays it to the attached views.
public class BookingDetailsViewState extends com.arellomobile.mvp.viewstate.MvpViewState<BookingDetailsView> implements BookingDetailsView {

    /**
     * Every method below follows this pattern: build the command, queue it, return if no view is
     * attached, call each view, then notify the strategy. Here start and end are passed through
     * unchanged, and nothing checks their order or range. Whatever pair the caller gives is both
     * queued and sent to the views.
     */
    @Override
    public void highlightRange(int start, int end) {
        // The command captures both ints now, so a view attached later receives exactly this
        // range, not a value read at replay time.
        SetMoreVehiclesNoteSpanBordersCommand command = new SetMoreVehiclesNoteSpanBordersCommand(start, end);
        // beforeApply runs ahead of the empty check on purpose. With AddToEndStrategy it appends
        // the command to the queue, which lets a view that attaches later receive this call on
        // replay. Moving it below the return would lose calls made while no view is attached.
        mViewCommands.beforeApply(command);

        // Both a null collection and an empty one end the method here. The call then exists only
        // in the queue, and afterApply is not reached on this path.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Attached views are called directly rather than through command.apply. Both routes reach
        // the same view method with the same arguments, so a live view and a replayed view see
        // identical calls.
        for (BookingDetailsView view : mViews) {
            view.highlightRange(start, end);
        }

        // afterApply gives the strategy its post-delivery step for this command. It runs only when
        // at least one view was present and has already been called.
        mViewCommands.afterApply(command);
    }

    /**
     * The text and the isASAP flag are stored in one ShowPickupTimeCommand, so replay never pairs
     * a time with a flag from a different call. Example: setPickupTimeText("10:30", true) queues
     * one command holding "10:30" and true.
     */
    @Override
    public void setPickupTimeText(String text, boolean isASAP) {
        ShowPickupTimeCommand command = new ShowPickupTimeCommand(text, isASAP);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPickupTimeText(text, isASAP);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetAddNotesTextCommand, whose apply calls setNotesToDriverLabel. A null text is
     * stored and forwarded as is, since nothing in this method checks it.
     */
    @Override
    public void setNotesToDriverLabel(String text) {
        SetAddNotesTextCommand command = new SetAddNotesTextCommand(text);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setNotesToDriverLabel(text);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetBookerDetailsVisibleCommand. Each call adds a new entry even when the flag is
     * unchanged. Calling with true, true, then false leaves three commands, and a replaying view
     * receives false last.
     */
    @Override
    public void setServiceRecordVisible(boolean visible) {
        SetBookerDetailsVisibleCommand command = new SetBookerDetailsVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setServiceRecordVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowDepartureAirportCommand that keeps the airport string for replay through
     * setDepartureAirport.
     */
    @Override
    public void setDepartureAirport(String departureAirport) {
        ShowDepartureAirportCommand command = new ShowDepartureAirportCommand(departureAirport);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setDepartureAirport(departureAirport);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowFlightDateCommand. Its field is named date, but apply passes that same string
     * back to setFlightDelayText.
     */
    @Override
    public void setFlightDelayText(String delayed) {
        ShowFlightDateCommand command = new ShowFlightDateCommand(delayed);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setFlightDelayText(delayed);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * No arguments, so the ShowMethodOfPaymentNoErrorCommand carries no state. Replay repeats
     * showCardPayment once for each time it was called here.
     */
    @Override
    public void showCardPayment() {
        ShowMethodOfPaymentNoErrorCommand command = new ShowMethodOfPaymentNoErrorCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.showCardPayment();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetPaymentVisibleCommand, whose apply calls setOptionalFieldsEnabled with the same
     * flag.
     */
    @Override
    public void setOptionalFieldsEnabled(boolean enabled) {
        SetPaymentVisibleCommand command = new SetPaymentVisibleCommand(enabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setOptionalFieldsEnabled(enabled);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The exception object itself goes into the queue. A view attached after the failure is
     * therefore shown the same error again on replay, once for each showError call made.
     */
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The list reference is stored in the command without a copy. Changes the caller makes to that
     * list afterwards are what a later replay will see, not the contents at call time.
     */
    @Override
    public void showStops(List<BookingStop> stops, boolean enabled) {
        ShowBookingStopsCommand command = new ShowBookingStopsCommand(stops, enabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.showStops(stops, enabled);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetBookingDetailsEnabledCommand, whose apply calls setEditable with the stored
     * flag.
     */
    @Override
    public void setEditable(boolean enabled) {
        SetBookingDetailsEnabledCommand command = new SetBookingDetailsEnabledCommand(enabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setEditable(enabled);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowBookingNotesCommand. Its notes field holds serviceName, and apply calls
     * setServiceName with it.
     */
    @Override
    public void setServiceName(String serviceName) {
        ShowBookingNotesCommand command = new ShowBookingNotesCommand(serviceName);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setServiceName(serviceName);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowFlightInformationCommand, which replays the details string through
     * setFlightDetails.
     */
    @Override
    public void setFlightDetails(String details) {
        ShowFlightInformationCommand command = new ShowFlightInformationCommand(details);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setFlightDetails(details);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * All three strings are stored in one ShowBookerCommand, so title, message and button replay
     * together, in the same argument order, through showPrompt.
     */
    @Override
    public void showPrompt(String title, String message, String button) {
        ShowBookerCommand command = new ShowBookerCommand(title, message, button);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.showPrompt(title, message, button);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetFareAndLoyaltyContainerVisibleCommand, whose apply calls setLoyaltyVisible.
     */
    @Override
    public void setLoyaltyVisible(boolean visible) {
        SetFareAndLoyaltyContainerVisibleCommand command = new SetFareAndLoyaltyContainerVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setLoyaltyVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowLoyaltyCardAmountCommand. The string is passed through unchanged; no formatting
     * or parsing happens here.
     */
    @Override
    public void setLoyaltyTotal(String loyaltyTotal) {
        ShowLoyaltyCardAmountCommand command = new ShowLoyaltyCardAmountCommand(loyaltyTotal);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setLoyaltyTotal(loyaltyTotal);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Progress toggles are queued like any other call. After showProgress, hideProgress and
     * showProgress, the queue holds three commands. A newly attached view gets all three in that
     * order and ends with showProgress.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetMoreVehiclesNoteMessageCommand, whose apply calls setMeetAndGreetText with the
     * message.
     */
    @Override
    public void setMeetAndGreetText(String message) {
        SetMoreVehiclesNoteMessageCommand command = new SetMoreVehiclesNoteMessageCommand(message);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setMeetAndGreetText(message);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetCreditCardTypeVisibleCommand, which replays through setCreditCardVisible.
     */
    @Override
    public void setCreditCardVisible(boolean visible) {
        SetCreditCardTypeVisibleCommand command = new SetCreditCardTypeVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setCreditCardVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetOrLabelVisibleCommand, whose apply calls setMeetAndGreetVisible, not
     * setMeetAndGreetSectionVisible.
     */
    @Override
    public void setMeetAndGreetVisible(boolean visible) {
        SetOrLabelVisibleCommand command = new SetOrLabelVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setMeetAndGreetVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowFlightStatusCommand. Two calls with different strings leave both in the queue,
     * and replay delivers them in call order.
     */
    @Override
    public void setFlightStatus(String flightStatus) {
        ShowFlightStatusCommand command = new ShowFlightStatusCommand(flightStatus);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setFlightStatus(flightStatus);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues an OpenPickupLocationScreenCommand. Its location field holds the address, and apply
     * calls setPickupAddress2 with it.
     */
    @Override
    public void setPickupAddress2(String address) {
        OpenPickupLocationScreenCommand command = new OpenPickupLocationScreenCommand(address);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPickupAddress2(address);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetPickupLocationTextCommand, which replays the name through
     * setPickupLocationLabel.
     */
    @Override
    public void setPickupLocationLabel(String name) {
        SetPickupLocationTextCommand command = new SetPickupLocationTextCommand(name);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPickupLocationLabel(name);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetChangeMOPEnabledCommand. Its field is named enabled but holds this visible flag,
     * and apply passes it to setPrepaymentVisible.
     */
    @Override
    public void setPrepaymentVisible(boolean visible) {
        SetChangeMOPEnabledCommand command = new SetChangeMOPEnabledCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPrepaymentVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetPassportVisibleCommand. Because all commands share one queue, calling this and
     * then setPassportNumber replays in that same order.
     */
    @Override
    public void setPassportVisible(boolean visible) {
        SetPassportVisibleCommand command = new SetPassportVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPassportVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetServiceVisibleCommand, whose apply calls setServiceSectionVisible.
     */
    @Override
    public void setServiceSectionVisible(boolean visible) {
        SetServiceVisibleCommand command = new SetServiceVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setServiceSectionVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetFlightInformationVisibleCommand. Its visible field holds attached, and apply
     * passes it to setPickupAttachedToFlight.
     */
    @Override
    public void setPickupAttachedToFlight(boolean attached) {
        SetFlightInformationVisibleCommand command = new SetFlightInformationVisibleCommand(attached);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPickupAttachedToFlight(attached);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetPickupTimeVisibleCommand. This is independent of setPickupTimeText; each goes
     * into the queue as a separate entry.
     */
    @Override
    public void setPickupTimeVisible(boolean visible) {
        SetPickupTimeVisibleCommand command = new SetPickupTimeVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPickupTimeVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetMoreVehiclesNoteVisibilityCommand, whose apply calls
     * setMeetAndGreetSectionVisible.
     */
    @Override
    public void setMeetAndGreetSectionVisible(boolean visible) {
        SetMoreVehiclesNoteVisibilityCommand command = new SetMoreVehiclesNoteVisibilityCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setMeetAndGreetSectionVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetDividersVisibleCommand, which replays through setReferencesVisible.
     */
    @Override
    public void setReferencesVisible(boolean visible) {
        SetDividersVisibleCommand command = new SetDividersVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setReferencesVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowExtraFlightTimeCommand holding the time string for setExtraTimeText.
     */
    @Override
    public void setExtraTimeText(String time) {
        ShowExtraFlightTimeCommand command = new ShowExtraFlightTimeCommand(time);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setExtraTimeText(time);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetAddStopVisibleCommand, whose apply calls setTransferNoteVisible.
     */
    @Override
    public void setTransferNoteVisible(boolean visible) {
        SetAddStopVisibleCommand command = new SetAddStopVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setTransferNoteVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetExtraFlightTimeVisibleCommand, separate from the ShowExtraFlightTimeCommand that
     * carries the text.
     */
    @Override
    public void setExtraTimeVisible(boolean visible) {
        SetExtraFlightTimeVisibleCommand command = new SetExtraFlightTimeVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setExtraTimeVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetPickupLocationVisibleCommand with the same flag for replay.
     */
    @Override
    public void setPickupLocationVisible(boolean visible) {
        SetPickupLocationVisibleCommand command = new SetPickupLocationVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPickupLocationVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowLoyaltyCardAmountSmallCommand, whose apply calls setLoyaltyDeduction.
     */
    @Override
    public void setLoyaltyDeduction(String loyaltyDeduction) {
        ShowLoyaltyCardAmountSmallCommand command = new ShowLoyaltyCardAmountSmallCommand(loyaltyDeduction);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setLoyaltyDeduction(loyaltyDeduction);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stateless, like showCardPayment. Each call adds one more ShowPassportErrorCommand, so a view
     * attached later receives the error once per call made.
     */
    @Override
    public void showPassportRequiredError() {
        ShowPassportErrorCommand command = new ShowPassportErrorCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.showPassportRequiredError();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowCreditCardTypeCommand. The int is stored as given, and zero or negative ids are
     * not filtered here.
     */
    @Override
    public void setCardType(int cardTypeId) {
        ShowCreditCardTypeCommand command = new ShowCreditCardTypeCommand(cardTypeId);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setCardType(cardTypeId);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowBookingPassengersCommand. Its passengers field holds step, and apply passes it
     * to setStep. Example: setStep(2) stores 2, and replay calls setStep(2).
     */
    @Override
    public void setStep(int step) {
        ShowBookingPassengersCommand command = new ShowBookingPassengersCommand(step);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setStep(step);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetLoyaltyCardFilledContainerVisibleCommand, whose apply calls
     * setLoyaltyTotalVisible.
     */
    @Override
    public void setLoyaltyTotalVisible(boolean visible) {
        SetLoyaltyCardFilledContainerVisibleCommand command = new SetLoyaltyCardFilledContainerVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setLoyaltyTotalVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowFareAmountCommand. Its amount field holds loyaltyRemaining, and apply passes it
     * to setLoyaltyRemaining.
     */
    @Override
    public void setLoyaltyRemaining(String loyaltyRemaining) {
        ShowFareAmountCommand command = new ShowFareAmountCommand(loyaltyRemaining);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setLoyaltyRemaining(loyaltyRemaining);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a HideProgressCommand. It does not remove earlier ShowProgressCommand entries; both
     * stay in the queue in call order.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowPassportCommand holding the passport string for setPassportNumber.
     */
    @Override
    public void setPassportNumber(String passport) {
        ShowPassportCommand command = new ShowPassportCommand(passport);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPassportNumber(passport);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetAddNotesVisibleCommand, whose apply calls setAdditionalInstructionsVisible.
     */
    @Override
    public void setAdditionalInstructionsVisible(boolean visible) {
        SetAddNotesVisibleCommand command = new SetAddNotesVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setAdditionalInstructionsVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowPaymentTypeIconCommand. The int is stored unchanged and is passed back to
     * setPaymentIcon on replay.
     */
    @Override
    public void setPaymentIcon(int iconResId) {
        ShowPaymentTypeIconCommand command = new ShowPaymentTypeIconCommand(iconResId);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPaymentIcon(iconResId);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Phone and email are stored in one ShowBookingServiceCommand, and apply keeps the
     * phone-then-email order when calling showContactDetails.
     */
    @Override
    public void showContactDetails(String phone, String email) {
        ShowBookingServiceCommand command = new ShowBookingServiceCommand(phone, email);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.showContactDetails(phone, email);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stateless ShowMethodOfPaymentErrorCommand. A later showCardPayment adds a separate entry
     * rather than replacing this one.
     */
    @Override
    public void showMethodOfPaymentError() {
        ShowMethodOfPaymentErrorCommand command = new ShowMethodOfPaymentErrorCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.showMethodOfPaymentError();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetAddStopOrNotesVisibleCommand, whose apply calls setNotesVisible.
     */
    @Override
    public void setNotesVisible(boolean visible) {
        SetAddStopOrNotesVisibleCommand command = new SetAddStopOrNotesVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setNotesVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetConfirmationNoteVisibilityCommand, whose apply calls setTermsVisible.
     */
    @Override
    public void setTermsVisible(boolean visible) {
        SetConfirmationNoteVisibilityCommand command = new SetConfirmationNoteVisibilityCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setTermsVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetMethodOfPaymentIsLinkCommand, which replays the flag through
     * setSecondaryPaymentVisible.
     */
    @Override
    public void setSecondaryPaymentVisible(boolean visible) {
        SetMethodOfPaymentIsLinkCommand command = new SetMethodOfPaymentIsLinkCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setSecondaryPaymentVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a ShowMethodOfPaymentTextCommand holding the name for setPaymentMethodText.
     */
    @Override
    public void setPaymentMethodText(String name) {
        ShowMethodOfPaymentTextCommand command = new ShowMethodOfPaymentTextCommand(name);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setPaymentMethodText(name);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queues a SetFlightStatusVisibleCommand. It is separate from ShowFlightStatusCommand, which
     * carries the status text.
     */
    @Override
    public void setFlightStatusVisible(boolean visible) {
        SetFlightStatusVisibleCommand command = new SetFlightStatusVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setFlightStatusVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The CharSequence reference is kept without a copy. If the caller passes a mutable sequence
     * and changes it later, replay delivers the changed content.
     */
    @Override
    public void setInformationText(CharSequence text) {
        ShowConfirmationNoteCommand command = new ShowConfirmationNoteCommand(text);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingDetailsView view : mViews) {
            view.setInformationText(text);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * This and every other command class here is an inner, non-static class, so each instance also
     * keeps a reference to the view state that created it.
     */
    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        /**
         * The same exception instance that was passed to showError; replay hands this exact object
         * to each view.
         */
        public final BookingException exception;

        /**
         * The constructor is package-private, so only code in this package can create the command,
         * as with every command class below.
         */
        ShowErrorCommand(BookingException exception) {
            // Every command in this class passes the same AddToEndStrategy class to its base
            // constructor. Only the name string differs between commands.
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        /**
         * Called when the queue is replayed to a view, and mirrors the direct loop call in
         * showError.
         */
        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showError(exception);
        }
    }

    /**
     * A stateless command, so its effect relative to ShowProgressCommand entries depends only on
     * its position in the queue.
     */
    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.hideProgress();
        }
    }


    /**
     * A stateless counterpart of HideProgressCommand; apply calls showProgress with no arguments.
     */
    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showProgress();
        }
    }


    /**
     * Created by showCardPayment; apply calls showCardPayment on the given view.
     */
    public class ShowMethodOfPaymentNoErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        ShowMethodOfPaymentNoErrorCommand() {
            super("showMethodOfPaymentNoError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showCardPayment();
        }
    }


    /**
     * Created by setServiceRecordVisible; apply passes the stored flag back to that method.
     */
    public class SetBookerDetailsVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetBookerDetailsVisibleCommand(boolean visible) {
            super("setBookerDetailsVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setServiceRecordVisible(visible);
        }
    }


    /**
     * Created by setLoyaltyVisible; apply calls setLoyaltyVisible with the stored flag.
     */
    public class SetFareAndLoyaltyContainerVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetFareAndLoyaltyContainerVisibleCommand(boolean visible) {
            super("setFareAndLoyaltyContainerVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyVisible(visible);
        }
    }


    /**
     * Created by setLoyaltyTotal; the amount string is replayed unchanged.
     */
    public class ShowLoyaltyCardAmountCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String amount;

        ShowLoyaltyCardAmountCommand(String amount) {
            super("showLoyaltyCardAmount", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.amount = amount;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyTotal(amount);
        }
    }


    /**
     * Created by setLoyaltyRemaining, not by a fare method; apply calls setLoyaltyRemaining.
     */
    public class ShowFareAmountCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String amount;

        ShowFareAmountCommand(String amount) {
            super("showFareAmount", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.amount = amount;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyRemaining(amount);
        }
    }


    /**
     * Created by setLoyaltyDeduction; apply passes the amount to setLoyaltyDeduction.
     */
    public class ShowLoyaltyCardAmountSmallCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String amount;

        ShowLoyaltyCardAmountSmallCommand(String amount) {
            super("showLoyaltyCardAmountSmall", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.amount = amount;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyDeduction(amount);
        }
    }


    /**
     * Created by setLoyaltyTotalVisible; apply passes the flag back to that method.
     */
    public class SetLoyaltyCardFilledContainerVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetLoyaltyCardFilledContainerVisibleCommand(boolean visible) {
            super("setLoyaltyCardFilledContainerVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyTotalVisible(visible);
        }
    }


    /**
     * Created by setExtraTimeVisible; apply calls setExtraTimeVisible.
     */
    public class SetExtraFlightTimeVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetExtraFlightTimeVisibleCommand(boolean visible) {
            super("setExtraFlightTimeVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setExtraTimeVisible(visible);
        }
    }


    /**
     * Created by setNotesToDriverLabel; the text field is what apply hands back to that method.
     */
    public class SetAddNotesTextCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String text;

        SetAddNotesTextCommand(String text) {
            super("setAddNotesText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setNotesToDriverLabel(text);
        }
    }


    /**
     * Created by setMeetAndGreetVisible; apply calls setMeetAndGreetVisible with the flag.
     */
    public class SetOrLabelVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetOrLabelVisibleCommand(boolean visible) {
            super("setOrLabelVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setMeetAndGreetVisible(visible);
        }
    }


    /**
     * Created by setAdditionalInstructionsVisible; apply calls that same method.
     */
    public class SetAddNotesVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetAddNotesVisibleCommand(boolean visible) {
            super("setAddNotesVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setAdditionalInstructionsVisible(visible);
        }
    }


    /**
     * Created by setTransferNoteVisible; apply calls setTransferNoteVisible.
     */
    public class SetAddStopVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetAddStopVisibleCommand(boolean visible) {
            super("setAddStopVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setTransferNoteVisible(visible);
        }
    }


    /**
     * Created by setServiceSectionVisible; apply passes the flag back to that method.
     */
    public class SetServiceVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetServiceVisibleCommand(boolean visible) {
            super("setServiceVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setServiceSectionVisible(visible);
        }
    }


    /**
     * Created by setPickupAddress2. Its apply only calls setPickupAddress2 and performs no other
     * action.
     */
    public class OpenPickupLocationScreenCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String location;

        OpenPickupLocationScreenCommand(String location) {
            super("openPickupLocationScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.location = location;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupAddress2(location);
        }
    }


    /**
     * Created by setPickupLocationLabel; apply calls that method with the text.
     */
    public class SetPickupLocationTextCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String text;

        SetPickupLocationTextCommand(String text) {
            super("setPickupLocationText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupLocationLabel(text);
        }
    }


    /**
     * Created by setPickupLocationVisible; apply calls that method with the flag.
     */
    public class SetPickupLocationVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPickupLocationVisibleCommand(boolean visible) {
            super("setPickupLocationVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupLocationVisible(visible);
        }
    }


    /**
     * Created by setOptionalFieldsEnabled; its visible field is passed to
     * setOptionalFieldsEnabled.
     */
    public class SetPaymentVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPaymentVisibleCommand(boolean visible) {
            super("setPaymentVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setOptionalFieldsEnabled(visible);
        }
    }


    /**
     * Created by setPrepaymentVisible; the enabled field carries that method's visible argument.
     */
    public class SetChangeMOPEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean enabled;

        SetChangeMOPEnabledCommand(boolean enabled) {
            super("setChangeMOPEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPrepaymentVisible(enabled);
        }
    }


    /**
     * Created by setSecondaryPaymentVisible; apply passes the flag to that method.
     */
    public class SetMethodOfPaymentIsLinkCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetMethodOfPaymentIsLinkCommand(boolean visible) {
            super("setMethodOfPaymentIsLink", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setSecondaryPaymentVisible(visible);
        }
    }


    /**
     * Created by showMethodOfPaymentError; it has no fields, and apply takes no arguments.
     */
    public class ShowMethodOfPaymentErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        ShowMethodOfPaymentErrorCommand() {
            super("showMethodOfPaymentError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showMethodOfPaymentError();
        }
    }


    /**
     * Created by setPaymentMethodText; apply calls that method with the text.
     */
    public class ShowMethodOfPaymentTextCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String text;

        ShowMethodOfPaymentTextCommand(String text) {
            super("showMethodOfPaymentText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPaymentMethodText(text);
        }
    }


    /**
     * Created by setCreditCardVisible; apply calls setCreditCardVisible.
     */
    public class SetCreditCardTypeVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetCreditCardTypeVisibleCommand(boolean visible) {
            super("setCreditCardTypeVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCreditCardVisible(visible);
        }
    }


    /**
     * Created by setCardType; cardType holds the int exactly as the caller gave it.
     */
    public class ShowCreditCardTypeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final int cardType;

        ShowCreditCardTypeCommand(int cardType) {
            super("showCreditCardType", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.cardType = cardType;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCardType(cardType);
        }
    }


    /**
     * Created by setPaymentIcon; icon holds the iconResId argument unchanged.
     */
    public class ShowPaymentTypeIconCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final int icon;

        ShowPaymentTypeIconCommand(int icon) {
            super("showPaymentTypeIcon", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.icon = icon;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPaymentIcon(icon);
        }
    }


    /**
     * Created by setPassportVisible; apply calls that method with the flag.
     */
    public class SetPassportVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPassportVisibleCommand(boolean visible) {
            super("setPassportVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPassportVisible(visible);
        }
    }


    /**
     * Created by setPassportNumber; apply passes the passport string back unchanged.
     */
    public class ShowPassportCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String passport;

        ShowPassportCommand(String passport) {
            super("showPassport", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.passport = passport;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPassportNumber(passport);
        }
    }


    /**
     * Created by showPassportRequiredError; it has no fields, so each instance replays
     * identically.
     */
    public class ShowPassportErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        ShowPassportErrorCommand() {
            super("showPassportError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showPassportRequiredError();
        }
    }


    /**
     * Created by setPickupTimeVisible; apply calls that method with the flag.
     */
    public class SetPickupTimeVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPickupTimeVisibleCommand(boolean visible) {
            super("setPickupTimeVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupTimeVisible(visible);
        }
    }


    /**
     * Created by setFlightStatus; the status field is the string passed to it.
     */
    public class ShowFlightStatusCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String status;

        ShowFlightStatusCommand(String status) {
            super("showFlightStatus", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightStatus(status);
        }
    }


    /**
     * Created by setDepartureAirport; apply calls that method with the airport string.
     */
    public class ShowDepartureAirportCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String airport;

        ShowDepartureAirportCommand(String airport) {
            super("showDepartureAirport", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.airport = airport;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setDepartureAirport(airport);
        }
    }


    /**
     * Created by setFlightDelayText; its date field holds the delayed argument.
     */
    public class ShowFlightDateCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String date;

        ShowFlightDateCommand(String date) {
            super("showFlightDate", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.date = date;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightDelayText(date);
        }
    }


    /**
     * Created by setTermsVisible; apply calls setTermsVisible with the flag.
     */
    public class SetConfirmationNoteVisibilityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetConfirmationNoteVisibilityCommand(boolean visible) {
            super("setConfirmationNoteVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setTermsVisible(visible);
        }
    }


    /**
     * Created by setInformationText; the note field is the same CharSequence object the caller
     * passed.
     */
    public class ShowConfirmationNoteCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final CharSequence note;

        ShowConfirmationNoteCommand(CharSequence note) {
            super("showConfirmationNote", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.note = note;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setInformationText(note);
        }
    }


    /**
     * Created by setExtraTimeText; apply calls that method with the time string.
     */
    public class ShowExtraFlightTimeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String time;

        ShowExtraFlightTimeCommand(String time) {
            super("showExtraFlightTime", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.time = time;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setExtraTimeText(time);
        }
    }


    /**
     * Created by setFlightDetails; the information field holds the details argument.
     */
    public class ShowFlightInformationCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String information;

        ShowFlightInformationCommand(String information) {
            super("showFlightInformation", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.information = information;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightDetails(information);
        }
    }


    /**
     * Created by setFlightStatusVisible; apply passes the flag back to that method.
     */
    public class SetFlightStatusVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetFlightStatusVisibleCommand(boolean visible) {
            super("setFlightStatusVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightStatusVisible(visible);
        }
    }


    /**
     * Created by setPickupAttachedToFlight; its visible field holds the attached argument.
     */
    public class SetFlightInformationVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetFlightInformationVisibleCommand(boolean visible) {
            super("setFlightInformationVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupAttachedToFlight(visible);
        }
    }


    /**
     * Created by setEditable; apply calls setEditable with the enabled flag.
     */
    public class SetBookingDetailsEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean enabled;

        SetBookingDetailsEnabledCommand(boolean enabled) {
            super("setBookingDetailsEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setEditable(enabled);
        }
    }


    /**
     * Created by highlightRange; apply keeps the argument order. Example: start 4 and end 9 replay
     * as highlightRange(4, 9).
     */
    public class SetMoreVehiclesNoteSpanBordersCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final int start;
        public final int end;

        SetMoreVehiclesNoteSpanBordersCommand(int start, int end) {
            super("setMoreVehiclesNoteSpanBorders", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.start = start;
            this.end = end;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.highlightRange(start, end);
        }
    }


    /**
     * Created by setMeetAndGreetText; apply calls that method with the message.
     */
    public class SetMoreVehiclesNoteMessageCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String message;

        SetMoreVehiclesNoteMessageCommand(String message) {
            super("setMoreVehiclesNoteMessage", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setMeetAndGreetText(message);
        }
    }


    /**
     * Created by setMeetAndGreetSectionVisible; apply calls that method with the flag.
     */
    public class SetMoreVehiclesNoteVisibilityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetMoreVehiclesNoteVisibilityCommand(boolean visible) {
            super("setMoreVehiclesNoteVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setMeetAndGreetSectionVisible(visible);
        }
    }


    /**
     * Created by setReferencesVisible; apply calls setReferencesVisible.
     */
    public class SetDividersVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetDividersVisibleCommand(boolean visible) {
            super("setDividersVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setReferencesVisible(visible);
        }
    }


    /**
     * Created by setNotesVisible; apply passes the flag back to that method.
     */
    public class SetAddStopOrNotesVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetAddStopOrNotesVisibleCommand(boolean visible) {
            super("setAddStopOrNotesVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setNotesVisible(visible);
        }
    }


    /**
     * Created by setPickupTimeText. The time field holds text and the changed field holds isASAP,
     * and apply passes them back in that order.
     */
    public class ShowPickupTimeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String time;
        public final boolean changed;

        ShowPickupTimeCommand(String time, boolean changed) {
            super("showPickupTime", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.time = time;
            this.changed = changed;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupTimeText(time, changed);
        }
    }


    /**
     * Created by showContactDetails; phone and email keep their argument positions on replay.
     */
    public class ShowBookingServiceCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String phone;
        public final String email;

        ShowBookingServiceCommand(String phone, String email) {
            super("showBookingService", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.phone = phone;
            this.email = email;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showContactDetails(phone, email);
        }
    }


    /**
     * Created by showStops. The stops field is the caller's list reference, read again at each
     * replay.
     */
    public class ShowBookingStopsCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final List<BookingStop> stops;
        public final boolean enabled;

        ShowBookingStopsCommand(List<BookingStop> stops, boolean enabled) {
            super("showBookingStops", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.stops = stops;
            this.enabled = enabled;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showStops(stops, enabled);
        }
    }


    /**
     * Created by showPrompt; apply calls showPrompt with title, message and button in the original
     * order.
     */
    public class ShowBookerCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String title;
        public final String message;
        public final String button;

        ShowBookerCommand(String title, String message, String button) {
            super("showBooker", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.title = title;
            this.message = message;
            this.button = button;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showPrompt(title, message, button);
        }
    }


    /**
     * Created by setStep. The passengers field holds the step value, and apply calls setStep with
     * it.
     */
    public class ShowBookingPassengersCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final int passengers;

        ShowBookingPassengersCommand(int passengers) {
            super("showBookingPassengers", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.passengers = passengers;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setStep(passengers);
        }
    }


    /**
     * Created by setServiceName. The notes field holds the serviceName argument, and apply calls
     * setServiceName with it.
     */
    public class ShowBookingNotesCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookingDetailsView> {
        public final String notes;

        ShowBookingNotesCommand(String notes) {
            super("showBookingNotes", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.notes = notes;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setServiceName(notes);
        }
    }
}
