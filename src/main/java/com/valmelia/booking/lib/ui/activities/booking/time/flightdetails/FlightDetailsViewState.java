/*
 * Turns each FlightDetailsView call into a command object and keeps it so views attached later
 * receive it. Every method follows the same order: build the command, call
 * mViewCommands.beforeApply, return early if no view is attached, otherwise call the same method
 * on each attached view, then afterApply. Every command here uses AddToEndStrategy, so each call
 * is appended to the saved queue and a view attaching later gets the full history in call order.
 * Command names and tags do not always match the view method they replay; apply in each command
 * shows the method actually called.
 */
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
     * Records the airport id together with its visibility flag, so a replay restores both in one
     * call.
     */
    @Override
    public void showDepartureAirport(String aptId, boolean visible) {
        ShowDepartureAirportCommand showDepartureAirportCommand = new ShowDepartureAirportCommand(aptId, visible);
        // beforeApply lets AddToEndStrategy append the command to the saved queue before any view
        // is touched, so the command is kept even when nothing is attached right now.
        mViewCommands.beforeApply(showDepartureAirportCommand);

        // With no view attached the method returns here, skipping both the direct calls and
        // afterApply. The queued command still reaches the next view that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // Views already attached get the call directly, so the command is not replayed to them
        // again.
        for (FlightDetailsView view : mViews) {
            view.showDepartureAirport(aptId, visible);
        }
        // afterApply gives the strategy a second look once delivery is done; AddToEndStrategy
        // leaves the queue as it is.
        mViewCommands.afterApply(showDepartureAirportCommand);
    }

    /**
     * The six values are stored in the command in this order and handed back in the same order on
     * replay. depAddress is kept as address and delay as flightDelay.
     */
    @Override
    public void showFlightInfo(String flightNumber, Date date, FlightStatus flightStatus, Address depAddress, String depAirport, int delay) {
        OnFlightDateSelectedCommand OnFlightDateSelectedCommand = new OnFlightDateSelectedCommand(flightNumber, date, flightStatus, depAddress, depAirport, delay);
        mViewCommands.beforeApply(OnFlightDateSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showFlightInfo(flightNumber, date, flightStatus, depAddress, depAirport, delay);
        }
        mViewCommands.afterApply(OnFlightDateSelectedCommand);
    }

    /**
     * There is no null check on the flight number; whatever is passed is queued and replayed
     * unchanged.
     */
    @Override
    public void showFlightNumber(String flightNumber) {
        SetFlightNumberCommand setFlightNumberCommand = new SetFlightNumberCommand(flightNumber);
        mViewCommands.beforeApply(setFlightNumberCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showFlightNumber(flightNumber);
        }
        mViewCommands.afterApply(setFlightNumberCommand);
    }

    /**
     * The index is not range-checked here. Because every call is appended, a late view receives
     * each index in turn, ending with the latest one.
     */
    @Override
    public void selectDateIndex(int index) {
        SetPickerCurrentItemCommand setPickerCurrentItemCommand = new SetPickerCurrentItemCommand(index);
        mViewCommands.beforeApply(setPickerCurrentItemCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.selectDateIndex(index);
        }
        mViewCommands.afterApply(setPickerCurrentItemCommand);
    }

    /**
     * There are no arguments, but each call still adds another command, so three calls mean three
     * replays.
     */
    @Override
    public void showUnavailable() {
        ShowUnavailableErrorCommand showUnavailableErrorCommand = new ShowUnavailableErrorCommand();
        mViewCommands.beforeApply(showUnavailableErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showUnavailable();
        }
        mViewCommands.afterApply(showUnavailableErrorCommand);
    }

    /**
     * Queued as a HideErrorCommand, whose apply calls hideDates.
     */
    @Override
    public void hideDates() {
        HideErrorCommand hideErrorCommand = new HideErrorCommand();
        mViewCommands.beforeApply(hideErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.hideDates();
        }
        mViewCommands.afterApply(hideErrorCommand);
    }

    /**
     * The exception instance itself is stored, so every view, now and on replay, receives the same
     * object.
     */
    @Override
    public void showBookingException(BookingException bookingException) {
        ShowModalErrorCommand showModalErrorCommand = new ShowModalErrorCommand(bookingException);
        mViewCommands.beforeApply(showModalErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showBookingException(bookingException);
        }
        mViewCommands.afterApply(showModalErrorCommand);
    }

    /**
     * The flag arrives as visible and is stored as the command's enabled field; replay passes it
     * back to setButtonsEnabled.
     */
    @Override
    public void setButtonsEnabled(boolean visible) {
        SetSelectEnabledCommand setSelectEnabledCommand = new SetSelectEnabledCommand(visible);
        mViewCommands.beforeApply(setSelectEnabledCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.setButtonsEnabled(visible);
        }
        mViewCommands.afterApply(setSelectEnabledCommand);
    }

    /**
     * The FlightDatesViewState value is stored in SetLandingTimeVisibleCommand.visibility and
     * passed back unchanged to showState.
     */
    @Override
    public void showState(FlightDatesViewState landingTimeVisible) {
        SetLandingTimeVisibleCommand setLandingTimeVisibleCommand = new SetLandingTimeVisibleCommand(landingTimeVisible);
        mViewCommands.beforeApply(setLandingTimeVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showState(landingTimeVisible);
        }
        mViewCommands.afterApply(setLandingTimeVisibleCommand);
    }

    /**
     * Progress show and hide are both appended. For example, showProgress then hideProgress while
     * detached replays show and then hide, leaving the late view without progress.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(hideProgressCommand);
    }

    /**
     * The third argument, cancel, is stored in the command's details field and passed back in the
     * third position.
     */
    @Override
    public void showWarning(String title, String message, String cancel) {
        ShowWarningCommand showWarningCommand = new ShowWarningCommand(title, message, cancel);
        mViewCommands.beforeApply(showWarningCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showWarning(title, message, cancel);
        }
        mViewCommands.afterApply(showWarningCommand);
    }

    /**
     * Recorded as a ClearFocusCommand, whose apply calls hideErrors.
     */
    @Override
    public void hideErrors() {
        ClearFocusCommand clearFocusCommand = new ClearFocusCommand();
        mViewCommands.beforeApply(clearFocusCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.hideErrors();
        }
        mViewCommands.afterApply(clearFocusCommand);
    }

    /**
     * Recorded as a HideFlightDatesProgressCommand, whose apply calls onLoadingFinished.
     */
    @Override
    public void onLoadingFinished() {
        HideFlightDatesProgressCommand hideFlightDatesProgressCommand = new HideFlightDatesProgressCommand();
        mViewCommands.beforeApply(hideFlightDatesProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.onLoadingFinished();
        }
        mViewCommands.afterApply(hideFlightDatesProgressCommand);
    }

    /**
     * This is kept separate from showBookingException: each has its own command and view method,
     * even though both carry a BookingException.
     */
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showError(error);
        }
        mViewCommands.afterApply(showErrorCommand);
    }

    /**
     * Pairs with hideProgress; the queue keeps both in the order they were called.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(showProgressCommand);
    }

    /**
     * Recorded as a ShowFlightDatesProgressCommand, whose apply calls showNoFlightDates.
     */
    @Override
    public void showNoFlightDates() {
        ShowFlightDatesProgressCommand showFlightDatesProgressCommand = new ShowFlightDatesProgressCommand();
        mViewCommands.beforeApply(showFlightDatesProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FlightDetailsView view : mViews) {
            view.showNoFlightDates();
        }
        mViewCommands.afterApply(showFlightDatesProgressCommand);
    }

    /**
     * Each command is a non-static inner class, so it holds a reference to this view state. Its
     * public final fields keep the call's arguments unchanged until apply passes them back.
     */
    public class ShowErrorCommand extends ViewCommand<FlightDetailsView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // The first argument is the command's tag; the second selects the strategy class that
            // decides how the queue changes.
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showError(error);
        }
    }

    public class HideProgressCommand extends ViewCommand<FlightDetailsView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<FlightDetailsView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowUnavailableErrorCommand extends ViewCommand<FlightDetailsView> {
        ShowUnavailableErrorCommand() {
            super("showUnavailableError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showUnavailable();
        }
    }

    /**
     * The tag says clearFocus, but replay calls hideErrors.
     */
    public class ClearFocusCommand extends ViewCommand<FlightDetailsView> {
        ClearFocusCommand() {
            super("clearFocus", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.hideErrors();
        }
    }

    public class ShowModalErrorCommand extends ViewCommand<FlightDetailsView> {
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showBookingException(error);
        }
    }

    /**
     * The tag says hideError, but replay calls hideDates.
     */
    public class HideErrorCommand extends ViewCommand<FlightDetailsView> {
        HideErrorCommand() {
            super("hideError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.hideDates();
        }
    }

    /**
     * The tag names a flight-dates progress, but replay calls showNoFlightDates.
     */
    public class ShowFlightDatesProgressCommand extends ViewCommand<FlightDetailsView> {
        ShowFlightDatesProgressCommand() {
            super("showFlightDatesProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showNoFlightDates();
        }
    }

    /**
     * Replay calls onLoadingFinished.
     */
    public class HideFlightDatesProgressCommand extends ViewCommand<FlightDetailsView> {
        HideFlightDatesProgressCommand() {
            super("hideFlightDatesProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.onLoadingFinished();
        }
    }

    /**
     * details holds the value the view state received as cancel.
     */
    public class ShowWarningCommand extends ViewCommand<FlightDetailsView> {
        public final String title;
        public final String message;
        public final String details;

        ShowWarningCommand(String title, String message, String details) {
            super("showWarning", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.title = title;
            this.message = message;
            this.details = details;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showWarning(title, message, details);
        }

    }

    /**
     * item is the date index given to selectDateIndex.
     */
    public class SetPickerCurrentItemCommand extends ViewCommand<FlightDetailsView> {
        public final int item;

        SetPickerCurrentItemCommand(int item) {
            super("setPickerCurrentItem", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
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
            super("setFlightNumber", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.flightNumber = flightNumber;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showFlightNumber(flightNumber);
        }
    }

    /**
     * The tag says onFlightDateSelected, but replay calls showFlightInfo with all six stored
     * values.
     */
    public class OnFlightDateSelectedCommand extends ViewCommand<FlightDetailsView> {
        public final String flightNumber;
        public final Date date;
        public final FlightStatus flightStatus;
        public final Address address;
        public final String departureAirport;
        public final int flightDelay;

        OnFlightDateSelectedCommand(String flightNumber, Date date, FlightStatus flightStatus, Address address, String departureAirport, int delay) {
            super("onFlightDateSelected", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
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

    /**
     * enabled is the flag given to setButtonsEnabled.
     */
    public class SetSelectEnabledCommand extends ViewCommand<FlightDetailsView> {
        public final boolean enabled;

        SetSelectEnabledCommand(boolean enabled) {
            super("setSelectEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.setButtonsEnabled(enabled);
        }
    }

    /**
     * visibility is the FlightDatesViewState given to showState.
     */
    public class SetLandingTimeVisibleCommand extends ViewCommand<FlightDetailsView> {
        public final FlightDatesViewState visibility;

        SetLandingTimeVisibleCommand(FlightDatesViewState visible) {
            super("setLandingTimeVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visibility = visible;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showState(visibility);
        }
    }

    /**
     * airport and visible are the id and flag given to showDepartureAirport.
     */
    public class ShowDepartureAirportCommand extends ViewCommand<FlightDetailsView> {
        public final String airport;
        public final boolean visible;

        ShowDepartureAirportCommand(String airport, boolean visible) {
            super("showDepartureAirport", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.airport = airport;
            this.visible = visible;
        }

        @Override
        public void apply(FlightDetailsView mvpView) {
            mvpView.showDepartureAirport(airport, visible);
        }
    }

}
