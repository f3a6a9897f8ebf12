/*
 * Records each call made on the time-picker view as a command object and passes it on to every
 * attached TimePickerView2, so that a view attaching later can be brought to the same state. Each
 * interface method builds its matching inner command and gives it to mViewCommands.beforeApply. It
 * then calls the same method on each view in mViews and finishes with afterApply. Every command
 * uses AddToEndStrategy, so the queue keeps the calls in the order they were made. When a view
 * attaches, the library replays the queue by calling each command's apply, which repeats the
 * original call with the stored arguments.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;

import java.util.Calendar;
import java.util.Date;

/**
 * Despite its name it acts as a view state. It implements TimePickerView2 itself, so a caller uses
 * it in place of the real view, and these methods handle both delivery and recording.
 */
public class TimePickerPresenter extends com.arellomobile.mvp.viewstate.MvpViewState<TimePickerView2> implements TimePickerView2 {

    /**
     * Each method in this class follows the same five steps. A new method on TimePickerView2 needs
     * an override of this shape plus a command class of its own below.
     */
    @Override
    public void openExtraTime(int extraTime) {

        // The command captures the argument now, so the same call can be repeated later through
        // its apply method.
        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new OpenExtraTimeCommand(extraTime);

        // The call is recorded before the view check, so it is queued even when no view is
        // attached. Under AddToEndStrategy it is appended after any earlier command.
        mViewCommands.beforeApply(command);

        // With no view attached, nothing is shown now and the queued command is the only trace of
        // the call. afterApply is skipped in this case.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Every attached view receives the same call, in the iteration order of mViews.
        for (TimePickerView2 view : mViews) {
            view.openExtraTime(extraTime);
        }

        // Gives the strategy a turn after delivery. AddToEndStrategy leaves the command in the
        // queue, so it is replayed again on the next attach.
        mViewCommands.afterApply(command);

    }

