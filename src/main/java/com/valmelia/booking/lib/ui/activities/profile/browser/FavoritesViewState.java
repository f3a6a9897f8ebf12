package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.SpecialAddress;

import d.a.a.l.a;
import d.a.a.l.b_2;

import java.util.List;

/**
 * Each call is recorded as a command first, so views that attach later can replay it.
 */
public class  FavoritesViewState extends a<FavoritesView> implements FavoritesView {

    @Override
    public void showFavorites(List<SpecialAddress> personalFavorites, List<SpecialAddress> accountFavorites) {
        final ShowFavoritesCommand command = new ShowFavoritesCommand(personalFavorites, accountFavorites);
        // The command is recorded before the view check, which means it is kept even when no view
        // is attached.
        mViewCommands.b(command);

        // With no view attached, the command stays recorded and runs when a view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.showFavorites(personalFavorites, accountFavorites);
        }

        // The view has already received the call directly, so this is the second step after the
        // recording in b.
        mViewCommands.a(command);
    }

    @Override
    public void showError(BookingException exception) {
        final ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showFavoriteProgress() {
        final ShowFavoriteProgressCommand command = new ShowFavoriteProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.showFavoriteProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideFavoriteProgress() {
        final HideFavoriteProgressCommand command = new HideFavoriteProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (FavoritesView view : mViews) {
            view.hideFavoriteProgress();
        }

        mViewCommands.a(command);
    }



    public class ShowFavoritesCommand extends b_2<FavoritesView> {
        public final List<SpecialAddress> personalFavorites;
        public final List<SpecialAddress> accountFavorites;

        ShowFavoritesCommand(List<SpecialAddress> personalFavorites, List<SpecialAddress> accountFavorites) {
            // Every command uses the same d.a.a.l.d.b_2 strategy, which decides how repeated
            // commands are kept for replay.
            super("showFavorites", d.a.a.l.d.b_2.class);
            this.personalFavorites = personalFavorites;
            this.accountFavorites = accountFavorites;
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.showFavorites(personalFavorites, accountFavorites);
        }
    }

    public class ShowErrorCommand extends b_2<FavoritesView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", d.a.a.l.d.b_2.class);
            this.exception = exception;
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class ShowFavoriteProgressCommand extends b_2<FavoritesView> {
        ShowFavoriteProgressCommand() {
            super("showFavoriteProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.showFavoriteProgress();
        }
    }

    public class HideFavoriteProgressCommand extends b_2<FavoritesView> {
        HideFavoriteProgressCommand() {
            super("hideFavoriteProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(FavoritesView mvpView) {
            mvpView.hideFavoriteProgress();
        }
    }
}
