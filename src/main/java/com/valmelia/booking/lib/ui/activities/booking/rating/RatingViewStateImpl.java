/*
 * Sits between RatingPresenter and the attached RatingView instances, recording each call as a
 * ViewCommand so that views attaching later receive the same sequence. Every method follows one
 * pattern: wrap the arguments in a command, pass it to mViewCommands.beforeApply, stop if no view
 * is attached, otherwise call each attached view and finish with afterApply. Every command uses
 * Moxy's AddToEndStrategy, which appends the command to the stored queue and keeps it. A view that
 * attaches therefore replays the whole history in call order, including progress toggles, button
 * changes, errors and close.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.RatingQuestionType;

import java.util.List;

/**
 * mViews and mViewCommands are inherited from MvpViewState. They hold the attached views and the
 * queued commands.
 */
public class RatingViewStateImpl extends com.arellomobile.mvp.viewstate.MvpViewState<RatingView> implements RatingView {
    @Override
    public void showPrice(String price) {
        ShowPriceCommand showPriceCommand = new ShowPriceCommand(price);
        // Queuing happens before the attached-view check, so a price set while no view is attached
        // still reaches the next view that attaches.
        mViewCommands.beforeApply(showPriceCommand);

        // Returning here skips afterApply, so afterApply runs only after at least one view has
        // received the call.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Attached views get the call directly here. The queued copy serves views that attach
        // later.
        for (RatingView view : mViews)
            view.showPrice(price);

        mViewCommands.afterApply(showPriceCommand);
    }

    /**
     * Carries the price for replay. Each queued instance re-issues showPrice with its own value,
     * so replay ends on the latest price.
     */
    public class ShowPriceCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        public final String price;

        ShowPriceCommand(String price) {
            // The first argument is a tag string. Under AddToEndStrategy it does not decide which
            // commands stay queued.
            super("showPrice", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.price = price;
        }

        @Override
        public void apply(RatingView view) {
            // apply is what replay calls, passing the stored price to a newly attached view.
            view.showPrice(price);
        }
    }