    /**
     * Each call appends another command. Setting true and then false queues two commands, and
     * replay runs both, so the view ends with false.
     */
    @Override
    public void setExtraMinutesVisible(boolean visible) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new SetExtraMinutesVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setExtraMinutesVisible(visible);
        }

        mViewCommands.afterApply(command);

    }


    @Override
    public void setLinkToLandingVisible(boolean visible) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new SetLinkToLandingVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        // Returning here still leaves the command queued by the step above, so the link state is
        // not lost while no view is attached.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setLinkToLandingVisible(visible);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * The string goes to the view as given. It is not formatted or checked here.
     */
    @Override
    public void setCurrentPickupTime(String suggestedPickupTime) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new SetCurrentPickupTimeCommand(suggestedPickupTime);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setCurrentPickupTime(suggestedPickupTime);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * This command has no arguments. If setCurrentPickupTime("10:30") is followed by this call,
     * both commands stay queued, and a re-attached view receives them in that order and ends with
     * the time hidden.
     */
    @Override
    public void hideCurrentPickupTime() {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new HideCurrentPickupTimeCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.hideCurrentPickupTime();
        }

        mViewCommands.afterApply(command);

    }

    @Override
    public void setNowButtonVisible(boolean visible) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new SetNowButtonVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        // If no view is attached, the button state is applied only once a view attaches and the
        // queue is replayed.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setNowButtonVisible(visible);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * Five calls queue five commands. Replay runs all five in order, so the last value wins.
     */
    @Override
    public void setSelectButtonEnabled(boolean enabled) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new SetSelectButtonEnabledCommand(enabled);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setSelectButtonEnabled(enabled);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * The status text is shown again, unchanged, each time the queue is replayed.
     */
    @Override
    public void showFlightStatus(String status) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowFlightStatusCommand(status);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showFlightStatus(status);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * The details string is stored in the command as passed and reapplied on every replay.
     */
    @Override
    public void setFlightDetails(String details) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new SetFlightDetailsCommand(details);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setFlightDetails(details);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * The airport code is passed through untouched. Any shortening or lookup happens before this
     * call.
     */
    @Override
    public void showDepartureAirport(String airportCode) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowDepartureAirportCommand(airportCode);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showDepartureAirport(airportCode);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * The stop and date references are stored directly, with no copy made. A replay therefore sees
     * the Date as it is at replay time.
     */
    @Override
    public void openFlightDetails(BookingStop stop, Date date) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new OpenFlightDetailsCommand(stop, date);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.openFlightDetails(stop, date);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * The warning stays queued, so each re-attached view shows the same message again.
     */
    @Override
    public void showWarning(String message) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowWarningCommand(message);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showWarning(message);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * The address name and both coordinates are captured together in one command, so a replay
     * restores them as a single set.
     */
    @Override
    public void showAddress(String addressName, double latitude, double longitude) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowAddressCommand(addressName, latitude, longitude);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showAddress(addressName, latitude, longitude);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * This call carries no arguments. Its command only repeats the call on replay.
     */
    @Override
    public void showFlightDetails() {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowFlightDetailsCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showFlightDetails();
        }

        mViewCommands.afterApply(command);

    }

    /**
     * This call is separate from setLinkToLandingVisible. Each has its own command, and both are
     * kept in the queue.
     */
    @Override
    public void setLinkToLandingActivated(boolean activated) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new SetLinkToLandingActivatedCommand(activated);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setLinkToLandingActivated(activated);
        }

        mViewCommands.afterApply(command);

    }

    @Override
    public void hideProgress() {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new HideProgressCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);

    }

    /**
     * The three Calendar objects are stored by reference. A change made to one of them after this
     * call shows up when the command is replayed.
     */
    @Override
    public void showBookingDate(Calendar min, Calendar selected, Calendar max) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowBookingDateCommand(min, selected, max);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showBookingDate(min, selected, max);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * Like the other visibility setters, every call adds a command, and replay ends with the last
     * value given.
     */
    @Override
    public void setFlightStatusVisible(boolean visible) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new SetFlightStatusVisibleCommand(visible);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setFlightStatusVisible(visible);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * This method is inherited through ProgressView, like showProgress and hideProgress. It takes
     * the BookingException object itself and keeps it in the queue.
     */
    @Override
    public void showError(BookingException error) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowErrorCommand(error);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * If showProgress is followed by hideProgress, two commands are queued. Replay runs both, so a
     * re-attached view ends with the progress hidden.
     */
    @Override
    public void showProgress() {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowProgressCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);

    }

    /**
     * Both arguments travel together in one command and are passed to the view in the same order.
     */
    @Override
    public void showErrorWithFlag(BookingException error, boolean hasPickupTime) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowErrorWithFlagCommand(error, hasPickupTime);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showErrorWithFlag(error, hasPickupTime);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * Because this call is queued like the others, a re-attached view runs it again during replay.
     */
    @Override
    public void showTimePicker() {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new ShowTimePickerCommand();

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showTimePicker();
        }

        mViewCommands.afterApply(command);

    }

    /**
     * All six arguments are captured in one command, so a replay repeats the selection exactly as
     * first delivered.
     */
    @Override
    public void onPickupTimeSelect(BookingDate bookingDate, int type, boolean showSecondsHidden, String formattedTime, BookingStop departureStop, String formattedDate) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new OnPickupTimeSelectCommand(bookingDate, type, showSecondsHidden, formattedTime, departureStop, formattedDate);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.onPickupTimeSelect(bookingDate, type, showSecondsHidden, formattedTime, departureStop, formattedDate);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * This is the last forwarding method. It follows the same record, check, deliver and finish
     * order as every method above.
     */
    @Override
    public void setExtraMinutes(String text) {

        com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> command = new SetExtraMinutesCommand(text);

        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setExtraMinutes(text);
        }

        mViewCommands.afterApply(command);

    }

    /**
     * A non-static inner class, so each instance holds a reference to this view state. Its
     * constructor is package-private, so only code in this package can create one.
     */
    public class OpenExtraTimeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final int extraTime;

        OpenExtraTimeCommand(int extraTime) {
            // The first argument is the command's tag. AddToEndStrategy decides how the command
            // joins the queue and appends it every time.
            super("openExtraTime", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.extraTime = extraTime;
        }

        /**
         * The library calls this during replay. It repeats the original call with the value
         * captured in the constructor.
         */
        @Override
        public void apply(TimePickerView2 view) {
            view.openExtraTime(extraTime);
        }

    }

    public class SetExtraMinutesVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final boolean extraMinutesVisible;

        SetExtraMinutesVisibleCommand(boolean extraMinutesVisible) {
            super("setExtraMinutesVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.extraMinutesVisible = extraMinutesVisible;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setExtraMinutesVisible(extraMinutesVisible);
        }

    }

    public class SetLinkToLandingVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final boolean visible;

        SetLinkToLandingVisibleCommand(boolean visible) {
            super("setLinkToLandingVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setLinkToLandingVisible(visible);
        }

    }

    public class SetCurrentPickupTimeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final String time;

        SetCurrentPickupTimeCommand(String time) {
            super("setCurrentPickupTime", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.time = time;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setCurrentPickupTime(time);
        }

    }

    /**
     * This command carries no state. Replay only invokes hideCurrentPickupTime again.
     */
    public class HideCurrentPickupTimeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        HideCurrentPickupTimeCommand() {
            super("hideCurrentPickupTime", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.hideCurrentPickupTime();
        }

    }

    public class SetNowButtonVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final boolean visible;

        SetNowButtonVisibleCommand(boolean visible) {
            super("setNowButtonVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setNowButtonVisible(visible);
        }

    }

    public class SetSelectButtonEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final boolean enabled;

        SetSelectButtonEnabledCommand(boolean enabled) {
            super("setSelectButtonEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setSelectButtonEnabled(enabled);
        }

    }

    public class ShowFlightStatusCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final String status;

        ShowFlightStatusCommand(String status) {
            super("showFlightStatus", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showFlightStatus(status);
        }

    }

    public class SetFlightDetailsCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final String details;

        SetFlightDetailsCommand(String details) {
            super("setFlightDetails", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.details = details;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setFlightDetails(details);
        }

    }

    public class ShowDepartureAirportCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final String airport;

        ShowDepartureAirportCommand(String airport) {
            super("showDepartureAirport", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.airport = airport;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showDepartureAirport(airport);
        }

    }

    /**
     * Both fields hold the references given to the constructor. They are final, but the Date they
     * point to can still change.
     */
    public class OpenFlightDetailsCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final BookingStop stop;
        public final Date date;

        OpenFlightDetailsCommand(BookingStop stop, Date date) {
            super("openFlightDetails", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.stop = stop;
            this.date = date;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.openFlightDetails(stop, date);
        }

    }

    public class ShowWarningCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final String warning;

        ShowWarningCommand(String warning) {
            super("showWarning", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.warning = warning;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showWarning(warning);
        }

    }

    /**
     * The three values are final and fixed when the command is built. apply passes them in their
     * original order.
     */
    public class ShowAddressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final String address;
        public final double latitude;
        public final double longitude;

        ShowAddressCommand(String address, double latitude, double longitude) {
            super("showAddress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showAddress(address, latitude, longitude);
        }

    }

    public class ShowFlightDetailsCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        ShowFlightDetailsCommand() {
            super("showFlightDetails", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showFlightDetails();
        }

    }

    public class SetLinkToLandingActivatedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final boolean activated;

        SetLinkToLandingActivatedCommand(boolean activated) {
            super("setLinkToLandingActivated", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.activated = activated;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setLinkToLandingActivated(activated);
        }

    }

    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.hideProgress();
        }

    }

    /**
     * The Calendar fields are final references to mutable objects, so replay uses their contents
     * as they stand at that time.
     */
    public class ShowBookingDateCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final Calendar minDate;
        public final Calendar selectedDate;
        public final Calendar maxDate;

        ShowBookingDateCommand(Calendar minDate, Calendar selectedDate, Calendar maxDate) {
            super("showBookingDate", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.minDate = minDate;
            this.selectedDate = selectedDate;
            this.maxDate = maxDate;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showBookingDate(minDate, selectedDate, maxDate);
        }

    }

    public class SetFlightStatusVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final boolean visible;

        SetFlightStatusVisibleCommand(boolean visible) {
            super("setFlightStatusVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setFlightStatusVisible(visible);
        }

    }

    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showError(error);
        }

    }

    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showProgress();
        }

    }

    public class ShowErrorWithFlagCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final BookingException error;
        public final boolean hasPickupTime;

        ShowErrorWithFlagCommand(BookingException error, boolean hasPickupTime) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
            this.hasPickupTime = hasPickupTime;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showErrorWithFlag(error, hasPickupTime);
        }

    }

    public class ShowTimePickerCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        ShowTimePickerCommand() {
            super("showTimePicker", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showTimePicker();
        }

    }

    /**
     * The fields mirror the six parameters of onPickupTimeSelect one to one. A change to that
     * signature needs the same change here and in apply.
     */
    public class OnPickupTimeSelectCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final BookingDate bookingDate;
        public final int type;
        public final boolean showSecondsHidden;
        public final String formattedTime;
        public final BookingStop departureStop;
        public final String formattedDate;

        OnPickupTimeSelectCommand(BookingDate bookingDate, int type, boolean showSecondsHidden, String formattedTime, BookingStop departureStop, String formattedDate) {
            super("onPickupTimeSelect", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.bookingDate = bookingDate;
            this.type = type;
            this.showSecondsHidden = showSecondsHidden;
            this.formattedTime = formattedTime;
            this.departureStop = departureStop;
            this.formattedDate = formattedDate;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.onPickupTimeSelect(bookingDate, type, showSecondsHidden, formattedTime, departureStop, formattedDate);
        }

    }

    /**
     * As with the other commands, apply is what replay uses to restore the extra-minutes text.
     */
    public class SetExtraMinutesCommand extends com.arellomobile.mvp.viewstate.ViewCommand<TimePickerView2> {

        public final String minutes;

        SetExtraMinutesCommand(String minutes) {
            super("setExtraMinutes", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.minutes = minutes;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setExtraMinutes(minutes);
        }

    }

}
