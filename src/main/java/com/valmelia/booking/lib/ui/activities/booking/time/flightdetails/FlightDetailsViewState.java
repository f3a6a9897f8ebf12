package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.FlightStatus;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.Date;

/**
 * Records each view call as a command and replays it on every attached view.
 */
public class FlightDetailsViewState extends MvpViewState<FlightDetailsView> implements FlightDetailsView {

    /**
     * Pattern shared by every method below: record the command, stop if no view is attached,
     * forward the call to each attached view, then pass the command to the second queue step.
     */
    @Override
    public void showDepartureAirport(String aptId, boolean visible) {
        ShowDepartureAirportCommand showDepartureAirportCommand = new ShowDepartureAirportCommand(aptId, visible);
        mViewCommands.b(showDepartureAirportCommand);

        // With no attached views the command stays recorded and nothing else happens; it is only
        // replayed later.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showDepartureAirport(aptId, visible);
        }
        // Runs only after all views received the call; an early return skips it.
        mViewCommands.a(showDepartureAirportCommand);
    }

    @Override
    public void showFlightInfo(String flightNumber, Date date, FlightStatus flightStatus, Address depAddress, String depAirport, int delay) {
        // The local variable shares its name with its class; inside this method the name refers to
        // the variable.
        OnFlightDateSelectedCommand OnFlightDateSelectedCommand = new OnFlightDateSelectedCommand(flightNumber, date, flightStatus, depAddress, depAirport, delay);
        mViewCommands.b(OnFlightDateSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showFlightInfo(flightNumber, date, flightStatus, depAddress, depAirport, delay);
        }
        mViewCommands.a(OnFlightDateSelectedCommand);
    }

    @Override
    public void showFlightNumber(String flightNumber) {
        SetFlightNumberCommand setFlightNumberCommand = new SetFlightNumberCommand(flightNumber);
        mViewCommands.b(setFlightNumberCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showFlightNumber(flightNumber);
        }
        mViewCommands.a(setFlightNumberCommand);
    }

    @Override
    public void selectDateIndex(int index) {
        SetPickerCurrentItemCommand setPickerCurrentItemCommand = new SetPickerCurrentItemCommand(index);
        mViewCommands.b(setPickerCurrentItemCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.selectDateIndex(index);
        }
        mViewCommands.a(setPickerCurrentItemCommand);
    }

    @Override
    public void showUnavailable() {
        ShowUnavailableErrorCommand showUnavailableErrorCommand = new ShowUnavailableErrorCommand();
        mViewCommands.b(showUnavailableErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showUnavailable();
        }
        mViewCommands.a(showUnavailableErrorCommand);
    }

    @Override
    public void hideDates() {
        // The command for hideDates is named HideErrorCommand; its apply calls hideDates, so the
        // name does not match the behaviour.
        HideErrorCommand hideErrorCommand = new HideErrorCommand();
        mViewCommands.b(hideErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.hideDates();
        }
        mViewCommands.a(hideErrorCommand);
    }

    @Override
    public void showBookingException(BookingException bookingException) {
        ShowModalErrorCommand showModalErrorCommand = new ShowModalErrorCommand(bookingException);
        mViewCommands.b(showModalErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showBookingException(bookingException);
        }
        mViewCommands.a(showModalErrorCommand);
    }

    @Override
    public void setButtonsEnabled(boolean visible) {
        SetSelectEnabledCommand setSelectEnabledCommand = new SetSelectEnabledCommand(visible);
        mViewCommands.b(setSelectEnabledCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.setButtonsEnabled(visible);
        }
        mViewCommands.a(setSelectEnabledCommand);
    }

    @Override
    public void showState(FlightDatesViewState landingTimeVisible) {
        SetLandingTimeVisibleCommand setLandingTimeVisibleCommand = new SetLandingTimeVisibleCommand(landingTimeVisible);
        mViewCommands.b(setLandingTimeVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showState(landingTimeVisible);
        }
        mViewCommands.a(setLandingTimeVisibleCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.b(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.a(hideProgressCommand);
    }

    @Override
    public void showWarning(String title, String message, String cancel) {
        ShowWarningCommand showWarningCommand = new ShowWarningCommand(title, message, cancel);
        mViewCommands.b(showWarningCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showWarning(title, message, cancel);
        }
        mViewCommands.a(showWarningCommand);
    }

    @Override
    public void hideErrors() {
        // hideErrors is recorded as ClearFocusCommand, and its apply calls hideErrors.
        ClearFocusCommand clearFocusCommand = new ClearFocusCommand();
        mViewCommands.b(clearFocusCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.hideErrors();
        }
        mViewCommands.a(clearFocusCommand);
    }

    @Override
    public void onLoadingFinished() {
        HideFlightDatesProgressCommand hideFlightDatesProgressCommand = new HideFlightDatesProgressCommand();
        mViewCommands.b(hideFlightDatesProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.onLoadingFinished();
        }
        mViewCommands.a(hideFlightDatesProgressCommand);
    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        mViewCommands.b(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showError(error);
        }
        mViewCommands.a(showErrorCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.b(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showProgress();
        }
        mViewCommands.a(showProgressCommand);
    }

    @Override
    public void showNoFlightDates() {
        // showNoFlightDates is recorded as ShowFlightDatesProgressCommand, and its apply calls
        // showNoFlightDates.
        ShowFlightDatesProgressCommand showFlightDatesProgressCommand = new ShowFlightDatesProgressCommand();
        mViewCommands.b(showFlightDatesProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showNoFlightDates();
        }
        mViewCommands.a(showFlightDatesProgressCommand);
    }

    /**
     * Each command keeps the arguments of its call so the identical call can be replayed on a view
     * that attaches later.
     */
    public class ShowErrorCommand extends ViewCommand<FlightDetailsView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // The string tag names the command; every command here passes the same strategy class.
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showError(error);
        }
    }

    public class HideProgressCommand extends ViewCommand<FlightDetailsView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<FlightDetailsView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowUnavailableErrorCommand extends ViewCommand<FlightDetailsView> {
        ShowUnavailableErrorCommand() {
            super("showUnavailableError", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showUnavailable();
        }
    }

    public class ClearFocusCommand extends ViewCommand<FlightDetailsView> {
        ClearFocusCommand() {
            super("clearFocus", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.hideErrors();
        }
    }

    public class ShowModalErrorCommand extends ViewCommand<FlightDetailsView> {
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showBookingException(error);
        }
    }

    public class HideErrorCommand extends ViewCommand<FlightDetailsView> {
        HideErrorCommand() {
            super("hideError", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.hideDates();
        }
    }

    public class ShowFlightDatesProgressCommand extends ViewCommand<FlightDetailsView> {
        ShowFlightDatesProgressCommand() {
            super("showFlightDatesProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showNoFlightDates();
        }
    }

    public class HideFlightDatesProgressCommand extends ViewCommand<FlightDetailsView> {
        HideFlightDatesProgressCommand() {
            super("hideFlightDatesProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.onLoadingFinished();
        }
    }

    /**
     * The third argument, named cancel in showWarning, is stored as details and passed back in the
     * same position.
     */
    public class ShowWarningCommand extends ViewCommand<FlightDetailsView> {
        public final String title;
        public final String message;
        public final String details;

        ShowWarningCommand(String title, String message, String details) {
            super("showWarning", d.a.a.l.d.b_2.class);
            this.title = title;
            this.message = message;
            this.details = details;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showWarning(title, message, details);
        }

    }

    public class SetPickerCurrentItemCommand extends ViewCommand<FlightDetailsView> {
        public final int item;

        SetPickerCurrentItemCommand(int item) {
            super("setPickerCurrentItem", d.a.a.l.d.b_2.class);
            this.item = item;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.selectDateIndex(item);
        }
    }

    public class SetFlightNumberCommand extends ViewCommand<FlightDetailsView> {
        public final String flightNumber;

        SetFlightNumberCommand(String flightNumber) {
            super("setFlightNumber", d.a.a.l.d.b_2.class);
            this.flightNumber = flightNumber;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showFlightNumber(flightNumber);
        }
    }

    /**
     * Stores all six values from showFlightInfo in call order; apply passes them back unchanged.
     */
    public class OnFlightDateSelectedCommand extends ViewCommand<FlightDetailsView> {
        public final String flightNumber;
        public final Date date;
        public final FlightStatus flightStatus;
        public final Address address;
        public final String departureAirport;
        public final int flightDelay;

        OnFlightDateSelectedCommand(String flightNumber, Date date, FlightStatus flightStatus, Address address, String departureAirport, int delay) {
            super("onFlightDateSelected", d.a.a.l.d.b_2.class);
            this.flightNumber = flightNumber;
            this.date = date;
            this.flightStatus = flightStatus;
            this.address = address;
            this.departureAirport = departureAirport;
            this.flightDelay = delay;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showFlightInfo(flightNumber, date, flightStatus, address, departureAirport, flightDelay);
        }
    }

    public class SetSelectEnabledCommand extends ViewCommand<FlightDetailsView> {
        public final boolean enabled;

        SetSelectEnabledCommand(boolean enabled) {
            super("setSelectEnabled", d.a.a.l.d.b_2.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.setButtonsEnabled(enabled);
        }
    }

    /**
     * Holds a FlightDatesViewState despite the visibility naming and replays it through showState.
     */
    public class SetLandingTimeVisibleCommand extends ViewCommand<FlightDetailsView> {
        public final FlightDatesViewState visibility;

        SetLandingTimeVisibleCommand(FlightDatesViewState visible) {
            super("setLandingTimeVisible", d.a.a.l.d.b_2.class);
            this.visibility = visible;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showState(visibility);
        }
    }

    /**
     * Replays both the airport id and the visibility flag together, so they cannot be restored out
     * of step.
     */
    public class ShowDepartureAirportCommand extends ViewCommand<FlightDetailsView> {
        public final String airport;
        public final boolean visible;

        ShowDepartureAirportCommand(String airport, boolean visible) {
            super("showDepartureAirport", d.a.a.l.d.b_2.class);
            this.airport = airport;
            this.visible = visible;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showDepartureAirport(airport, visible);
        }
    }

}