    @Override
    public void setButtonSubmitVisibility(boolean isVisible) {
        SetButtonSubmitVisibilityCommand setButtonSubmitVisibilityCommand = new SetButtonSubmitVisibilityCommand(isVisible);
        // Set both when questions load and on every updateButtons call, so the queue grows with
        // each page change.
        mViewCommands.beforeApply(setButtonSubmitVisibilityCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setButtonSubmitVisibility(isVisible);

        mViewCommands.afterApply(setButtonSubmitVisibilityCommand);
    }

    public class SetButtonSubmitVisibilityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        public final boolean isVisible;

        SetButtonSubmitVisibilityCommand(boolean isVisible) {
            super("setButtonSubmitVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setButtonSubmitVisibility(isVisible);
        }
    }

    @Override
    public void onRatingSent() {
        // Queued like every other command, so a view that attaches after sending gets onRatingSent
        // again on replay.
        RatingSentCommand ratingSentCommand = new RatingSentCommand();
        mViewCommands.beforeApply(ratingSentCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.onRatingSent();

        mViewCommands.afterApply(ratingSentCommand);
    }

    public class RatingSentCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        RatingSentCommand() {
            // The tag ratingSent differs from the method name but only labels the command.
            super("ratingSent", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RatingView view) {
            view.onRatingSent();
        }
    }

    @Override
    public void setButtonNextEnabled(boolean isVisible) {
        // rate, updateButtons and onQuestionsLoaded all toggle this state. Every call is kept, so
        // replay repeats each toggle in order and ends on the last value.
        SetButtonNextEnabledCommand setButtonNextEnabledCommand = new SetButtonNextEnabledCommand(isVisible);
        mViewCommands.beforeApply(setButtonNextEnabledCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setButtonNextEnabled(isVisible);

        mViewCommands.afterApply(setButtonNextEnabledCommand);
    }

    public class SetButtonNextEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        public final boolean isVisible;

        SetButtonNextEnabledCommand(boolean isVisible) {
            super("setButtonNextEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setButtonNextEnabled(isVisible);
        }
    }

    @Override
    public void showRatingWithReasons(List<RatingQuestionType> questions, String driverName, String vehicleDescription, byte[] driverPhoto) {
        // The command keeps the same list and byte array references it was given, so later changes
        // to them show up in a replay.
        ShowRatingWithReasonsCommand showRatingWithReasonsCommand = new ShowRatingWithReasonsCommand(questions, driverName, vehicleDescription, driverPhoto);
        mViewCommands.beforeApply(showRatingWithReasonsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.showRatingWithReasons(questions, driverName, vehicleDescription, driverPhoto);

        mViewCommands.afterApply(showRatingWithReasonsCommand);
    }

    public class ShowRatingWithReasonsCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        public final List<RatingQuestionType> questions;
        public final String driverName;
        public final String vehicleDescription;
        public final byte[] driverPhoto;

        ShowRatingWithReasonsCommand(List<RatingQuestionType> questions, String driverName, String vehicleDescription, byte[] driverPhoto) {
            super("showRatingWithReasons", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.questions = questions;
            this.driverName = driverName;
            this.vehicleDescription = vehicleDescription;
            this.driverPhoto = driverPhoto;
        }

        @Override
        public void apply(RatingView view) {
            view.showRatingWithReasons(questions, driverName, vehicleDescription, driverPhoto);
        }
    }

    @Override
    public void setPriceVisible(boolean isVisible) {
        SetPriceVisibleCommand setPriceVisibleCommand = new SetPriceVisibleCommand(isVisible);
        mViewCommands.beforeApply(setPriceVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setPriceVisible(isVisible);

        mViewCommands.afterApply(setPriceVisibleCommand);
    }

    public class SetPriceVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        public final boolean isVisible;

        SetPriceVisibleCommand(boolean isVisible) {
            super("setPriceVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setPriceVisible(isVisible);
        }
    }

    @Override
    public void setButtonNextVisibility(boolean isVisible) {
        // Toggled by onQuestionsLoaded and updateButtons, and replay applies each value in turn.
        SetButtonNextVisibilityCommand setButtonNextVisibilityCommand = new SetButtonNextVisibilityCommand(isVisible);
        mViewCommands.beforeApply(setButtonNextVisibilityCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setButtonNextVisibility(isVisible);

        mViewCommands.afterApply(setButtonNextVisibilityCommand);
    }

    public class SetButtonNextVisibilityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        public final boolean isVisible;

        SetButtonNextVisibilityCommand(boolean isVisible) {
            super("setButtonNextVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setButtonNextVisibility(isVisible);
        }
    }

    @Override
    public void close() {
        // A queued close is replayed to any view that attaches later, and that view closes as
        // well.
        CloseCommand closeCommand = new CloseCommand();
        mViewCommands.beforeApply(closeCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.close();

        mViewCommands.afterApply(closeCommand);
    }

    public class CloseCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        /**
         * Takes no arguments, so every queued close replays identically.
         */
        CloseCommand() {
            super("close", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RatingView view) {
            view.close();
        }
    }

    @Override
    public void setButtonSubmitEnabled(boolean isVisible) {
        // Calls from setComment and rate each add an entry, and the last one decides the enabled
        // state after replay.
        SetButtonSubmitEnabledCommand setButtonSubmitEnabledCommand = new SetButtonSubmitEnabledCommand(isVisible);
        mViewCommands.beforeApply(setButtonSubmitEnabledCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setButtonSubmitEnabled(isVisible);

        mViewCommands.afterApply(setButtonSubmitEnabledCommand);
    }

    public class SetButtonSubmitEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        public final boolean isVisible;

        SetButtonSubmitEnabledCommand(boolean isVisible) {
            super("setButtonSubmitEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setButtonSubmitEnabled(isVisible);
        }
    }

    @Override
    public void hideProgress() {
        // showProgress and hideProgress commands are both kept, so replay runs them in call order
        // and a finished request leaves progress hidden.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.hideProgress();

        mViewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RatingView view) {
            view.hideProgress();
        }
    }

    @Override
    public void setIndicatorVisibility(boolean isVisible) {
        SetIndicatorVisibilityCommand setIndicatorVisibilityCommand = new SetIndicatorVisibilityCommand(isVisible);
        // Only onQuestionsLoaded sets this, so the queue holds one entry per question load.
        mViewCommands.beforeApply(setIndicatorVisibilityCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.setIndicatorVisibility(isVisible);

        mViewCommands.afterApply(setIndicatorVisibilityCommand);
    }

    public class SetIndicatorVisibilityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        public final boolean isVisible;

        SetIndicatorVisibilityCommand(boolean isVisible) {
            super("setIndicatorVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(RatingView view) {
            view.setIndicatorVisibility(isVisible);
        }
    }

    @Override
    public void hideKeyboard() {
        // Keyboard hiding is replayed on each new attachment too, not only at submit time.
        HideKeyboardCommand hideKeyboardCommand = new HideKeyboardCommand();
        mViewCommands.beforeApply(hideKeyboardCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.hideKeyboard();

        mViewCommands.afterApply(hideKeyboardCommand);
    }

    public class HideKeyboardCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        HideKeyboardCommand() {
            super("hideKeyboard", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RatingView view) {
            view.hideKeyboard();
        }
    }

    @Override
    public void showError(BookingException e) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.showError(e);

        mViewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(RatingView view) {
            view.showError(e);
        }
    }

    @Override
    public void showProgress() {
        // While a request is still running, no hideProgress follows in the queue, so an attaching
        // view shows progress.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RatingView view : mViews)
            view.showProgress();

        mViewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RatingView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RatingView view) {
            view.showProgress();
        }
    }
}
