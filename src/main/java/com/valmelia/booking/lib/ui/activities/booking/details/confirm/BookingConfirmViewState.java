/*
 * Records each call made on the booking confirmation view as a command object and forwards it to
 * whichever views are attached. Each interface method builds its inner ViewCommand and hands it to
 * mViewCommands.beforeApply, which queues it under AddToEndStrategy. It then calls the same method
 * with the same arguments on every view in mViews, and finally calls afterApply. When no view is
 * attached the method returns once the command is queued, so the view sees the call only later,
 * when MvpViewState replays the queue to a newly attached view. Each command keeps its arguments
 * in final fields, and its apply repeats the one view call it was built for.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import android.text.Spannable;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Every command here uses AddToEndStrategy, which only appends. Repeated calls to one method each
 * add an entry, and a replay runs them all in the order they were made. That includes one-shot
 * actions such as opening screens or placing a call, not just visibility or text settings.
 */
public class BookingConfirmViewState extends com.arellomobile.mvp.viewstate.MvpViewState<ConfirmBookingView> implements ConfirmBookingView {

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        // ShowAddPromoButtonCommand is tagged showAddPromoButton, yet its apply calls
        // setRefreshEnabled with the stored flag. Replaying it therefore repeats this exact call
        // with the same boolean.
        ShowAddPromoButtonCommand command = new ShowAddPromoButtonCommand(refreshEnabled);

        // Queuing comes before the attached-view check, so a call made while no view is attached
        // is still recorded and reaches the next view that attaches. Moving this line below the
        // check would drop such calls entirely.
        mViewCommands.beforeApply(command);

        // With no attached view, the method returns here and afterApply is skipped. Under
        // AddToEndStrategy afterApply leaves the queue alone, so the queue ends up the same either
        // way.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        // Attached views get the call directly rather than through command.apply. The arguments
        // passed here must therefore match those stored in the command, or live and replayed calls
        // would differ.
        for (ConfirmBookingView view : this.mViews) {
            view.setRefreshEnabled(refreshEnabled);
        }

