/*
 * Binds three presenters to a DrawerActivity. getPresenterFields returns one field descriptor each
 * for the booking-list, user-details and drawer presenters. Each descriptor names the matching
 * DrawerActivity field and the presenter class, and uses PresenterType.LOCAL with a null tag.
 * providePresenter creates the presenter with new. bind casts the given presenter and writes it
 * straight into the activity field, so those fields must stay accessible from this package.
 * DrawerActivity.initUI later calls into the user-details and drawer presenters and relies on
 * these assignments.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class MainPresenterBinder extends PresenterBinder<DrawerActivity>
{
    @Override
    public List<PresenterField<DrawerActivity>> getPresenterFields()
    {
        // A new list on each call, in a fixed order: booking list, user details, drawer.
        List<PresenterField<DrawerActivity>> presenters = new ArrayList<>();

        presenters.add(new BookingListPresenterBinder());
        presenters.add(new UserDetailsPresenterBinder());
        presenters.add(new DrawerPresenterBinder());

        return presenters;
    }

    public class BookingListPresenterBinder extends PresenterField<DrawerActivity>
    {
        public BookingListPresenterBinder()
        {
            // The string must match the DrawerActivity field that bind writes.
            super("bookingListPresenter", PresenterType.LOCAL, null, BookingListPresenter.class);
        }

        @Override
        public void bind(DrawerActivity target, MvpPresenter presenter)
        {
            // The cast relies on the presenter having come from providePresenter, or at least
            // being of the class named above.
            target.bookingListPresenter = (BookingListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(final DrawerActivity target)
        {
            return new BookingListPresenter();
        }
    }

    public class UserDetailsPresenterBinder extends PresenterField<DrawerActivity>
    {
        public UserDetailsPresenterBinder()
        {
            // Names the userDetailsPresenter field, which initUI calls setLoginManager on.
            super("userDetailsPresenter", PresenterType.LOCAL, null, UserDetailsPresenter.class);
        }

        @Override
        public void bind(DrawerActivity target, MvpPresenter presenter)
        {
            target.userDetailsPresenter = (UserDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(final DrawerActivity target)
        {
            return new UserDetailsPresenter();
        }
    }

    public class DrawerPresenterBinder extends PresenterField<DrawerActivity>
    {
        public DrawerPresenterBinder()
        {
            // Names the drawerPresenter field, which initUI calls setDependencies on.
            super("drawerPresenter", PresenterType.LOCAL, null, DrawerPresenter.class);
        }

        @Override
        public void bind(DrawerActivity target, MvpPresenter presenter)
        {
            target.drawerPresenter = (DrawerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(final DrawerActivity target)
        {
            return new DrawerPresenter();
        }
    }
}
