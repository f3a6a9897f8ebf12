/*
 * Sits between AddressGeocodingPresenter and its view: every call becomes a Moxy command that
 * beforeApply queues, that is forwarded to each attached view, and that afterApply then settles.
 * When no view is attached the call is only queued, and the queue is replayed when a view
 * attaches, so each command's strategy decides what a restored screen sees. Text, warning, search
 * button and pin state keep their latest call, and progress calls pile up. Navigation, map moves,
 * the result and errors are delivered once and then dropped.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;

/**
 * Records each AddressGeocodingView call as a command so a view that attaches later can have it
 * replayed; navigation, map moves, the result and errors are delivered once only.
 */
public class AddressGeocodingViewState extends MvpViewState<AddressGeocodingView> implements AddressGeocodingView {
    /**
     * Every method below builds its command and passes it to beforeApply before checking for
     * views, so nothing is lost while the screen is away.
     */
    @Override
    public void setAvailable() {
        SetAvailableCommand setAvailableCommand = new SetAvailableCommand();
        mViewCommands.beforeApply(setAvailableCommand);

        // Returning here skips afterApply, which is what keeps a once-only command queued until a
        // view attaches and receives it.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.setAvailable();
        }

        mViewCommands.afterApply(setAvailableCommand);
    }

    @Override
    public void showTextAddress(String address) {
        ShowTextAddressCommand showTextAddressCommand = new ShowTextAddressCommand(address);
        mViewCommands.beforeApply(showTextAddressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.showTextAddress(address);
        }

        mViewCommands.afterApply(showTextAddressCommand);
    }

    @Override
    public void showWarning(String text, boolean critical) {
        // showWarning and hideWarning are separate command classes, each keeping only its latest
        // call, so both can sit in the queue and their order decides the final visibility. For
        // example, showWarning, hideWarning, showWarning while detached leaves hideWarning
        // followed by showWarning, and replay ends with the warning shown.
        ShowWarningCommand showWarningCommand = new ShowWarningCommand(text, critical);
        mViewCommands.beforeApply(showWarningCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.showWarning(text, critical);
        }

        mViewCommands.afterApply(showWarningCommand);
    }

    @Override
    public void hideWarning() {
        HideWarningCommand hideWarningCommand = new HideWarningCommand();
        mViewCommands.beforeApply(hideWarningCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.hideWarning();
        }

        mViewCommands.afterApply(hideWarningCommand);
    }

    @Override
    public void setSearchClickable(boolean clickable) {
        // Keeps only the latest value, so the button comes back in whatever enabled state was last
        // set.
        SetSearchClickableCommand setSearchClickableCommand = new SetSearchClickableCommand(clickable);
        mViewCommands.beforeApply(setSearchClickableCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.setSearchClickable(clickable);
        }

        mViewCommands.afterApply(setSearchClickableCommand);
    }

    @Override
    public void openSearch() {
        // Queued once and removed after a view runs it, so search does not reopen when the screen
        // is recreated.
        OpenSearchCommand openSearchCommand = new OpenSearchCommand();
        mViewCommands.beforeApply(openSearchCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.openSearch();
        }

        mViewCommands.afterApply(openSearchCommand);
    }

    @Override
    public void moveMap(Double latitude, Double longitude) {
        // Each moveMap is a separate once-only command, so several moves made while detached are
        // all replayed in order and the last one sets the camera.
        MoveMapCommand moveMapCommand = new MoveMapCommand(latitude, longitude);
        mViewCommands.beforeApply(moveMapCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.moveMap(latitude, longitude);
        }

        mViewCommands.afterApply(moveMapCommand);
    }

    @Override
    public void openAddressCorrection(String address) {
        // The address is captured when the call is made, so replay opens correction with that
        // text.
        OpenAddressCorrectionCommand openAddressCorrectionCommand = new OpenAddressCorrectionCommand(address);
        mViewCommands.beforeApply(openAddressCorrectionCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.openAddressCorrection(address);
        }

        mViewCommands.afterApply(openAddressCorrectionCommand);
    }

    @Override
    public void complete(Place place) {
        // The result command stays queued until some view runs it, so a place chosen while the
        // screen is away still ends the screen when it returns.
        CompleteCommand completeCommand = new CompleteCommand(place);
        mViewCommands.beforeApply(completeCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.complete(place);
        }

        mViewCommands.afterApply(completeCommand);
    }

    @Override
    public void showProgress() {
        // Progress calls are never dropped, so a long session replays every show and hide on
        // attach, and the pin ends in the state of the last call.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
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

        for (AddressGeocodingView mView : mViews) {
            mView.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(BookingException e) {
        // An error is shown to one attached view and not again after recreation.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressGeocodingView mView : mViews) {
            mView.showError(e);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    /**
     * Like every command below, it carries the call's arguments so that apply can repeat the call
     * on a later view.
     */
    public class SetAvailableCommand extends ViewCommand<AddressGeocodingView> {
        SetAvailableCommand() {
            // AddToEndSingleStrategy removes any earlier setAvailable before queueing, so only the
            // latest survives. Its place in the queue relative to progress and critical-warning
            // commands decides how the pin looks after replay.
            super("setAvailable", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.setAvailable();
        }
    }

    public class ShowTextAddressCommand extends ViewCommand<AddressGeocodingView> {
        public final String address;

        ShowTextAddressCommand(String address) {
            super("showTextAddress", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.showTextAddress(address);
        }
    }

    public class ShowWarningCommand extends ViewCommand<AddressGeocodingView> {
        public final String text;
        public final boolean critical;

        ShowWarningCommand(String text, boolean critical) {
            // Same strategy as hideWarning but a different class, so neither removes the other.
            super("showWarning", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.text = text;
            this.critical = critical;
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.showWarning(text, critical);
        }
    }

    public class HideWarningCommand extends ViewCommand<AddressGeocodingView> {
        HideWarningCommand() {
            super("hideWarning", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.hideWarning();
        }
    }

    public class SetSearchClickableCommand extends ViewCommand<AddressGeocodingView> {
        public final boolean clickable;

        SetSearchClickableCommand(boolean clickable) {
            super("setSearchClickable", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.clickable = clickable;
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.setSearchClickable(clickable);
        }
    }

    public class OpenSearchCommand extends ViewCommand<AddressGeocodingView> {
        OpenSearchCommand() {
            // OneExecutionStateStrategy queues in beforeApply and removes in afterApply.
            super("openSearch", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.openSearch();
        }
    }

    public class MoveMapCommand extends ViewCommand<AddressGeocodingView> {
        public final Double latitude;
        public final Double longitude;

        MoveMapCommand(Double latitude, Double longitude) {
            // Null coordinates are queued too; the activity ignores them when the command runs.
            super("moveMap", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.moveMap(latitude, longitude);
        }
    }

    public class OpenAddressCorrectionCommand extends ViewCommand<AddressGeocodingView> {
        public final String address;

        OpenAddressCorrectionCommand(String address) {
            super("openAddressCorrection", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.openAddressCorrection(address);
        }
    }

    public class CompleteCommand extends ViewCommand<AddressGeocodingView> {
        public final Place place;

        CompleteCommand(Place place) {
            super("complete", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.place = place;
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.complete(place);
        }
    }

    public class ShowProgressCommand extends ViewCommand<AddressGeocodingView> {
        ShowProgressCommand() {
            // AddToEndStrategy never removes anything, unlike the latest-only strategy of the
            // other state commands.
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<AddressGeocodingView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<AddressGeocodingView> {
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            // Once-only, like complete and the navigation commands.
            super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(AddressGeocodingView mView) {
            mView.showError(e);
        }
    }
}