        // afterApply gives the strategy a chance to adjust the queue once the views have run the
        // call. AddToEndStrategy keeps the command where beforeApply put it.
        mViewCommands.afterApply(command);
    }

    @Override
    public void setDropAddress(String drop) {
        // The drop address goes into a command tagged setToolbarText whose apply calls
        // setDropAddress. The toolbar wording appears only in the tag and class name, not in the
        // view call.
        SetToolbarTextCommand command = new SetToolbarTextCommand(drop);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setDropAddress(drop);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void cancel() {
        // The fully qualified name resolves to the same inner CancelCommand that the short form
        // would name. It only lengthens the declaration.
        com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmViewState.CancelCommand command = new CancelCommand();

        // Because cancel is queued like any state change, a view that attaches after this call
        // also receives cancel() when the queue is replayed.
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.cancel();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void performCall() {
        // AddToEndStrategy keeps this argument-free command in the queue, so every view that
        // attaches later also receives performCall during replay.
        PerformCallCommand command = new PerformCallCommand();

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.performCall();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openReferenceSelector(Reference reference) {
        // The Reference is stored as given, not copied. A later replay therefore passes the same
        // object, including any changes made to it after this call.
        OpenReferenceSelectorCommand command = new OpenReferenceSelectorCommand(reference);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openReferenceSelector(reference);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setAutoConfirm(boolean autoConfirm) {
        // The flag is stored in a command tagged setPromoSectionVisible, and its apply calls
        // setAutoConfirm with it. Only the tag carries the promo wording.
        SetPromoSectionVisibleCommand command = new SetPromoSectionVisibleCommand(autoConfirm);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setAutoConfirm(autoConfirm);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // hideProgress and showProgress are separate commands that both stay queued. A replay runs
        // them in their original order, so the last of the pair wins on the new view.
        com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmViewState.HideProgressCommand command = new HideProgressCommand();

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showStopChange(Booking booking, BookingStop stop, int stopIndex) {
        // The command class says it adds a missing stop, but its apply calls showStopChange with
        // these three values. stopIndex is stored and passed on unchanged with no range check
        // here, so bounds handling lies with the view.
        OpenAddMissingStopSelectorCommand command = new OpenAddMissingStopSelectorCommand(booking, stop, stopIndex);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showStopChange(booking, stop, stopIndex);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openTransferDetailsScreen(String transferId, Date date) {
        // The constructor's first parameter is named date and holds transferId, and the Date goes
        // into a field named currentDate. apply passes them back in the same order, so
        // openTransferDetailsScreen still receives the id first.
        OpenTransferDetailsScreenCommand command = new OpenTransferDetailsScreenCommand(transferId, date);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openTransferDetailsScreen(transferId, date);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showContactDetails(String serviceName, String serviceDescription) {
        // ShowBookingServiceCommand keeps the two strings as serviceName and serviceDescription,
        // and its apply calls showContactDetails with them in that order.
        BookingConfirmViewState.ShowBookingServiceCommand command = new ShowBookingServiceCommand(serviceName, serviceDescription);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showContactDetails(serviceName, serviceDescription);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showPassengersAndExtrasTitle(String title) {
        // The title string is held in the command, so a view attaching later receives the same
        // text during replay.
        BookingConfirmViewState.ShowPassengersAndExtrasTitleCommand command = new ShowPassengersAndExtrasTitleCommand(title);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showPassengersAndExtrasTitle(title);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setAddExtrasVisible(boolean visible) {
        // Visibility flags are queued on each call. For example, calling true then false leaves
        // two commands, and a replay applies true and then false, so the view ends up hidden.
        BookingConfirmViewState.SetAddExtrasVisibleCommand command = new SetAddExtrasVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setAddExtrasVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setPickupTimeEnabled(boolean enabled) {
        // The enabled flag is replayed exactly as passed. Every earlier value stays queued ahead
        // of it, so the last call made decides the final state.
        BookingConfirmViewState.SetPickupTimeEnabledCommand command = new SetPickupTimeEnabledCommand(enabled);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setPickupTimeEnabled(enabled);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void clearRoute() {
        // clearRoute and showRoutes are queued in call order. Drawing and then clearing a route
        // replays as draw, then clear, leaving no route on a view that attaches later.
        BookingConfirmViewState.ClearRouteCommand command = new ClearRouteCommand();

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.clearRoute();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openNotesEditor(String notes) {
        // The notes string is stored as given. A view attaching later opens the notes editor again
        // during replay with this same text.
        OpenNotesEditorCommand command = new OpenNotesEditorCommand(notes);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openNotesEditor(notes);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void dismissDialog2() {
        // This command is tagged hideProgressDialog, but its apply calls dismissDialog2, matching
        // this method.
        BookingConfirmViewState.HideProgressDialogCommand command = new HideProgressDialogCommand();

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.dismissDialog2();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideRoutes() {
        // The command built here is named and tagged as showing a progress dialog, yet its apply
        // calls hideRoutes. A replay therefore hides routes and shows no dialog.
        BookingConfirmViewState.ShowProgressDialogCommand command = new ShowProgressDialogCommand();

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.hideRoutes();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setPayByLoyaltyCardVisible(boolean visible) {
        // The loyalty card option's visibility is queued per call, like the other visibility
        // flags, with the last call deciding the replayed state.
        SetPayByLoyaltyCardVisibleCommand command = new SetPayByLoyaltyCardVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setPayByLoyaltyCardVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openPayByLoyaltyCardScreen(LoyaltyCard selectedLoyaltyCard, double bookingPrice, double amountReservedForCredits) {
        // The two amounts pass through untouched. For example, bookingPrice 25.0 and
        // amountReservedForCredits 5.0 reach the view as 25.0 and 5.0, because no arithmetic
        // happens in this class.
        BookingConfirmViewState.OpenPayByLoyaltyCardScreenCommand command = new OpenPayByLoyaltyCardScreenCommand(selectedLoyaltyCard, bookingPrice, amountReservedForCredits);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openPayByLoyaltyCardScreen(selectedLoyaltyCard, bookingPrice, amountReservedForCredits);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openPassengersEditor(int adults, int children) {
        // The counts are forwarded as separate ints with no checks. For example, 2 adults and 1
        // child arrive at openPassengersEditor as (2, 1), both now and on replay.
        OpenPassengersEditorCommand command = new OpenPassengersEditorCommand(adults, children);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openPassengersEditor(adults, children);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openPickupTimeSelector(BookingDate currentDate, BookingStop stop, int position, long giveTime, boolean checkTime, String title) {
        // All six arguments are stored field by field and passed back in the same order.
        // Reordering the constructor parameters without reordering apply would mix up values of
        // the same type.
        BookingConfirmViewState.OpenPickupTimeSelectorCommand command = new OpenPickupTimeSelectorCommand(currentDate, stop, position, giveTime, checkTime, title);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openPickupTimeSelector(currentDate, stop, position, giveTime, checkTime, title);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showVoucher(Voucher voucher) {
        // ShowPromoCommand holds the Voucher under the tag showPromo and calls showVoucher with it
        // on replay.
        ShowPromoCommand command = new ShowPromoCommand(voucher);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showVoucher(voucher);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Each call adds a command. For example, showProgress, hideProgress, showProgress leaves
        // three entries, and a replay ends with progress shown.
        ShowProgressCommand command = new ShowProgressCommand();

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showLandingOptionVisible(boolean visible, String errorMessage) {
        // The errorMessage argument is stored in a field named message and passed back as the
        // second argument of showLandingOptionVisible.
        ShowLandingOptionVisibleCommand command = new ShowLandingOptionVisibleCommand(visible, errorMessage);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showLandingOptionVisible(visible, errorMessage);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openExtrasSelector(Booking booking) {
        // The Booking is kept by reference, so a replay shows the extras selector for that object
        // as it stands at replay time.
        OpenExtrasSelectorCommand command = new OpenExtrasSelectorCommand(booking);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openExtrasSelector(booking);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onNoErrors() {
        // onNoErrors is queued among the error commands in call order. An onNoErrors that follows
        // a showError is replayed after that error.
        OnNoErrorsCommand command = new OnNoErrorsCommand();

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.onNoErrors();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showStops(List<BookingStop> stops, boolean useReversedStops) {
        // The stop list is stored as the same List object, not copied. Stops added or removed
        // after this call change what a later replay passes to showStops.
        ShowBookingStopsCommand command = new ShowBookingStopsCommand(stops, useReversedStops);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showStops(stops, useReversedStops);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showStopsOnMap(List<LatLng> stops) {
        // The LatLng list is held by reference like the other lists, and replay hands the same
        // list to showStopsOnMap.
        ShowStopsOnMapCommand command = new ShowStopsOnMapCommand(stops);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showStopsOnMap(stops);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showReferenceError(Set<Reference> notSet) {
        // The set is stored by reference under the name nonSet, and apply passes it to
        // showReferenceError.
        ShowReferenceErrorCommand command = new ShowReferenceErrorCommand(notSet);

        // If no views are attached, the set is queued but showReferenceError is not yet called on
        // any view.
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showReferenceError(notSet);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showNotes(String preAuthMessage) {
        // The command is named and tagged for a pre-auth message, but its apply calls showNotes
        // with that string.
        ShowPreAuthMessageCommand command = new ShowPreAuthMessageCommand(preAuthMessage);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showNotes(preAuthMessage);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setConfirmEnabled(boolean visible) {
        // The flag goes into SetReferencesVisibleCommand, tagged setReferencesVisible, whose apply
        // calls setConfirmEnabled with it.
        BookingConfirmViewState.SetReferencesVisibleCommand command = new SetReferencesVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setConfirmEnabled(visible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setPriceVisible(boolean visible) {
        // SetPassengerAndExtrasSectionVisibleCommand carries the flag, and its apply calls
        // setPriceVisible rather than any method named for that section.
        BookingConfirmViewState.SetPassengerAndExtrasSectionVisibleCommand command = new SetPassengerAndExtrasSectionVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setPriceVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setTitle2(CharSequence formattedPrice) {
        // The command is named for a price, but its apply calls setTitle2 with the same
        // CharSequence. Any spans on the text are kept because the reference is stored as is.
        ShowBookingPriceCommand command = new ShowBookingPriceCommand(formattedPrice);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setTitle2(formattedPrice);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setPassengersVisible(boolean contains) {
        // The boolean named contains is stored in a field named visible and passed unchanged to
        // setPassengersVisible.
        SetPassengersVisibleCommand command = new SetPassengersVisibleCommand(contains);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setPassengersVisible(contains);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setServiceName(String noNotes) {
        // The argument named noNotes goes into ShowBookingNotesCommand, tagged showBookingNotes,
        // whose apply calls setServiceName with it.
        ShowBookingNotesCommand command = new ShowBookingNotesCommand(noNotes);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setServiceName(noNotes);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openTreeDSecureScreen(androidx.fragment.app.DialogFragment supportFragmentManager) {
        // The parameter is named like a fragment manager but holds a DialogFragment. The queued
        // command keeps that fragment instance reachable for as long as the command stays in the
        // queue.
        OpenTreeDSecureScreenCommand command = new OpenTreeDSecureScreenCommand(supportFragmentManager);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openTreeDSecureScreen(supportFragmentManager);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showPrompt(String name, String phone, String email) {
        // ShowBookerCommand stores name, phone and email as three separate strings, and its apply
        // calls showPrompt in that order. Since all three are Strings, a swapped order would still
        // compile.
        ShowBookerCommand command = new ShowBookerCommand(name, phone, email);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showPrompt(name, phone, email);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setExtrasAlertVisible(boolean visible) {
        // The extras alert flag is queued and replayed like every other visibility setting here.
        SetExtrasAlertVisibleCommand command = new SetExtrasAlertVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setExtrasAlertVisible(visible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showBooking(Booking bookingDetails) {
        // The command class and tag speak of opening a confirmed booking, and its apply calls
        // showBooking with the stored Booking.
        OpenConfirmedBookingCommand command = new OpenConfirmedBookingCommand(bookingDetails);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showBooking(bookingDetails);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setStep(int passengersCount) {
        // The int named passengersCount is stored in ShowBookingPassengersCommand and replayed
        // through setStep with the same value.
        ShowBookingPassengersCommand command = new ShowBookingPassengersCommand(passengersCount);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setStep(passengersCount);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showReferences(List<Reference> references, boolean canCancelBooking) {
        // ShowBookingReferencesCommand is tagged showBookingReferences, and its apply calls
        // showReferences with the list and flag in the same order.
        BookingConfirmViewState.ShowBookingReferencesCommand command = new ShowBookingReferencesCommand(references, canCancelBooking);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showReferences(references, canCancelBooking);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openSecurityAddCreditCardActivity() {
        // The secure and plain credit card screen calls use separate command classes and tags, so
        // both can sit in the queue and replay in call order.
        OpenSecurityAddCreditCardActivityCommand command = new OpenSecurityAddCreditCardActivityCommand();

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openSecurityAddCreditCardActivity();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openBookerEditor(Passenger passenger) {
        // The Passenger object is held as given and handed to openBookerEditor both now and during
        // replay.
        BookingConfirmViewState.OpenBookerEditorCommand command = new OpenBookerEditorCommand(passenger);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openBookerEditor(passenger);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showRevertChangesBookingDialog(Booking booking) {
        // On a replay, a view that attaches later is shown the revert-changes dialog again for the
        // stored Booking.
        BookingConfirmViewState.ShowRevertChangesBookingDialogCommand command = new ShowRevertChangesBookingDialogCommand(booking);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showRevertChangesBookingDialog(booking);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openAddCreditCardActivity() {
        OpenAddCreditCardActivityCommand command = new OpenAddCreditCardActivityCommand();

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openAddCreditCardActivity();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showBookingServicesSelector(Booking booking, List<BookingService> services) {
        // Both the Booking and the services list are kept by reference, so a replay uses their
        // contents at that moment.
        BookingConfirmViewState.ShowBookingServicesSelectorCommand command = new ShowBookingServicesSelectorCommand(booking, services);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showBookingServicesSelector(booking, services);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openMethodOfPaymentSelector(PaymentMethod2 paymentMethod) {
        // The PaymentMethod2 value is stored unchanged and replayed into
        // openMethodOfPaymentSelector.
        OpenMethodOfPaymentSelectorCommand command = new OpenMethodOfPaymentSelectorCommand(paymentMethod);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openMethodOfPaymentSelector(paymentMethod);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showBookingSummary(Booking booking, boolean canCancelBooking) {
        // The queued command is OpenPromoSelectorCommand, tagged openPromoSelector, and its apply
        // calls showBookingSummary with the booking and flag.
        OpenPromoSelectorCommand command = new OpenPromoSelectorCommand(booking, canCancelBooking);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showBookingSummary(booking, canCancelBooking);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showRoutes(List<LatLng> replaceRoute, List<LatLng> returnRoute) {
        // The first route list, named replaceRoute here, is stored in the field route. apply
        // passes route and returnRoute back in that order.
        ShowBookingRouteCommand command = new ShowBookingRouteCommand(replaceRoute, returnRoute);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showRoutes(replaceRoute, returnRoute);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        // Modal errors from showError and non-modal ones from showNonModalError are separate
        // commands. A replay re-shows every queued error of both kinds in the order they were
        // raised.
        com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmViewState.ShowErrorCommand command = new ShowErrorCommand(exception);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setEditEnabled(boolean visible) {
        // The flag goes into SetBookingExtrasVisibleCommand, tagged setBookingExtrasVisible, whose
        // apply calls setEditEnabled.
        BookingConfirmViewState.SetBookingExtrasVisibleCommand command = new SetBookingExtrasVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setEditEnabled(visible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showBookingExtras(Spannable priceAndExtras) {
        // The Spannable is kept as the same object, so spans set on it after this call are present
        // when a later replay passes it to showBookingExtras.
        BookingConfirmViewState.ShowBookingExtrasCommand command = new ShowBookingExtrasCommand(priceAndExtras);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showBookingExtras(priceAndExtras);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openStopEditor(Booking mInitialBooking, BookingStop stopToOpen, int currentIndex, boolean canUseEasyPinPointer) {
        // OpenStopSelectorCommand is tagged openStopSelector, and its apply calls openStopEditor
        // with the four values in the order received here.
        BookingConfirmViewState.OpenStopSelectorCommand command = new OpenStopSelectorCommand(mInitialBooking, stopToOpen, currentIndex, canUseEasyPinPointer);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openStopEditor(mInitialBooking, stopToOpen, currentIndex, canUseEasyPinPointer);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showNonModalError(BookingException exception) {
        // The exception is stored in ShowNonModalErrorCommand's field named error and replayed
        // through showNonModalError.
        com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmViewState.ShowNonModalErrorCommand command = new ShowNonModalErrorCommand(exception);

        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showNonModalError(exception);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Every command is a non-static inner class, so each instance holds a reference to this
     * BookingConfirmViewState. All commands pass the same AddToEndStrategy class to the superclass,
     * and each passes its own tag string.
     */
    public class ShowRevertChangesBookingDialogCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        /**
         * Held so apply can give the dialog call the same Booking object when the queue is
         * replayed.
         */
        public final Booking booking;

        /**
         * Constructors of every command have package access only, so commands can be built only
         * from within this package, as the methods above do.
         */
        ShowRevertChangesBookingDialogCommand(Booking booking) {
            // The first argument is the tag and the second the strategy class. AddToEndStrategy
            // appends the command without looking at the tag.
            super("showRevertChangesBookingDialog", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // apply is what the library calls on each view when replaying the queue. It talks only
            // to the view it is given and never reads mViews.
            mvpView.showRevertChangesBookingDialog(booking);
        }
    }

    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showError(exception);
        }
    }

    /**
     * Both fields are set once in the constructor. Replaying this command always repeats the
     * selector call with this pair.
     */
    public class ShowBookingServicesSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Booking booking;
        public final List<BookingService> services;

        ShowBookingServicesSelectorCommand(Booking booking, List<BookingService> services) {
            super("showBookingServicesSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
            this.services = services;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showBookingServicesSelector(booking, services);
        }
    }

    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        /**
         * Argument-free commands carry no fields, so every replay of one is identical to the
         * original call.
         */
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowLandingOptionVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean visible;
        /**
         * Holds the text that the caller passed as errorMessage.
         */
        public final String message;

        ShowLandingOptionVisibleCommand(boolean visible, String message) {
            super("showLandingOptionVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
            this.message = message;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showLandingOptionVisible(visible, message);
        }
    }

    public class OpenExtrasSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Booking booking;

        OpenExtrasSelectorCommand(Booking booking) {
            super("openExtrasSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openExtrasSelector(booking);
        }
    }

    public class OpenAddCreditCardActivityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        OpenAddCreditCardActivityCommand() {
            super("openAddCreditCardActivity", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openAddCreditCardActivity();
        }
    }

    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowReferenceErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Set<Reference> nonSet;

        ShowReferenceErrorCommand(Set<Reference> nonSet) {
            super("showReferenceError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            // The set is kept as the same object, so changes to it after queuing show up at
            // replay.
            this.nonSet = nonSet;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showReferenceError(nonSet);
        }
    }

    public class ShowBookingReferencesCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final List<Reference> references;
        /**
         * Passed as the second argument of showReferences, after the list.
         */
        public final boolean canCancelBooking;

        ShowBookingReferencesCommand(List<Reference> references, boolean canCancelBooking) {
            super("showBookingReferences", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.references = references;
            this.canCancelBooking = canCancelBooking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showReferences(references, canCancelBooking);
        }
    }

    public class SetPickupTimeEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean enabled;

        SetPickupTimeEnabledCommand(boolean enabled) {
            super("setPickupTimeEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPickupTimeEnabled(enabled);
        }
    }

    public class SetBookingExtrasVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetBookingExtrasVisibleCommand(boolean visible) {
            super("setBookingExtrasVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Replays through setEditEnabled even though the field and tag speak of extras
            // visibility.
            mvpView.setEditEnabled(visible);
        }
    }

    public class SetReferencesVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetReferencesVisibleCommand(boolean visible) {
            super("setReferencesVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Replays through setConfirmEnabled with the stored flag.
            mvpView.setConfirmEnabled(visible);
        }
    }

    public class OpenNotesEditorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final String notes;

        OpenNotesEditorCommand(String notes) {
            super("openNotesEditor", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.notes = notes;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openNotesEditor(notes);
        }
    }

    public class SetPassengersVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        /**
         * Filled from the setPassengersVisible argument named contains.
         */
        public final boolean visible;

        SetPassengersVisibleCommand(boolean visible) {
            super("setPassengersVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPassengersVisible(visible);
        }
    }

    public class SetPayByLoyaltyCardVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetPayByLoyaltyCardVisibleCommand(boolean visible) {
            super("setPayByLoyaltyCardVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPayByLoyaltyCardVisible(visible);
        }
    }

    public class ShowBookerCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final String name;
        public final String phone;
        public final String email;

        ShowBookerCommand(String name, String phone, String email) {
            super("showBooker", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.name = name;
            this.phone = phone;
            this.email = email;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls showPrompt, so a replay repeats the prompt with the stored name, phone and
            // email.
            mvpView.showPrompt(name, phone, email);
        }
    }

    public class OpenBookerEditorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Passenger passenger;

        OpenBookerEditorCommand(Passenger passenger) {
            super("openBookerEditor", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.passenger = passenger;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openBookerEditor(passenger);
        }
    }

    public class OpenStopSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Booking mInitialBooking;
        public final BookingStop stopToOpen;
        /**
         * The index is kept as given, with no check against the booking's stops.
         */
        public final int currentIndex;
        /**
         * Passed as the last argument of openStopEditor.
         */
        public final boolean canUseEasyPinPointer;

        OpenStopSelectorCommand(Booking mInitialBooking, BookingStop stopToOpen, int currentIndex, boolean canUseEasyPinPointer) {
            super("openStopSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.mInitialBooking = mInitialBooking;
            this.stopToOpen = stopToOpen;
            this.currentIndex = currentIndex;
            this.canUseEasyPinPointer = canUseEasyPinPointer;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openStopEditor(mInitialBooking, stopToOpen, currentIndex, canUseEasyPinPointer);
        }
    }

    public class HideProgressDialogCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls dismissDialog2, so the tag hideProgressDialog names this call, not a progress
            // call.
            mvpView.dismissDialog2();
        }
    }

    public class ShowAddPromoButtonCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean refreshEnabled;

        ShowAddPromoButtonCommand(boolean refreshEnabled) {
            super("showAddPromoButton", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.refreshEnabled = refreshEnabled;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls setRefreshEnabled with the flag stored in refreshEnabled.
            mvpView.setRefreshEnabled(refreshEnabled);
        }
    }

    public class ShowBookingExtrasCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        /**
         * The same Spannable object given to showBookingExtras, spans included.
         */
        public final Spannable priceAndExtras;

        ShowBookingExtrasCommand(Spannable priceAndExtras) {
            super("showBookingExtras", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.priceAndExtras = priceAndExtras;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showBookingExtras(priceAndExtras);
        }
    }

    public class OpenPayByLoyaltyCardScreenCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final LoyaltyCard selectedLoyaltyCard;

        /**
         * Stored as the exact double passed in, without rounding.
         */
        public final double bookingPrice;

        /**
         * Kept separately from bookingPrice and passed as the third argument.
         */
        public final double amountReservedForCredits;

        OpenPayByLoyaltyCardScreenCommand(LoyaltyCard selectedLoyaltyCard, double bookingPrice, double amountReservedForCredits) {
            super("openPayByLoyaltyCardScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.selectedLoyaltyCard = selectedLoyaltyCard;
            this.bookingPrice = bookingPrice;
            this.amountReservedForCredits = amountReservedForCredits;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openPayByLoyaltyCardScreen(selectedLoyaltyCard, bookingPrice, amountReservedForCredits);
        }
    }

    public class OpenTreeDSecureScreenCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        /**
         * A DialogFragment despite the field name. The command holds a reference to it while
         * queued.
         */
        public final androidx.fragment.app.DialogFragment supportFragmentManager;

        OpenTreeDSecureScreenCommand(androidx.fragment.app.DialogFragment supportFragmentManager) {
            super("openTreeDSecureScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.supportFragmentManager = supportFragmentManager;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openTreeDSecureScreen(supportFragmentManager);
        }
    }

    public class ShowBookingStopsCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final List<BookingStop> stops;
        /**
         * Passed beside the list so the view receives both on replay.
         */
        public final boolean useReversedStops;

        ShowBookingStopsCommand(List<BookingStop> stops, boolean useReversedStops) {
            super("showBookingStops", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.stops = stops;
            this.useReversedStops = useReversedStops;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showStops(stops, useReversedStops);
        }
    }

    public class SetPromoSectionVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean autoConfirm;

        SetPromoSectionVisibleCommand(boolean autoConfirm) {
            super("setPromoSectionVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.autoConfirm = autoConfirm;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls setAutoConfirm with the stored flag.
            mvpView.setAutoConfirm(autoConfirm);
        }
    }

    public class ShowPreAuthMessageCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final String preAuthMessage;

        ShowPreAuthMessageCommand(String preAuthMessage) {
            super("showPreAuthMessage", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.preAuthMessage = preAuthMessage;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls showNotes with the pre-auth message string.
            mvpView.showNotes(preAuthMessage);
        }
    }

    public class ShowNonModalErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        /**
         * Named error here and exception in the calling method. Both refer to the same
         * BookingException object.
         */
        public final BookingException error;

        ShowNonModalErrorCommand(BookingException error) {
            super("showNonModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showNonModalError(error);
        }
    }

    public class ShowPassengersAndExtrasTitleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final String title;

        ShowPassengersAndExtrasTitleCommand(String title) {
            super("showPassengersAndExtrasTitle", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showPassengersAndExtrasTitle(title);
        }
    }

    public class ShowStopsOnMapCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final List<LatLng> stops;

        ShowStopsOnMapCommand(List<LatLng> stops) {
            super("showStopsOnMap", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.stops = stops;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showStopsOnMap(stops);
        }
    }

    public class ShowBookingPriceCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final CharSequence price;

        ShowBookingPriceCommand(CharSequence price) {
            // The tag is "showBookingPrice", but apply calls setTitle2.
            super("showBookingPrice", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.price = price;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setTitle2(price);
        }
    }

    public class SetPassengerAndExtrasSectionVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetPassengerAndExtrasSectionVisibleCommand(boolean visible) {
            super("setPassengerAndExtrasSectionVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls setPriceVisible with the flag that the class name ties to the passenger and
            // extras section.
            mvpView.setPriceVisible(visible);
        }
    }

    public class SetExtrasAlertVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetExtrasAlertVisibleCommand(boolean visible) {
            super("setExtrasAlertVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setExtrasAlertVisible(visible);
        }
    }

    public class SetAddExtrasVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetAddExtrasVisibleCommand(boolean visible) {
            super("setAddExtrasVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setAddExtrasVisible(visible);
        }
    }

    public class CancelCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        CancelCommand() {
            super("cancel", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Replays cancel() on any view that attaches after the original call.
            mvpView.cancel();
        }
    }

    public class OnNoErrorsCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        OnNoErrorsCommand() {
            super("onNoErrors", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.onNoErrors();
        }
    }

    public class OpenSecurityAddCreditCardActivityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        OpenSecurityAddCreditCardActivityCommand() {
            super("openSecurityAddCreditCardActivity", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openSecurityAddCreditCardActivity();
        }
    }

    public class ShowProgressDialogCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls hideRoutes, so despite its name this command shows no progress dialog.
            mvpView.hideRoutes();
        }
    }

    public class SetToolbarTextCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final String drop;

        SetToolbarTextCommand(String drop) {
            super("setToolbarText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.drop = drop;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls setDropAddress with the stored string.
            mvpView.setDropAddress(drop);
        }
    }

    public class OpenPickupTimeSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final BookingDate currentDate;
        public final BookingStop stop;
        /**
         * Position of the stop as passed by the caller, kept without bounds checks.
         */
        public final int position;
        /**
         * Kept as a long and passed through unchanged.
         */
        public final long giveTime;
        /**
         * Boolean passed as the fifth argument, just before the title.
         */
        public final boolean checkTime;
        public final String title;

        OpenPickupTimeSelectorCommand(BookingDate currentDate, BookingStop stop, int position, long giveTime, boolean checkTime, String title) {
            super("openPickupTimeSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.currentDate = currentDate;
            this.stop = stop;
            this.position = position;
            this.giveTime = giveTime;
            this.checkTime = checkTime;
            this.title = title;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openPickupTimeSelector(currentDate, stop, position, giveTime, checkTime, title);
        }
    }

    public class OpenReferenceSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Reference reference;

        OpenReferenceSelectorCommand(Reference reference) {
            super("openReferenceSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.reference = reference;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openReferenceSelector(reference);
        }
    }

    public class OpenAddMissingStopSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Booking booking;
        public final BookingStop stop;
        public final int stopIndex;

        OpenAddMissingStopSelectorCommand(Booking booking, BookingStop stop, int stopIndex) {
            super("openAddMissingStopSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
            this.stop = stop;
            this.stopIndex = stopIndex;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls showStopChange with booking, stop and index in the same order as the method.
            mvpView.showStopChange(booking, stop, stopIndex);
        }
    }

    public class ShowPromoCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Voucher voucher;

        ShowPromoCommand(Voucher voucher) {
            super("showPromo", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.voucher = voucher;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls showVoucher with the stored Voucher.
            mvpView.showVoucher(voucher);
        }
    }

    public class OpenPassengersEditorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final int adults;
        public final int children;

        OpenPassengersEditorCommand(int adults, int children) {
            super("openPassengersEditor", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.adults = adults;
            this.children = children;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openPassengersEditor(adults, children);
        }
    }

    public class ClearRouteCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        ClearRouteCommand() {
            super("clearRoute", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.clearRoute();
        }
    }

    public class OpenTransferDetailsScreenCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        /**
         * Holds the transfer id string despite its name.
         */
        public final String date;
        /**
         * Holds the Date that was passed as the second argument.
         */
        public final Date currentDate;

        OpenTransferDetailsScreenCommand(String date, Date currentDate) {
            super("openTransferDetailsScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.date = date;
            this.currentDate = currentDate;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Passes the id first and the Date second, matching openTransferDetailsScreen.
            mvpView.openTransferDetailsScreen(date, currentDate);
        }
    }

    public class OpenPromoSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Booking booking;
        public final boolean canCancelBooking;

        OpenPromoSelectorCommand(Booking booking, boolean canCancelBooking) {
            super("openPromoSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
            this.canCancelBooking = canCancelBooking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls showBookingSummary, so the tag openPromoSelector names this call.
            mvpView.showBookingSummary(booking, canCancelBooking);
        }
    }

    public class ShowBookingRouteCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        /**
         * Filled from the first list, named replaceRoute in showRoutes.
         */
        public final List<LatLng> route;
        public final List<LatLng> returnRoute;

        ShowBookingRouteCommand(List<LatLng> route, List<LatLng> returnRoute) {
            super("showBookingRoute", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.route = route;
            this.returnRoute = returnRoute;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showRoutes(route, returnRoute);
        }
    }

    public class ShowBookingServiceCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final String serviceName;
        public final String serviceDescription;

        ShowBookingServiceCommand(String serviceName, String serviceDescription) {
            super("showBookingService", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.serviceName = serviceName;
            this.serviceDescription = serviceDescription;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls showContactDetails with the service name and description.
            mvpView.showContactDetails(serviceName, serviceDescription);
        }
    }

    public class ShowBookingNotesCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final String notes;

        ShowBookingNotesCommand(String notes) {
            super("showBookingNotes", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.notes = notes;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls setServiceName with the string held in the field named notes.
            mvpView.setServiceName(notes);
        }
    }

    public class OpenMethodOfPaymentSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final PaymentMethod2 paymentMethod;

        OpenMethodOfPaymentSelectorCommand(PaymentMethod2 paymentMethod) {
            super("openMethodOfPaymentSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.paymentMethod = paymentMethod;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openMethodOfPaymentSelector(paymentMethod);
        }
    }

    public class PerformCallCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        PerformCallCommand() {
            super("performCall", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Replays performCall on every view that attaches after the original call.
            mvpView.performCall();
        }
    }

    public class OpenConfirmedBookingCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        public final Booking booking;

        OpenConfirmedBookingCommand(Booking booking) {
            super("openConfirmedBooking", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls showBooking with the stored Booking.
            mvpView.showBooking(booking);
        }
    }

    public class ShowBookingPassengersCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ConfirmBookingView> {
        /**
         * The int that setStep received, stored under the name passengersCount.
         */
        public final int passengersCount;

        ShowBookingPassengersCommand(int passengersCount) {
            super("showBookingPassengers", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.passengersCount = passengersCount;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Calls setStep with the stored count.
            mvpView.setStep(passengersCount);
        }
    }
}
