/*
 * Implements FavoritesView by turning each call into a command object. The command is handed to
 * mViewCommands and then forwarded to every attached view. Each method follows the same steps:
 * beforeApply records the command, an early return leaves it queued when no view is attached, a
 * loop calls each view, and afterApply lets the command's strategy act once views have it. The
 * nested command classes keep the call arguments, so apply can later repeat the call on a view
 * that attaches or is recreated.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.SpecialAddress;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.List;

/**
 * mViews and mViewCommands are inherited from MvpViewState.
 */
public class  FavoritesViewState extends MvpViewState<FavoritesView> implements FavoritesView {

    @Override
    public void showFavorites(List<SpecialAddress> personalFavorites, List<SpecialAddress> accountFavorites) {
        final ShowFavoritesCommand command = new ShowFavoritesCommand(personalFavorites, accountFavorites);
        // The command is recorded before any view is checked, so it is kept even while the screen
        // is detached.
        mViewCommands.beforeApply(command);

        // Returning here skips afterApply, which leaves the recorded command for the framework to
        // replay to the next view that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.showFavorites(personalFavorites, accountFavorites);
        }

        // Runs only after every attached view has received the call.
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        final ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showFavoriteProgress() {
        final ShowFavoriteProgressCommand command = new ShowFavoriteProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.showFavoriteProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideFavoriteProgress() {
        final HideFavoriteProgressCommand command = new HideFavoriteProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.hideFavoriteProgress();
        }

        mViewCommands.afterApply(command);
    }



    public class ShowFavoritesCommand extends ViewCommand<FavoritesView> {
        /**
         * The list references are kept exactly as they were passed to showFavorites, and apply
         * hands them to the view again.
         */
        public final List<SpecialAddress> personalFavorites;
        public final List<SpecialAddress> accountFavorites;

        ShowFavoritesCommand(List<SpecialAddress> personalFavorites, List<SpecialAddress> accountFavorites) {
            // Every command uses the same AddToEndStrategy, which decides how repeated
            // commands are kept for replay.
            super("showFavorites", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.personalFavorites = personalFavorites;
            this.accountFavorites = accountFavorites;
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.showFavorites(personalFavorites, accountFavorites);
        }
    }

    public class ShowErrorCommand extends ViewCommand<FavoritesView> {
        /**
         * The exception is kept so that a view attaching later can show the same error again.
         */
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.showError(exception);
        }
    }

    /**
     * Has no arguments, so replaying it simply shows the progress indicator again.
     */
    public class ShowFavoriteProgressCommand extends ViewCommand<FavoritesView> {
        ShowFavoriteProgressCommand() {
            super("showFavoriteProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.showFavoriteProgress();
        }
    }

    /**
     * Replaying this after ShowFavoriteProgressCommand restores the hidden state in the same order
     * in which the calls were made.
     */
    public class HideFavoriteProgressCommand extends ViewCommand<FavoritesView> {
        HideFavoriteProgressCommand() {
            super("hideFavoriteProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.hideFavoriteProgress();
        }
    }
}
