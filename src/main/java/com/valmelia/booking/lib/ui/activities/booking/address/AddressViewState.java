/*
 * Sits between the presenter and any attached address views and turns each AddressView call into a
 * named command object. Each method first hands its command to the library's command queue. If
 * views are attached, it then calls the same method on every one and finally lets the queue finish
 * the command. All commands use AddToEndStrategy, so every call is appended and kept. A view that
 * attaches later gets the whole history replayed in call order, which is how a recreated screen
 * regains its lists, selection and progress state.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;

import java.util.List;

public class AddressViewState extends MvpViewState<AddressView> implements AddressView {
    @Override
    public void showAirports(List<SpecialAddress> airports) {
        ShowAirportsCommand showAirportsCommand = new ShowAirportsCommand(airports);
        // The command is queued before the view check, so a call made while no view is attached is
        // not lost; it is replayed when a view attaches.
        mViewCommands.beforeApply(showAirportsCommand);

        // Returning here also skips afterApply; with nothing attached there is no delivery to
        // finish.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Each attached view gets the same list reference; no copy is made here.
        for (AddressView mView : mViews) {
            mView.showAirports(airports);
        }

        mViewCommands.afterApply(showAirportsCommand);
    }

    @Override
    public void selectAddress(SpecialAddress result) {
        // This command stays in the queue, so a view that attaches later is told to select this
        // address again, right after the showFavorites queued before it.
        SelectAddressCommand selectAddressCommand = new SelectAddressCommand(result);
        mViewCommands.beforeApply(selectAddressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressView mView : mViews) {
            mView.selectAddress(result);
        }

        mViewCommands.afterApply(selectAddressCommand);
    }

    @Override
    public void showRecents(List<SpecialAddress> recents) {
        // Each loadAddresses call appends another recents command; on replay a view applies them
        // in turn and ends with the latest list.
        ShowRecentsCommand showRecentsCommand = new ShowRecentsCommand(recents);
        mViewCommands.beforeApply(showRecentsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressView mView : mViews) {
            mView.showRecents(recents);
        }

        mViewCommands.afterApply(showRecentsCommand);
    }

    @Override
    public void buildViews(boolean googleSearchEnabled) {
        // The presenter sends this from attach, so it comes ahead of list commands queued after
        // attach, and on replay the view is built before any list is shown in it.
        BuildViewsCommand buildViewsCommand = new BuildViewsCommand(googleSearchEnabled);
        mViewCommands.beforeApply(buildViewsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressView mView : mViews) {
            mView.buildViews(googleSearchEnabled);
        }

        mViewCommands.afterApply(buildViewsCommand);
    }

    @Override
    public void hideProgress() {
        // Progress calls are replayed in the order they were made: show followed by hide leaves a
        // newly attached view with progress hidden.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressView mView : mViews) {
            mView.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showFavorites(List<SpecialAddress> personalFavorites, List<SpecialAddress> accountFavorites) {
        ShowFavoritesCommand showFavoritesCommand = new ShowFavoritesCommand(personalFavorites, accountFavorites);
        mViewCommands.beforeApply(showFavoritesCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressView mView : mViews) {
            mView.showFavorites(personalFavorites, accountFavorites);
        }

        mViewCommands.afterApply(showFavoritesCommand);
    }

    @Override
    public void showError(BookingException exception) {
        // An error command is kept like any other, so a view that attaches later is shown the same
        // error again.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressView mView : mViews) {
            mView.showError(exception);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressView mView : mViews) {
            mView.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void showStations(List<SpecialAddress> stations) {
        // stations is null when the meeting-place map has no stations entry; it is passed on
        // unchanged.
        ShowStationsCommand showStationsCommand = new ShowStationsCommand(stations);
        mViewCommands.beforeApply(showStationsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressView mView : mViews) {
            mView.showStations(stations);
        }

        mViewCommands.afterApply(showStationsCommand);
    }

    @Override
    public void showNearby(List<Place> places) {
        // Only responses that pass the presenter's latest-request check arrive here, yet each one
        // is appended, so replay shows every accepted list in turn and ends on the newest.
        ShowNearbyCommand showNearbyCommand = new ShowNearbyCommand(places);
        mViewCommands.beforeApply(showNearbyCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressView mView : mViews) {
            mView.showNearby(places);
        }

        mViewCommands.afterApply(showNearbyCommand);
    }

    /**
     * The string given to the superclass is the command's tag, and the strategy class decides how
     * the queue treats the command. apply repeats the call on a view with the argument stored at
     * call time.
     */
    public class ShowErrorCommand extends ViewCommand<AddressView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(AddressView mView) {
            mView.showError(exception);
        }
    }

    /**
     * Carries no data; replay simply repeats the hide call.
     */
    public class HideProgressCommand extends ViewCommand<AddressView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressView mView) {
            mView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<AddressView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressView mView) {
            mView.showProgress();
        }
    }

    /**
     * Keeps the reference given at call time, so changes made to that address object later show up
     * on replay.
     */
    public class SelectAddressCommand extends ViewCommand<AddressView> {
        public final SpecialAddress result;

        SelectAddressCommand(SpecialAddress result) {
            super("selectAddress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(AddressView mView) {
            mView.selectAddress(result);
        }
    }

    /**
     * The flag is stored as a primitive, so replay uses the value from the original call.
     */
    public class BuildViewsCommand extends ViewCommand<AddressView> {
        public final boolean googleSearchEnabled;

        BuildViewsCommand(boolean googleSearchEnabled) {
            super("buildViews", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.googleSearchEnabled = googleSearchEnabled;
        }

        @Override
        public void apply(AddressView mView) {
            mView.buildViews(googleSearchEnabled);
        }
    }

    /**
     * Keeps the list reference, so a list changed after the call is replayed in its changed state.
     */
    public class ShowNearbyCommand extends ViewCommand<AddressView> {
        public final List<Place> places;

        ShowNearbyCommand(List<Place> places) {
            super("showNearby", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.places = places;
        }

        @Override
        public void apply(AddressView mView) {
            mView.showNearby(places);
        }
    }

    public class ShowStationsCommand extends ViewCommand<AddressView> {
        public final List<SpecialAddress> stations;

        ShowStationsCommand(List<SpecialAddress> stations) {
            super("showStations", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.stations = stations;
        }

        @Override
        public void apply(AddressView mView) {
            mView.showStations(stations);
        }
    }

    public class ShowAirportsCommand extends ViewCommand<AddressView> {
        public final List<SpecialAddress> airports;

        ShowAirportsCommand(List<SpecialAddress> airports) {
            super("showAirports", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.airports = airports;
        }

        @Override
        public void apply(AddressView mView) {
            mView.showAirports(airports);
        }
    }

    /**
     * Fields are assigned by name from the constructor parameters, so replay passes the personal
     * and account favourites in the original call's order, whatever the order in which the fields
     * are declared.
     */
    public class ShowFavoritesCommand extends ViewCommand<AddressView> {
        public final List<SpecialAddress> accountFavorites;
        public final List<SpecialAddress> personalFavorites;

        ShowFavoritesCommand(List<SpecialAddress> personalFavorites, List<SpecialAddress> accountFavorites) {
            super("showFavorites", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.personalFavorites = personalFavorites;
            this.accountFavorites = accountFavorites;
        }

        @Override
        public void apply(AddressView mView) {
            mView.showFavorites(personalFavorites, accountFavorites);
        }
    }

    public class ShowRecentsCommand extends ViewCommand<AddressView> {
        public final List<SpecialAddress> recents;

        ShowRecentsCommand(List<SpecialAddress> recents) {
            super("showRecents", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.recents = recents;
        }

        @Override
        public void apply(AddressView mView) {
            mView.showRecents(recents);
        }
    }
}
