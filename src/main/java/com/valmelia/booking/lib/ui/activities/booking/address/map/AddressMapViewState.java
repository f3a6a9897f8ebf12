/*
 * Stands between AddressMapPresenter and its screens: every call becomes a command, which is
 * queued under the strategy the command names and then passed straight on to each attached view.
 * When no view is attached, the method returns after queuing, so the command waits and is replayed
 * when a view attaches. Address lists keep only the latest one, progress calls pile up in order,
 * and completion and errors leave the queue once a view has run them.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import java.util.List;

/**
 * Records each AddressMapView call as a command so a view that attaches later can have it replayed;
 * the chosen place and errors are delivered once only.
 */
public class AddressMapViewState extends MvpViewState<AddressMapView> implements AddressMapView {
    @Override
    public void showAddresses(List<Place> addresses) {
        ShowAddressesCommand showAddressesCommand = new ShowAddressesCommand(addresses);
        // beforeApply queues the command before any view sees it, so the queue holds it even when
        // no view can run it now.
        mViewCommands.beforeApply(showAddressesCommand);

        // With no view attached, afterApply is skipped, so a one-time command stays queued until a
        // view takes it.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView mView : mViews) {
            mView.showAddresses(addresses);
        }

        // afterApply is where a one-time strategy drops its command; this list command stays
        // queued for replay.
        mViewCommands.afterApply(showAddressesCommand);
    }

    @Override
    public void complete(Place place) {
        CompleteCommand completeCommand = new CompleteCommand(place);
        mViewCommands.beforeApply(completeCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView mView : mViews) {
            mView.complete(place);
        }

        // Removes the completion from the queue now that a view has run it, so a view attached
        // later won't finish the screen a second time.
        mViewCommands.afterApply(completeCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView mView : mViews) {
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

        for (AddressMapView mView : mViews) {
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

        for (AddressMapView mView : mViews) {
            mView.showError(e);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    public class ShowAddressesCommand extends ViewCommand<AddressMapView> {
        public final List<Place> addresses;

        ShowAddressesCommand(List<Place> addresses) {
            // AddToEndSingle: a new list replaces any queued one, so a reattached view sees only
            // the latest addresses.
            super("showAddresses", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.addresses = addresses;
        }

        @Override
        public void apply(AddressMapView mView) {
            mView.showAddresses(addresses);
        }
    }

    public class CompleteCommand extends ViewCommand<AddressMapView> {
        public final Place place;

        CompleteCommand(Place place) {
            // OneExecution: the result is delivered once and then removed, so a recreated view
            // doesn't complete again.
            super("complete", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.place = place;
        }

        @Override
        public void apply(AddressMapView mView) {
            mView.complete(place);
        }
    }

    public class ShowProgressCommand extends ViewCommand<AddressMapView> {
        ShowProgressCommand() {
            // AddToEnd keeps every call in order, so replaying show and then hide leaves the
            // progress in its last state.
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressMapView mView) {
            mView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<AddressMapView> {
        HideProgressCommand() {
            // Shares AddToEnd with showProgress so the two stay in call order in the queue.
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressMapView mView) {
            mView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<AddressMapView> {
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            // OneExecution, so an error shows once and isn't raised again for a view that attaches
            // later.
            super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(AddressMapView mView) {
            mView.showError(e);
        }
    }
}
