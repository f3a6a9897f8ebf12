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
 * Each ConfirmBookingView method here follows the same pattern. It builds a command that carries
 * the call's arguments and passes it to mViewCommands.b. It forwards the call to every view in
 * mViews. Then it passes the same command to mViewCommands.a. If mViews is null or empty, the
 * method returns right after b, so a is never reached for that command. New methods should keep
 * this order and this early return.
 */
public class BookingConfirmViewState extends d.a.a.l.a<ConfirmBookingView> implements ConfirmBookingView {

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        // The command class name and its tag differ from this method's name. Its apply still calls
        // setRefreshEnabled with the same flag, so replaying it repeats this exact call.
        ShowAddPromoButtonCommand command = new ShowAddPromoButtonCommand(refreshEnabled);

        // This runs before the empty-views check, so the command goes to b even when no view is
        // attached.
        mViewCommands.b(command);

        // With no views attached there is nothing to call. The method leaves before a, which is
        // the only difference from the attached case.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        // Views are called in mViews iteration order, each with the identical argument.
        for (ConfirmBookingView view : this.mViews) {
            view.setRefreshEnabled(refreshEnabled);
        }

        // This is reached only after every attached view has been called. If a view throws, the
        // exception propagates and this line is skipped.
        mViewCommands.a(command);
    }

    @Override
    public void setDropAddress(String drop) {
        // The command stores drop under a toolbar-text name. Its apply calls setDropAddress, so
        // the tag, not the method name, identifies it.
        SetToolbarTextCommand command = new SetToolbarTextCommand(drop);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setDropAddress(drop);
        }

        mViewCommands.a(command);
    }

    @Override
    public void cancel() {
        // This uses the fully qualified nested name, which resolves to the same inner
        // CancelCommand as the short name.
        com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmViewState.CancelCommand command = new CancelCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.cancel();
        }

        mViewCommands.a(command);
    }

    @Override
    public void performCall() {
        PerformCallCommand command = new PerformCallCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.performCall();
        }

        mViewCommands.a(command);
    }

    @Override
    public void openReferenceSelector(Reference reference) {
        OpenReferenceSelectorCommand command = new OpenReferenceSelectorCommand(reference);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openReferenceSelector(reference);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setAutoConfirm(boolean autoConfirm) {
        // The command stores autoConfirm under a promo-section name. Its apply calls
        // setAutoConfirm with the same flag.
        SetPromoSectionVisibleCommand command = new SetPromoSectionVisibleCommand(autoConfirm);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setAutoConfirm(autoConfirm);
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideProgress() {
        com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmViewState.HideProgressCommand command = new HideProgressCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showStopChange(Booking booking, BookingStop stop, int stopIndex) {
        // The command is named for adding a missing stop, but its apply calls showStopChange with
        // the same booking, stop and index.
        OpenAddMissingStopSelectorCommand command = new OpenAddMissingStopSelectorCommand(booking, stop, stopIndex);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showStopChange(booking, stop, stopIndex);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openTransferDetailsScreen(String transferId, Date date) {
        // The command's constructor takes transferId into a field named date and the Date into
        // currentDate. apply passes them back in this same order, so the two-argument order must
        // stay matched.
        OpenTransferDetailsScreenCommand command = new OpenTransferDetailsScreenCommand(transferId, date);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openTransferDetailsScreen(transferId, date);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showContactDetails(String serviceName, String serviceDescription) {
        // The command is named for a booking service, but its apply calls showContactDetails with
        // the same two strings in the same order.
        BookingConfirmViewState.ShowBookingServiceCommand command = new ShowBookingServiceCommand(serviceName, serviceDescription);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showContactDetails(serviceName, serviceDescription);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showPassengersAndExtrasTitle(String title) {
        BookingConfirmViewState.ShowPassengersAndExtrasTitleCommand command = new ShowPassengersAndExtrasTitleCommand(title);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showPassengersAndExtrasTitle(title);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setAddExtrasVisible(boolean visible) {
        BookingConfirmViewState.SetAddExtrasVisibleCommand command = new SetAddExtrasVisibleCommand(visible);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setAddExtrasVisible(visible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setPickupTimeEnabled(boolean enabled) {
        BookingConfirmViewState.SetPickupTimeEnabledCommand command = new SetPickupTimeEnabledCommand(enabled);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setPickupTimeEnabled(enabled);
        }

        mViewCommands.a(command);
    }

    @Override
    public void clearRoute() {
        BookingConfirmViewState.ClearRouteCommand command = new ClearRouteCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.clearRoute();
        }

        mViewCommands.a(command);
    }

    @Override
    public void openNotesEditor(String notes) {
        OpenNotesEditorCommand command = new OpenNotesEditorCommand(notes);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openNotesEditor(notes);
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideProgressDialog() {
        BookingConfirmViewState.HideProgressDialogCommand command = new HideProgressDialogCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.hideProgressDialog();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showProgressDialog() {
        BookingConfirmViewState.ShowProgressDialogCommand command = new ShowProgressDialogCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showProgressDialog();
        }

        mViewCommands.a(command);
    }

    @Override
    public void setPayByLoyaltyCardVisible(boolean visible) {
        SetPayByLoyaltyCardVisibleCommand command = new SetPayByLoyaltyCardVisibleCommand(visible);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setPayByLoyaltyCardVisible(visible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openPayByLoyaltyCardScreen(LoyaltyCard selectedLoyaltyCard, double bookingPrice, double amountReservedForCredits) {
        // The two doubles are stored as given, with no rounding or check. bookingPrice and
        // amountReservedForCredits reach the view unchanged and in this order.
        BookingConfirmViewState.OpenPayByLoyaltyCardScreenCommand command = new OpenPayByLoyaltyCardScreenCommand(selectedLoyaltyCard, bookingPrice, amountReservedForCredits);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openPayByLoyaltyCardScreen(selectedLoyaltyCard, bookingPrice, amountReservedForCredits);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openPassengersEditor(int adults, int children) {
        OpenPassengersEditorCommand command = new OpenPassengersEditorCommand(adults, children);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openPassengersEditor(adults, children);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openPickupTimeSelector(BookingDate currentDate, BookingStop stop, int position, long giveTime, boolean checkTime, String title) {
        // All six arguments are kept in the command in call order. Replaying it must pass them
        // back in the same order, because giveTime is a long and position is an int, and the two
        // must not be swapped.
        BookingConfirmViewState.OpenPickupTimeSelectorCommand command = new OpenPickupTimeSelectorCommand(currentDate, stop, position, giveTime, checkTime, title);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openPickupTimeSelector(currentDate, stop, position, giveTime, checkTime, title);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showVoucher(Voucher voucher) {
        ShowPromoCommand command = new ShowPromoCommand(voucher);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showVoucher(voucher);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showLandingOptionVisible(boolean visible, String errorMessage) {
        ShowLandingOptionVisibleCommand command = new ShowLandingOptionVisibleCommand(visible, errorMessage);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showLandingOptionVisible(visible, errorMessage);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openExtrasSelector(Booking booking) {
        OpenExtrasSelectorCommand command = new OpenExtrasSelectorCommand(booking);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openExtrasSelector(booking);
        }

        mViewCommands.a(command);
    }

    @Override
    public void finishScreen() {
        // The command is tagged for "no errors", but its apply calls finishScreen.
        OnNoErrorsCommand command = new OnNoErrorsCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.finishScreen();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showStops(List<BookingStop> stops, boolean useReversedStops) {
        // The list is stored by reference, not copied. Changes made to it after this call are what
        // a later apply will see.
        ShowBookingStopsCommand command = new ShowBookingStopsCommand(stops, useReversedStops);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showStops(stops, useReversedStops);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showStopsOnMap(List<LatLng> stops) {
        // The list of points is stored by reference. Later changes to it show up when the command
        // is applied again.
        ShowStopsOnMapCommand command = new ShowStopsOnMapCommand(stops);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showStopsOnMap(stops);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showSelectedReferences(Set<Reference> notSet) {
        // The set is stored by reference under the name nonSet, and apply passes it to
        // showSelectedReferences.
        ShowReferenceErrorCommand command = new ShowReferenceErrorCommand(notSet);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showSelectedReferences(notSet);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showNotes(String preAuthMessage) {
        // The command is tagged as a pre-auth message, but its apply calls showNotes with this
        // string.
        ShowPreAuthMessageCommand command = new ShowPreAuthMessageCommand(preAuthMessage);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showNotes(preAuthMessage);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setConfirmEnabled(boolean visible) {
        // The argument is named visible and the command is named for references. The value still
        // reaches setConfirmEnabled unchanged, both now and on replay.
        BookingConfirmViewState.SetReferencesVisibleCommand command = new SetReferencesVisibleCommand(visible);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setConfirmEnabled(visible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setPriceVisible(boolean visible) {
        // The command is named for the passenger-and-extras section, but its apply calls
        // setPriceVisible with the same flag.
        BookingConfirmViewState.SetPassengerAndExtrasSectionVisibleCommand command = new SetPassengerAndExtrasSectionVisibleCommand(visible);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setPriceVisible(visible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showTitle(CharSequence formattedPrice) {
        // The command is named for a price, but its apply calls showTitle with the same
        // CharSequence. Any spans on the text are kept because the reference is stored as is.
        ShowBookingPriceCommand command = new ShowBookingPriceCommand(formattedPrice);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showTitle(formattedPrice);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setPassengersVisible(boolean contains) {
        SetPassengersVisibleCommand command = new SetPassengersVisibleCommand(contains);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setPassengersVisible(contains);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setServiceName(String noNotes) {
        // The argument is named noNotes and the command is named for notes, but its apply calls
        // setServiceName with this string.
        ShowBookingNotesCommand command = new ShowBookingNotesCommand(noNotes);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setServiceName(noNotes);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openTreeDSecureScreen(androidx.fragment.app.h supportFragmentManager) {
        // The fragment manager object is held inside the command for as long as the command itself
        // is kept.
        OpenTreeDSecureScreenCommand command = new OpenTreeDSecureScreenCommand(supportFragmentManager);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openTreeDSecureScreen(supportFragmentManager);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showPrompt(String name, String phone, String email) {
        // The command is named for the booker, but its apply calls showPrompt with name, phone and
        // email in this order.
        ShowBookerCommand command = new ShowBookerCommand(name, phone, email);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showPrompt(name, phone, email);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setExtrasAlertVisible(boolean visible) {
        SetExtrasAlertVisibleCommand command = new SetExtrasAlertVisibleCommand(visible);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setExtrasAlertVisible(visible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showBooking(Booking bookingDetails) {
        // The command is named for a confirmed booking, but its apply calls showBooking with the
        // same Booking.
        OpenConfirmedBookingCommand command = new OpenConfirmedBookingCommand(bookingDetails);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showBooking(bookingDetails);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showBookingPassengers(int passengersCount) {
        ShowBookingPassengersCommand command = new ShowBookingPassengersCommand(passengersCount);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showBookingPassengers(passengersCount);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showReferences(List<Reference> references, boolean canCancelBooking) {
        // The references list is stored by reference along with the flag. Both go to
        // showReferences on apply.
        BookingConfirmViewState.ShowBookingReferencesCommand command = new ShowBookingReferencesCommand(references, canCancelBooking);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showReferences(references, canCancelBooking);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openSecurityAddCreditCardActivity() {
        OpenSecurityAddCreditCardActivityCommand command = new OpenSecurityAddCreditCardActivityCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openSecurityAddCreditCardActivity();
        }

        mViewCommands.a(command);
    }

    @Override
    public void openBookerEditor(Passenger passenger) {
        BookingConfirmViewState.OpenBookerEditorCommand command = new OpenBookerEditorCommand(passenger);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openBookerEditor(passenger);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showRevertChangesBookingDialog(Booking booking) {
        BookingConfirmViewState.ShowRevertChangesBookingDialogCommand command = new ShowRevertChangesBookingDialogCommand(booking);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showRevertChangesBookingDialog(booking);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openAddCreditCardActivity() {
        OpenAddCreditCardActivityCommand command = new OpenAddCreditCardActivityCommand();

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openAddCreditCardActivity();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showBookingServicesSelector(Booking booking, List<BookingService> services) {
        BookingConfirmViewState.ShowBookingServicesSelectorCommand command = new ShowBookingServicesSelectorCommand(booking, services);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showBookingServicesSelector(booking, services);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openMethodOfPaymentSelector(PaymentMethod2 paymentMethod) {
        OpenMethodOfPaymentSelectorCommand command = new OpenMethodOfPaymentSelectorCommand(paymentMethod);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openMethodOfPaymentSelector(paymentMethod);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showBookingSummary(Booking booking, boolean canCancelBooking) {
        // The command is named for a promo selector, but its apply calls showBookingSummary with
        // the same booking and flag.
        OpenPromoSelectorCommand command = new OpenPromoSelectorCommand(booking, canCancelBooking);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showBookingSummary(booking, canCancelBooking);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showRoutes(List<LatLng> replaceRoute, List<LatLng> returnRoute) {
        // Both route lists are stored by reference. The first one, named replaceRoute here,
        // becomes the route field and is passed first on apply.
        ShowBookingRouteCommand command = new ShowBookingRouteCommand(replaceRoute, returnRoute);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showRoutes(replaceRoute, returnRoute);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showError(BookingException exception) {
        com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmViewState.ShowErrorCommand command = new ShowErrorCommand(exception);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showError(exception);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setEditEnabled(boolean visible) {
        // The argument is named visible and the command is named for booking extras, but the value
        // reaches setEditEnabled.
        BookingConfirmViewState.SetBookingExtrasVisibleCommand command = new SetBookingExtrasVisibleCommand(visible);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.setEditEnabled(visible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showBookingExtras(Spannable priceAndExtras) {
        // The Spannable is stored by reference. Spans added or removed later are visible on the
        // next apply.
        BookingConfirmViewState.ShowBookingExtrasCommand command = new ShowBookingExtrasCommand(priceAndExtras);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showBookingExtras(priceAndExtras);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openStopEditor(Booking mInitialBooking, BookingStop stopToOpen, int currentIndex, boolean canUseEasyPinPointer) {
        // The four arguments are kept in call order. apply calls openStopEditor, although the
        // command is named for a stop selector.
        BookingConfirmViewState.OpenStopSelectorCommand command = new OpenStopSelectorCommand(mInitialBooking, stopToOpen, currentIndex, canUseEasyPinPointer);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.openStopEditor(mInitialBooking, stopToOpen, currentIndex, canUseEasyPinPointer);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showNonModalError(BookingException exception) {
        com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmViewState.ShowNonModalErrorCommand command = new ShowNonModalErrorCommand(exception);

        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ConfirmBookingView view : this.mViews) {
            view.showNonModalError(exception);
        }

        mViewCommands.a(command);
    }

    /**
     * Every command is a non-static inner class, so each instance holds a reference to this
     * BookingConfirmViewState. All commands pass the same d.a.a.l.d.b_2 class to the superclass,
     * and each passes its own tag string.
     */
    public class ShowRevertChangesBookingDialogCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Booking booking;

        ShowRevertChangesBookingDialogCommand(Booking booking) {
            // The tag string matches the view method name here. For many other commands it does
            // not, so look commands up by class rather than by method name.
            super("showRevertChangesBookingDialog", d.a.a.l.d.b_2.class);
            this.booking = booking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showRevertChangesBookingDialog(booking);
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", d.a.a.l.d.b_2.class);
            this.exception = exception;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class ShowBookingServicesSelectorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Booking booking;
        public final List<BookingService> services;

        ShowBookingServicesSelectorCommand(Booking booking, List<BookingService> services) {
            super("showBookingServicesSelector", d.a.a.l.d.b_2.class);
            this.booking = booking;
            this.services = services;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showBookingServicesSelector(booking, services);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowLandingOptionVisibleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean visible;
        public final String message;

        ShowLandingOptionVisibleCommand(boolean visible, String message) {
            super("showLandingOptionVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
            this.message = message;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showLandingOptionVisible(visible, message);
        }
    }

    public class OpenExtrasSelectorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Booking booking;

        OpenExtrasSelectorCommand(Booking booking) {
            super("openExtrasSelector", d.a.a.l.d.b_2.class);
            this.booking = booking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openExtrasSelector(booking);
        }
    }

    public class OpenAddCreditCardActivityCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        OpenAddCreditCardActivityCommand() {
            super("openAddCreditCardActivity", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openAddCreditCardActivity();
        }
    }

    public class HideProgressCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowReferenceErrorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        /**
         * The field is spelled nonSet, while the caller's parameter is notSet. It is the same set
         * either way.
         */
        public final Set<Reference> nonSet;

        ShowReferenceErrorCommand(Set<Reference> nonSet) {
            super("showReferenceError", d.a.a.l.d.b_2.class);
            this.nonSet = nonSet;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showSelectedReferences(nonSet);
        }
    }

    public class ShowBookingReferencesCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final List<Reference> references;
        public final boolean canCancelBooking;

        ShowBookingReferencesCommand(List<Reference> references, boolean canCancelBooking) {
            super("showBookingReferences", d.a.a.l.d.b_2.class);
            this.references = references;
            this.canCancelBooking = canCancelBooking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showReferences(references, canCancelBooking);
        }
    }

    public class SetPickupTimeEnabledCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean enabled;

        SetPickupTimeEnabledCommand(boolean enabled) {
            super("setPickupTimeEnabled", d.a.a.l.d.b_2.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPickupTimeEnabled(enabled);
        }
    }

    public class SetBookingExtrasVisibleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean visible;

        SetBookingExtrasVisibleCommand(boolean visible) {
            // The tag is "setBookingExtrasVisible", but apply calls setEditEnabled.
            super("setBookingExtrasVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setEditEnabled(visible);
        }
    }

    public class SetReferencesVisibleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean visible;

        SetReferencesVisibleCommand(boolean visible) {
            // The tag is "setReferencesVisible", but apply calls setConfirmEnabled.
            super("setReferencesVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setConfirmEnabled(visible);
        }
    }

    public class OpenNotesEditorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final String notes;

        OpenNotesEditorCommand(String notes) {
            super("openNotesEditor", d.a.a.l.d.b_2.class);
            this.notes = notes;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openNotesEditor(notes);
        }
    }

    public class SetPassengersVisibleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean visible;

        SetPassengersVisibleCommand(boolean visible) {
            super("setPassengersVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPassengersVisible(visible);
        }
    }

    public class SetPayByLoyaltyCardVisibleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean visible;

        SetPayByLoyaltyCardVisibleCommand(boolean visible) {
            super("setPayByLoyaltyCardVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPayByLoyaltyCardVisible(visible);
        }
    }

    public class ShowBookerCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final String name;
        public final String phone;
        public final String email;

        ShowBookerCommand(String name, String phone, String email) {
            super("showBooker", d.a.a.l.d.b_2.class);
            this.name = name;
            this.phone = phone;
            this.email = email;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showPrompt(name, phone, email);
        }
    }

    public class OpenBookerEditorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Passenger passenger;

        OpenBookerEditorCommand(Passenger passenger) {
            super("openBookerEditor", d.a.a.l.d.b_2.class);
            this.passenger = passenger;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openBookerEditor(passenger);
        }
    }

    public class OpenStopSelectorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Booking mInitialBooking;
        public final BookingStop stopToOpen;
        public final int currentIndex;
        public final boolean canUseEasyPinPointer;

        OpenStopSelectorCommand(Booking mInitialBooking, BookingStop stopToOpen, int currentIndex, boolean canUseEasyPinPointer) {
            super("openStopSelector", d.a.a.l.d.b_2.class);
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

    public class HideProgressDialogCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    public class ShowAddPromoButtonCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean refreshEnabled;

        ShowAddPromoButtonCommand(boolean refreshEnabled) {
            // The tag is "showAddPromoButton", but apply calls setRefreshEnabled.
            super("showAddPromoButton", d.a.a.l.d.b_2.class);
            this.refreshEnabled = refreshEnabled;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setRefreshEnabled(refreshEnabled);
        }
    }

    public class ShowBookingExtrasCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Spannable priceAndExtras;

        ShowBookingExtrasCommand(Spannable priceAndExtras) {
            super("showBookingExtras", d.a.a.l.d.b_2.class);
            this.priceAndExtras = priceAndExtras;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showBookingExtras(priceAndExtras);
        }
    }

    public class OpenPayByLoyaltyCardScreenCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final LoyaltyCard selectedLoyaltyCard;

        public final double bookingPrice;

        public final double amountReservedForCredits;

        OpenPayByLoyaltyCardScreenCommand(LoyaltyCard selectedLoyaltyCard, double bookingPrice, double amountReservedForCredits) {
            super("openPayByLoyaltyCardScreen", d.a.a.l.d.b_2.class);
            this.selectedLoyaltyCard = selectedLoyaltyCard;
            this.bookingPrice = bookingPrice;
            this.amountReservedForCredits = amountReservedForCredits;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openPayByLoyaltyCardScreen(selectedLoyaltyCard, bookingPrice, amountReservedForCredits);
        }
    }

    public class OpenTreeDSecureScreenCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final androidx.fragment.app.h supportFragmentManager;

        OpenTreeDSecureScreenCommand(androidx.fragment.app.h supportFragmentManager) {
            super("openTreeDSecureScreen", d.a.a.l.d.b_2.class);
            this.supportFragmentManager = supportFragmentManager;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openTreeDSecureScreen(supportFragmentManager);
        }
    }

    public class ShowBookingStopsCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final List<BookingStop> stops;
        public final boolean useReversedStops;

        ShowBookingStopsCommand(List<BookingStop> stops, boolean useReversedStops) {
            super("showBookingStops", d.a.a.l.d.b_2.class);
            this.stops = stops;
            this.useReversedStops = useReversedStops;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showStops(stops, useReversedStops);
        }
    }

    public class SetPromoSectionVisibleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean autoConfirm;

        SetPromoSectionVisibleCommand(boolean autoConfirm) {
            // The tag is "setPromoSectionVisible", but apply calls setAutoConfirm.
            super("setPromoSectionVisible", d.a.a.l.d.b_2.class);
            this.autoConfirm = autoConfirm;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setAutoConfirm(autoConfirm);
        }
    }

    public class ShowPreAuthMessageCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final String preAuthMessage;

        ShowPreAuthMessageCommand(String preAuthMessage) {
            // The tag is "showPreAuthMessage", but apply calls showNotes.
            super("showPreAuthMessage", d.a.a.l.d.b_2.class);
            this.preAuthMessage = preAuthMessage;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showNotes(preAuthMessage);
        }
    }

    public class ShowNonModalErrorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final BookingException error;

        ShowNonModalErrorCommand(BookingException error) {
            super("showNonModalError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showNonModalError(error);
        }
    }

    public class ShowPassengersAndExtrasTitleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final String title;

        ShowPassengersAndExtrasTitleCommand(String title) {
            super("showPassengersAndExtrasTitle", d.a.a.l.d.b_2.class);
            this.title = title;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showPassengersAndExtrasTitle(title);
        }
    }

    public class ShowStopsOnMapCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final List<LatLng> stops;

        ShowStopsOnMapCommand(List<LatLng> stops) {
            super("showStopsOnMap", d.a.a.l.d.b_2.class);
            this.stops = stops;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showStopsOnMap(stops);
        }
    }

    public class ShowBookingPriceCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final CharSequence price;

        ShowBookingPriceCommand(CharSequence price) {
            // The tag is "showBookingPrice", but apply calls showTitle.
            super("showBookingPrice", d.a.a.l.d.b_2.class);
            this.price = price;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showTitle(price);
        }
    }

    public class SetPassengerAndExtrasSectionVisibleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean visible;

        SetPassengerAndExtrasSectionVisibleCommand(boolean visible) {
            // The tag is "setPassengerAndExtrasSectionVisible", but apply calls setPriceVisible.
            super("setPassengerAndExtrasSectionVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPriceVisible(visible);
        }
    }

    public class SetExtrasAlertVisibleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean visible;

        SetExtrasAlertVisibleCommand(boolean visible) {
            super("setExtrasAlertVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setExtrasAlertVisible(visible);
        }
    }

    public class SetAddExtrasVisibleCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final boolean visible;

        SetAddExtrasVisibleCommand(boolean visible) {
            super("setAddExtrasVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setAddExtrasVisible(visible);
        }
    }

    public class CancelCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        CancelCommand() {
            super("cancel", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.cancel();
        }
    }

    public class OnNoErrorsCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        OnNoErrorsCommand() {
            // The tag is "onNoErrors", but apply calls finishScreen.
            super("onNoErrors", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.finishScreen();
        }
    }

    public class OpenSecurityAddCreditCardActivityCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        OpenSecurityAddCreditCardActivityCommand() {
            super("openSecurityAddCreditCardActivity", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openSecurityAddCreditCardActivity();
        }
    }

    public class ShowProgressDialogCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showProgressDialog();
        }
    }

    public class SetToolbarTextCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final String drop;

        SetToolbarTextCommand(String drop) {
            // The tag is "setToolbarText", but apply calls setDropAddress.
            super("setToolbarText", d.a.a.l.d.b_2.class);
            this.drop = drop;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setDropAddress(drop);
        }
    }

    public class OpenPickupTimeSelectorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final BookingDate currentDate;
        public final BookingStop stop;
        public final int position;
        public final long giveTime;
        public final boolean checkTime;
        public final String title;

        OpenPickupTimeSelectorCommand(BookingDate currentDate, BookingStop stop, int position, long giveTime, boolean checkTime, String title) {
            super("openPickupTimeSelector", d.a.a.l.d.b_2.class);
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

    public class OpenReferenceSelectorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Reference reference;

        OpenReferenceSelectorCommand(Reference reference) {
            super("openReferenceSelector", d.a.a.l.d.b_2.class);
            this.reference = reference;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openReferenceSelector(reference);
        }
    }

    public class OpenAddMissingStopSelectorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Booking booking;
        public final BookingStop stop;
        public final int stopIndex;

        OpenAddMissingStopSelectorCommand(Booking booking, BookingStop stop, int stopIndex) {
            // The tag is "openAddMissingStopSelector", but apply calls showStopChange.
            super("openAddMissingStopSelector", d.a.a.l.d.b_2.class);
            this.booking = booking;
            this.stop = stop;
            this.stopIndex = stopIndex;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showStopChange(booking, stop, stopIndex);
        }
    }

    public class ShowPromoCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Voucher voucher;

        ShowPromoCommand(Voucher voucher) {
            // The tag is "showPromo", but apply calls showVoucher.
            super("showPromo", d.a.a.l.d.b_2.class);
            this.voucher = voucher;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showVoucher(voucher);
        }
    }

    public class OpenPassengersEditorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final int adults;
        public final int children;

        OpenPassengersEditorCommand(int adults, int children) {
            super("openPassengersEditor", d.a.a.l.d.b_2.class);
            this.adults = adults;
            this.children = children;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openPassengersEditor(adults, children);
        }
    }

    public class ClearRouteCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        ClearRouteCommand() {
            super("clearRoute", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.clearRoute();
        }
    }

    public class OpenTransferDetailsScreenCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        /**
         * This field holds the transfer id string passed to openTransferDetailsScreen, despite its
         * name. currentDate holds the Date argument.
         */
        public final String date;
        public final Date currentDate;

        OpenTransferDetailsScreenCommand(String date, Date currentDate) {
            super("openTransferDetailsScreen", d.a.a.l.d.b_2.class);
            this.date = date;
            this.currentDate = currentDate;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // The argument order here must match the order in which openTransferDetailsScreen was
            // called, so the id goes first and the Date second.
            mvpView.openTransferDetailsScreen(date, currentDate);
        }
    }

    public class OpenPromoSelectorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Booking booking;
        public final boolean canCancelBooking;

        OpenPromoSelectorCommand(Booking booking, boolean canCancelBooking) {
            // The tag is "openPromoSelector", but apply calls showBookingSummary.
            super("openPromoSelector", d.a.a.l.d.b_2.class);
            this.booking = booking;
            this.canCancelBooking = canCancelBooking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showBookingSummary(booking, canCancelBooking);
        }
    }

    public class ShowBookingRouteCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final List<LatLng> route;
        public final List<LatLng> returnRoute;

        ShowBookingRouteCommand(List<LatLng> route, List<LatLng> returnRoute) {
            super("showBookingRoute", d.a.a.l.d.b_2.class);
            this.route = route;
            this.returnRoute = returnRoute;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showRoutes(route, returnRoute);
        }
    }

    public class ShowBookingServiceCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final String serviceName;
        public final String serviceDescription;

        ShowBookingServiceCommand(String serviceName, String serviceDescription) {
            // The tag is "showBookingService", but apply calls showContactDetails.
            super("showBookingService", d.a.a.l.d.b_2.class);
            this.serviceName = serviceName;
            this.serviceDescription = serviceDescription;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showContactDetails(serviceName, serviceDescription);
        }
    }

    public class ShowBookingNotesCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final String notes;

        ShowBookingNotesCommand(String notes) {
            // The tag is "showBookingNotes", but apply calls setServiceName.
            super("showBookingNotes", d.a.a.l.d.b_2.class);
            this.notes = notes;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setServiceName(notes);
        }
    }

    public class OpenMethodOfPaymentSelectorCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final PaymentMethod2 paymentMethod;

        OpenMethodOfPaymentSelectorCommand(PaymentMethod2 paymentMethod) {
            super("openMethodOfPaymentSelector", d.a.a.l.d.b_2.class);
            this.paymentMethod = paymentMethod;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openMethodOfPaymentSelector(paymentMethod);
        }
    }

    public class PerformCallCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        PerformCallCommand() {
            super("performCall", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.performCall();
        }
    }

    public class OpenConfirmedBookingCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final Booking booking;

        OpenConfirmedBookingCommand(Booking booking) {
            // The tag is "openConfirmedBooking", but apply calls showBooking.
            super("openConfirmedBooking", d.a.a.l.d.b_2.class);
            this.booking = booking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showBooking(booking);
        }
    }

    public class ShowBookingPassengersCommand extends d.a.a.l.b_2<ConfirmBookingView> {
        public final int passengersCount;

        ShowBookingPassengersCommand(int passengersCount) {
            super("showBookingPassengers", d.a.a.l.d.b_2.class);
            this.passengersCount = passengersCount;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showBookingPassengers(passengersCount);
        }
    }
}
