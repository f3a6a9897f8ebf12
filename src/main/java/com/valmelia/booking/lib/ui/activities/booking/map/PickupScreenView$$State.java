/*
 * Records every call made on the pickup screen's view as a command object and forwards it to each
 * attached view, so that a view that attaches later or is recreated can be brought up to date.
 * Each interface method builds its command and hands it to mViewCommands.beforeApply. It returns
 * early if no view is attached; otherwise it calls the same method on every view in mViews and
 * then calls afterApply. What stays in the command history depends on the strategy class passed to
 * each command's constructor: AddToEndStrategy commands stay queued and are replayed in order,
 * while OneExecutionStateStrategy commands are dropped once delivered.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.VehicleInfo;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Iterator;
import java.util.List;

/**
 * Inherits mViewCommands, the shared command history, and mViews, the currently attached views,
 * from MvpViewState; every method here reads both and keeps no other state.
 */
public class PickupScreenView$$State extends MvpViewState<PickupScreenView> implements PickupScreenView {
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // Recording happens before the empty check, so a call made while no view is attached is
        // still kept in the history and applied when a view attaches.
        this.mViewCommands.beforeApply(command);
        // Returning here skips afterApply, so a command with OneExecutionStateStrategy stays
        // queued and runs once on the next attached view instead of being lost.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        // Each attached view gets the call directly, in the iteration order of mViews; the command
        // object itself is only used for replay.
        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.showProgress();
        }

        // afterApply runs only after every view got the call; this is where a one-execution
        // command leaves the history, while add-to-end commands stay.
        this.mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // Uses the same record-then-dispatch sequence as showProgress; both progress commands use
        // AddToEndStrategy, so a replay runs show and hide calls in their original order and a
        // reattached view ends in the last state.
        HideProgressCommand command = new HideProgressCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.hideProgress();
        }

        this.mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException e) {
        // The exception is captured in the command, and its strategy keeps it in the history, so
        // an error shown once is shown again to every view that attaches later.
        ShowErrorCommand command = new ShowErrorCommand(e);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.showError(e);
        }

        this.mViewCommands.afterApply(command);
    }


    /**
     * Replays showError with the captured exception; the string passed to super names the command
     * within the history.
     */
    public class ShowErrorCommand extends ViewCommand<PickupScreenView> {
        /**
         * The same exception object that was passed to showError, kept public and final so the
         * history's payload can be read.
         */
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.showError(this.e);
        }
    }


    /**
     * Carries no payload; every replay simply calls hideProgress.
     */
    public class HideProgressCommand extends ViewCommand<PickupScreenView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PickupScreenView view) {
            view.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<PickupScreenView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PickupScreenView view) {
            view.showProgress();
        }
    }

    @Override
    public void moveToCurrentLocation(boolean requestLocation) {
        // With AddToEndStrategy the recorded command is replayed on reattach, so the view repeats
        // moveToCurrentLocation with the same requestLocation flag.
        MoveToCurrentLocationCommand command = new MoveToCurrentLocationCommand(requestLocation);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.moveToCurrentLocation(requestLocation);
        }

        this.mViewCommands.afterApply(command);
    }

    @Override
    public void openAddressPick(Booking booking, boolean isPickup) {
        // Its command uses OneExecutionStateStrategy, so opening the address picker is delivered
        // once and is not replayed when a view attaches again.
        OpenAddressPickCommand command = new OpenAddressPickCommand(booking, isPickup);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.openAddressPick(booking, isPickup);
        }

        this.mViewCommands.afterApply(command);
    }

    @Override
    public void openBookingDetails(Booking booking, ResponseTimeRange expectedTimeArrival) {
        // Also a one-execution command: the booking and the arrival range travel with it, and if
        // no view is attached it waits for the next one.
        OpenBookingDetailsCommand command = new OpenBookingDetailsCommand(booking, expectedTimeArrival);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.openBookingDetails(booking, expectedTimeArrival);
        }

        this.mViewCommands.afterApply(command);
    }

    @Override
    public void setAddressText(String text) {
        // Every call is kept in the history, so a replay repeats all address texts in the order
        // they were set.
        SetAddressTextCommand command = new SetAddressTextCommand(text);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.setAddressText(text);
        }

        this.mViewCommands.afterApply(command);
    }

    @Override
    public void showVehicles(List<VehicleInfo> vehicles) {
        // The command stores the list reference it was given, so a later change to that same list
        // is what a replayed view would see.
        ShowVehiclesCommand command = new ShowVehiclesCommand(vehicles);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.showVehicles(vehicles);
        }

        this.mViewCommands.afterApply(command);
    }

    @Override
    public void setPickupTime(int expectedMins, long serviceId) {
        // The arguments are stored under different names: expectedMins becomes the command's
        // expectedTimeArrival and serviceId becomes its bookingServiceId.
        SetPickupTimeCommand command = new SetPickupTimeCommand(expectedMins, serviceId);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.setPickupTime(expectedMins, serviceId);
        }

        this.mViewCommands.afterApply(command);
    }

    @Override
    public void setPickupLaterVisible(boolean visibility) {
        SetPickupLaterVisibleCommand command = new SetPickupLaterVisibleCommand(visibility);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.setPickupLaterVisible(visibility);
        }

        this.mViewCommands.afterApply(command);
    }

    @Override
    public void showBookingServices(List<BookingService> services) {
        // Like showVehicles, the services list is kept by reference and replayed to each later
        // view.
        ShowBookingServicesCommand command = new ShowBookingServicesCommand(services);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.showBookingServices(services);
        }

        this.mViewCommands.afterApply(command);
    }


    /**
     * Replays the pickup-later visibility; each call adds another entry, so repeated toggles are
     * all replayed in sequence.
     */
    public class SetPickupLaterVisibleCommand extends ViewCommand<PickupScreenView> {
        public final boolean visible;

        SetPickupLaterVisibleCommand(boolean visible) {
            super("setPickupLaterVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.setPickupLaterVisible(this.visible);
        }
    }

    /**
     * Delivered once via OneExecutionStateStrategy, so a view that attaches later does not get
     * this pickup time again from the history.
     */
    public class SetPickupTimeCommand extends ViewCommand<PickupScreenView> {
        public final int expectedTimeArrival;
        public final long bookingServiceId;

        SetPickupTimeCommand(int expectedTimeArrival, long bookingServiceId) {
            super("setPickupTime", OneExecutionStateStrategy.class);
            this.expectedTimeArrival = expectedTimeArrival;
            this.bookingServiceId = bookingServiceId;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.setPickupTime(this.expectedTimeArrival, this.bookingServiceId);
        }
    }

    public class ShowVehiclesCommand extends ViewCommand<PickupScreenView> {
        public final List<VehicleInfo> vehicleInfo;

        ShowVehiclesCommand(List<VehicleInfo> vehicleInfo) {
            super("showVehicles", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.vehicleInfo = vehicleInfo;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.showVehicles(this.vehicleInfo);
        }
    }

    public class SetAddressTextCommand extends ViewCommand<PickupScreenView> {
        public final String address;

        SetAddressTextCommand(String address) {
            super("setAddressText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.setAddressText(this.address);
        }
    }

    /**
     * One-execution command for openBookingDetails; the booking and ResponseTimeRange are passed
     * through unchanged, with no null checks.
     */
    public class OpenBookingDetailsCommand extends ViewCommand<PickupScreenView> {
        public final Booking booking;
        public final ResponseTimeRange expectedTimeArrival;

        OpenBookingDetailsCommand(Booking booking, ResponseTimeRange expectedTimeArrival) {
            super("openBookingDetails", OneExecutionStateStrategy.class);
            this.booking = booking;
            this.expectedTimeArrival = expectedTimeArrival;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.openBookingDetails(this.booking, this.expectedTimeArrival);
        }
    }

    public class OpenAddressPickCommand extends ViewCommand<PickupScreenView> {
        public final Booking booking;
        /**
         * Holds the isPickup argument of openAddressPick under this name.
         */
        public final boolean pickupPicked;

        OpenAddressPickCommand(Booking booking, boolean pickupPicked) {
            super("openAddressPick", OneExecutionStateStrategy.class);
            this.booking = booking;
            this.pickupPicked = pickupPicked;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.openAddressPick(this.booking, this.pickupPicked);
        }
    }

    /**
     * Add-to-end command, so the move is replayed on reattach, unlike movePickerToLocation below,
     * which is delivered once.
     */
    public class MoveToCurrentLocationCommand extends ViewCommand<PickupScreenView> {
        public final boolean requestLocation;

        MoveToCurrentLocationCommand(boolean requestLocation) {
            super("moveToCurrentLocation", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.requestLocation = requestLocation;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.moveToCurrentLocation(this.requestLocation);
        }
    }

    @Override
    public void movePickerToLocation(Double lat, Double lng) {
        // Latitude and longitude are boxed Doubles passed on as given, nulls included, since
        // nothing here checks them.
        MovePickerToLocationCommand command = new MovePickerToLocationCommand(lat, lng);
        this.mViewCommands.beforeApply(command);
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        Iterator<PickupScreenView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            PickupScreenView view = iterator.next();
            view.movePickerToLocation(lat, lng);
        }

        this.mViewCommands.afterApply(command);
    }

    public class MovePickerToLocationCommand extends ViewCommand<PickupScreenView> {
        public final Double latitude;
        public final Double longitude;

        MovePickerToLocationCommand(Double lat, Double lng) {
            super("movePickerToLocation", OneExecutionStateStrategy.class);
            this.latitude = lat;
            this.longitude = lng;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.movePickerToLocation(this.latitude, this.longitude);
        }
    }

    /**
     * Replays showBookingServices with the list captured at call time.
     */
    public class ShowBookingServicesCommand extends ViewCommand<PickupScreenView> {
        public final List<BookingService> services;

        ShowBookingServicesCommand(List<BookingService> services) {
            super("showBookingServices", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.services = services;
        }

        @Override
        public void apply(PickupScreenView view) {
            view.showBookingServices(this.services);
        }
    }


}
