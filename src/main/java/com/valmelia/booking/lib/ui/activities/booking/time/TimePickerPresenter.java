package com.valmelia.booking.lib.ui.activities.booking.time;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;

import java.util.Calendar;
import java.util.Date;

/**
 * Dispatches every view call through a command so it can be stored and replayed; each method
 * records the command first, forwards it to attached views, then marks it applied.
 */
public class TimePickerPresenter extends d.a.a.l.a<TimePickerView2> implements TimePickerView2 {

    @Override
    public void openExtraTime(int extraTime) {

        // The command captures the arguments as given, so a later replay shows the same values
        // even if no view was attached when this ran.
        d.a.a.l.b_2<TimePickerView2> command = new OpenExtraTimeCommand(extraTime);

        // Records the command before any view sees it; with no views attached this is the only
        // effect, and the command waits in the queue for a view to attach.
        mViewCommands.b(command);

        // Null or empty view set means nothing to forward; returning here skips the applied step,
        // so the command stays pending for replay.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.openExtraTime(extraTime);
        }

        // Runs only after every attached view received the call, marking the command as delivered
        // for the current views.
        mViewCommands.a(command);

    }

    @Override
    public void setExtraMinutesVisible(boolean visible) {

        // The visibility flag is stored with the command so a view attached later gets the same
        // state.
        d.a.a.l.b_2<TimePickerView2> command = new SetExtraMinutesVisibleCommand(visible);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setExtraMinutesVisible(visible);
        }

        mViewCommands.a(command);

    }


    @Override
    public void setLinkToLandingVisible(boolean visible) {

        d.a.a.l.b_2<TimePickerView2> command = new SetLinkToLandingVisibleCommand(visible);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setLinkToLandingVisible(visible);
        }

        mViewCommands.a(command);

    }

    @Override
    public void setCurrentPickupTime(String suggestedPickupTime) {

        d.a.a.l.b_2<TimePickerView2> command = new SetCurrentPickupTimeCommand(suggestedPickupTime);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setCurrentPickupTime(suggestedPickupTime);
        }

        mViewCommands.a(command);

    }

    @Override
    public void hideCurrentPickupTime() {

        // Carries no arguments; replaying it only repeats the hide call on the view.
        d.a.a.l.b_2<TimePickerView2> command = new HideCurrentPickupTimeCommand();

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.hideCurrentPickupTime();
        }

        mViewCommands.a(command);

    }

    @Override
    public void setNowButtonVisible(boolean visible) {

        d.a.a.l.b_2<TimePickerView2> command = new SetNowButtonVisibleCommand(visible);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setNowButtonVisible(visible);
        }

        mViewCommands.a(command);

    }

    @Override
    public void setSelectButtonEnabled(boolean enabled) {

        d.a.a.l.b_2<TimePickerView2> command = new SetSelectButtonEnabledCommand(enabled);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setSelectButtonEnabled(enabled);
        }

        mViewCommands.a(command);

    }

    @Override
    public void showFlightStatus(String status) {

        d.a.a.l.b_2<TimePickerView2> command = new ShowFlightStatusCommand(status);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showFlightStatus(status);
        }

        mViewCommands.a(command);

    }

    @Override
    public void setFlightDetails(String details) {

        d.a.a.l.b_2<TimePickerView2> command = new SetFlightDetailsCommand(details);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setFlightDetails(details);
        }

        mViewCommands.a(command);

    }

    @Override
    public void showDepartureAirport(String airportCode) {

        d.a.a.l.b_2<TimePickerView2> command = new ShowDepartureAirportCommand(airportCode);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showDepartureAirport(airportCode);
        }

        mViewCommands.a(command);

    }

    @Override
    public void openFlightDetails(BookingStop stop, Date date) {

        // The stop and date are held by reference, so changes made to them before replay show up
        // in what the view receives.
        d.a.a.l.b_2<TimePickerView2> command = new OpenFlightDetailsCommand(stop, date);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.openFlightDetails(stop, date);
        }

        mViewCommands.a(command);

    }

    @Override
    public void showWarning(String message) {

        d.a.a.l.b_2<TimePickerView2> command = new ShowWarningCommand(message);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showWarning(message);
        }

        mViewCommands.a(command);

    }

    @Override
    public void showAddress(String addressName, double latitude, double longitude) {

        // Name and both coordinates travel together so a replay shows the same address at the same
        // position.
        d.a.a.l.b_2<TimePickerView2> command = new ShowAddressCommand(addressName, latitude, longitude);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showAddress(addressName, latitude, longitude);
        }

        mViewCommands.a(command);

    }

    @Override
    public void showFlightDetails() {

        d.a.a.l.b_2<TimePickerView2> command = new ShowFlightDetailsCommand();

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showFlightDetails();
        }

        mViewCommands.a(command);

    }

    @Override
    public void setLinkToLandingActivated(boolean activated) {

        d.a.a.l.b_2<TimePickerView2> command = new SetLinkToLandingActivatedCommand(activated);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setLinkToLandingActivated(activated);
        }

        mViewCommands.a(command);

    }

    @Override
    public void hideProgress() {

        d.a.a.l.b_2<TimePickerView2> command = new HideProgressCommand();

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);

    }

    @Override
    public void showBookingDate(Calendar min, Calendar selected, Calendar max) {

        // All three calendars are held by reference; changing them after this call alters what a
        // later replay passes to the view.
        d.a.a.l.b_2<TimePickerView2> command = new ShowBookingDateCommand(min, selected, max);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showBookingDate(min, selected, max);
        }

        mViewCommands.a(command);

    }

    @Override
    public void setFlightStatusVisible(boolean visible) {

        d.a.a.l.b_2<TimePickerView2> command = new SetFlightStatusVisibleCommand(visible);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setFlightStatusVisible(visible);
        }

        mViewCommands.a(command);

    }

    @Override
    public void showError(BookingException error) {

        d.a.a.l.b_2<TimePickerView2> command = new ShowErrorCommand(error);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showError(error);
        }

        mViewCommands.a(command);

    }

    @Override
    public void showProgress() {

        d.a.a.l.b_2<TimePickerView2> command = new ShowProgressCommand();

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);

    }

    @Override
    public void showErrorWithFlag(BookingException error, boolean hasPickupTime) {

        // The flag is passed to the view unchanged next to the error.
        d.a.a.l.b_2<TimePickerView2> command = new ShowErrorWithFlagCommand(error, hasPickupTime);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showErrorWithFlag(error, hasPickupTime);
        }

        mViewCommands.a(command);

    }

    @Override
    public void showTimePicker() {

        d.a.a.l.b_2<TimePickerView2> command = new ShowTimePickerCommand();

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.showTimePicker();
        }

        mViewCommands.a(command);

    }

    @Override
    public void onPickupTimeSelect(BookingDate bookingDate, int type, boolean showSecondsHidden, String formattedTime, BookingStop departureStop, String formattedDate) {

        // All six values are stored together so a replay repeats the selection exactly as first
        // given.
        d.a.a.l.b_2<TimePickerView2> command = new OnPickupTimeSelectCommand(bookingDate, type, showSecondsHidden, formattedTime, departureStop, formattedDate);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.onPickupTimeSelect(bookingDate, type, showSecondsHidden, formattedTime, departureStop, formattedDate);
        }

        mViewCommands.a(command);

    }

    @Override
    public void setExtraMinutes(String text) {

        d.a.a.l.b_2<TimePickerView2> command = new SetExtraMinutesCommand(text);

        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (TimePickerView2 view : mViews) {
            view.setExtraMinutes(text);
        }

        mViewCommands.a(command);

    }

    /**
     * Each command below keeps its arguments in final fields and its apply method forwards them to
     * one view method unchanged.
     */
    public class OpenExtraTimeCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final int extraTime;

        OpenExtraTimeCommand(int extraTime) {
            // The first argument is the tag naming the call, and the class given with it is the
            // queue strategy for this command.
            super("openExtraTime", d.a.a.l.d.b_2.class);
            this.extraTime = extraTime;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.openExtraTime(extraTime);
        }

    }

    public class SetExtraMinutesVisibleCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final boolean extraMinutesVisible;

        SetExtraMinutesVisibleCommand(boolean extraMinutesVisible) {
            super("setExtraMinutesVisible", d.a.a.l.d.b_2.class);
            this.extraMinutesVisible = extraMinutesVisible;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setExtraMinutesVisible(extraMinutesVisible);
        }

    }

    public class SetLinkToLandingVisibleCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final boolean visible;

        SetLinkToLandingVisibleCommand(boolean visible) {
            super("setLinkToLandingVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setLinkToLandingVisible(visible);
        }

    }

    public class SetCurrentPickupTimeCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final String time;

        SetCurrentPickupTimeCommand(String time) {
            super("setCurrentPickupTime", d.a.a.l.d.b_2.class);
            this.time = time;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setCurrentPickupTime(time);
        }

    }

    public class HideCurrentPickupTimeCommand extends d.a.a.l.b_2<TimePickerView2> {

        HideCurrentPickupTimeCommand() {
            super("hideCurrentPickupTime", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.hideCurrentPickupTime();
        }

    }

    public class SetNowButtonVisibleCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final boolean visible;

        SetNowButtonVisibleCommand(boolean visible) {
            super("setNowButtonVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setNowButtonVisible(visible);
        }

    }

    public class SetSelectButtonEnabledCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final boolean enabled;

        SetSelectButtonEnabledCommand(boolean enabled) {
            super("setSelectButtonEnabled", d.a.a.l.d.b_2.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setSelectButtonEnabled(enabled);
        }

    }

    public class ShowFlightStatusCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final String status;

        ShowFlightStatusCommand(String status) {
            super("showFlightStatus", d.a.a.l.d.b_2.class);
            this.status = status;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showFlightStatus(status);
        }

    }

    public class SetFlightDetailsCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final String details;

        SetFlightDetailsCommand(String details) {
            super("setFlightDetails", d.a.a.l.d.b_2.class);
            this.details = details;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setFlightDetails(details);
        }

    }

    public class ShowDepartureAirportCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final String airport;

        ShowDepartureAirportCommand(String airport) {
            super("showDepartureAirport", d.a.a.l.d.b_2.class);
            this.airport = airport;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showDepartureAirport(airport);
        }

    }

    public class OpenFlightDetailsCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final BookingStop stop;
        public final Date date;

        OpenFlightDetailsCommand(BookingStop stop, Date date) {
            super("openFlightDetails", d.a.a.l.d.b_2.class);
            this.stop = stop;
            this.date = date;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.openFlightDetails(stop, date);
        }

    }

    public class ShowWarningCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final String warning;

        ShowWarningCommand(String warning) {
            super("showWarning", d.a.a.l.d.b_2.class);
            this.warning = warning;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showWarning(warning);
        }

    }

    public class ShowAddressCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final String address;
        public final double latitude;
        public final double longitude;

        ShowAddressCommand(String address, double latitude, double longitude) {
            super("showAddress", d.a.a.l.d.b_2.class);
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showAddress(address, latitude, longitude);
        }

    }

    public class ShowFlightDetailsCommand extends d.a.a.l.b_2<TimePickerView2> {

        ShowFlightDetailsCommand() {
            super("showFlightDetails", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showFlightDetails();
        }

    }

    public class SetLinkToLandingActivatedCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final boolean activated;

        SetLinkToLandingActivatedCommand(boolean activated) {
            super("setLinkToLandingActivated", d.a.a.l.d.b_2.class);
            this.activated = activated;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setLinkToLandingActivated(activated);
        }

    }

    public class HideProgressCommand extends d.a.a.l.b_2<TimePickerView2> {

        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.hideProgress();
        }

    }

    public class ShowBookingDateCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final Calendar minDate;
        public final Calendar selectedDate;
        public final Calendar maxDate;

        ShowBookingDateCommand(Calendar minDate, Calendar selectedDate, Calendar maxDate) {
            super("showBookingDate", d.a.a.l.d.b_2.class);
            this.minDate = minDate;
            this.selectedDate = selectedDate;
            this.maxDate = maxDate;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showBookingDate(minDate, selectedDate, maxDate);
        }

    }

    public class SetFlightStatusVisibleCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final boolean visible;

        SetFlightStatusVisibleCommand(boolean visible) {
            super("setFlightStatusVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setFlightStatusVisible(visible);
        }

    }

    public class ShowErrorCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showError(error);
        }

    }

    public class ShowProgressCommand extends d.a.a.l.b_2<TimePickerView2> {

        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showProgress();
        }

    }

    /**
     * Unlike the other commands, this one is tagged "showError", the same tag as ShowErrorCommand,
     * so both share one tag in the queue.
     */
    public class ShowErrorWithFlagCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final BookingException error;
        public final boolean hasPickupTime;

        ShowErrorWithFlagCommand(BookingException error, boolean hasPickupTime) {
            // Tag "showError" is shared with ShowErrorCommand, not taken from this method's own
            // name.
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
            this.hasPickupTime = hasPickupTime;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showErrorWithFlag(error, hasPickupTime);
        }

    }

    public class ShowTimePickerCommand extends d.a.a.l.b_2<TimePickerView2> {

        ShowTimePickerCommand() {
            super("showTimePicker", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.showTimePicker();
        }

    }

    public class OnPickupTimeSelectCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final BookingDate bookingDate;
        public final int type;
        /**
         * Stored and passed on exactly as received; this class does not read it.
         */
        public final boolean showSecondsHidden;
        public final String formattedTime;
        public final BookingStop departureStop;
        public final String formattedDate;

        OnPickupTimeSelectCommand(BookingDate bookingDate, int type, boolean showSecondsHidden, String formattedTime, BookingStop departureStop, String formattedDate) {
            super("onPickupTimeSelect", d.a.a.l.d.b_2.class);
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

    public class SetExtraMinutesCommand extends d.a.a.l.b_2<TimePickerView2> {

        public final String minutes;

        SetExtraMinutesCommand(String minutes) {
            super("setExtraMinutes", d.a.a.l.d.b_2.class);
            this.minutes = minutes;
        }

        @Override
        public void apply(TimePickerView2 view) {
            view.setExtraMinutes(minutes);
        }

    }

}
