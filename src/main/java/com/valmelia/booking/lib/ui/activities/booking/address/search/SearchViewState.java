/*
 * Mirrors every SearchView call into Moxy's command queue and then forwards it to each attached
 * view, so a view that attaches later gets the queued commands replayed. Each method builds a
 * command, hands it to beforeApply, calls the attached views if there are any, and only then calls
 * afterApply. The strategy given to each command decides what stays queued. The w3w switch and the
 * place list keep only their latest call, progress calls pile up in order, and the chosen place
 * and errors are dropped once a view has received them.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import java.util.List;

/**
 * Records each SearchView call as a command so a view that attaches later can have it replayed; the
 * chosen place and errors are delivered once only.
 */
public class SearchViewState extends MvpViewState<SearchView> implements SearchView {
    /**
     * All six methods keep the same order: beforeApply comes first so the command is queued even
     * when no view is attached.
     */
    @Override
    public void setW3WEnabled(boolean enabled) {
        SetW3WEnabledCommand setW3WEnabledCommand = new SetW3WEnabledCommand(enabled);
        mViewCommands.beforeApply(setW3WEnabledCommand);

        // With no view attached the method returns before afterApply, so a once-only command such
        // as complete stays queued and reaches the next view that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (SearchView mView : mViews) {
            mView.setW3WEnabled(enabled);
        }

        mViewCommands.afterApply(setW3WEnabledCommand);
    }

    @Override
    public void showPlaces(List<Place> places) {
        ShowPlacesCommand showPlacesCommand = new ShowPlacesCommand(places);
        mViewCommands.beforeApply(showPlacesCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (SearchView mView : mViews) {
            mView.showPlaces(places);
        }

        mViewCommands.afterApply(showPlacesCommand);
    }

    @Override
    public void complete(Place place) {
        CompleteCommand completeCommand = new CompleteCommand(place);
        mViewCommands.beforeApply(completeCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (SearchView mView : mViews) {
            mView.complete(place);
        }

        mViewCommands.afterApply(completeCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (SearchView mView : mViews) {
            mView.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (SearchView mView : mViews) {
            mView.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(BookingException e) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (SearchView mView : mViews) {
            mView.showError(e);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    /**
     * Each command class carries the call's arguments so that apply can repeat the call on a view
     * that attaches later.
     */
    public class SetW3WEnabledCommand extends ViewCommand<SearchView> {
        public final boolean enabled;

        SetW3WEnabledCommand(boolean enabled) {
            // AddToEndSingleStrategy drops any earlier command of this class before queueing, so
            // calling setW3WEnabled(true) and then setW3WEnabled(false) while detached replays
            // only false.
            super("setW3WEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SearchView mView) {
            mView.setW3WEnabled(enabled);
        }
    }

    public class ShowPlacesCommand extends ViewCommand<SearchView> {
        public final List<Place> places;

        ShowPlacesCommand(List<Place> places) {
            super("showPlaces", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.places = places;
        }

        @Override
        public void apply(SearchView mView) {
            mView.showPlaces(places);
        }
    }

    public class CompleteCommand extends ViewCommand<SearchView> {
        public final Place place;

        CompleteCommand(Place place) {
            // OneExecutionStateStrategy removes the command in afterApply, so the chosen place is
            // delivered once and is not delivered again after the screen is recreated.
            super("complete", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.place = place;
        }

        @Override
        public void apply(SearchView mView) {
            mView.complete(place);
        }
    }

    public class ShowProgressCommand extends ViewCommand<SearchView> {
        ShowProgressCommand() {
            // AddToEndStrategy keeps every call, so showProgress and hideProgress accumulate and
            // are replayed in the order they were made; the last one decides what the view ends
            // with.
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(SearchView mView) {
            mView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<SearchView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(SearchView mView) {
            mView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<SearchView> {
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(SearchView mView) {
            mView.showError(e);
        }
    }
}
