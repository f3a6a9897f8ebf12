/*
 * Tells the Moxy MVP library how to create and attach the three presenters that a
 * BookingDetailsFragment uses. getPresenterFields returns one PresenterField per presenter. For
 * each field, the library can call providePresenter to build a fresh instance and bind to store it
 * in the matching fragment field. All three fields are declared LOCAL, and each is identified by
 * its own name string.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.rating.DriverPhotoPresenter;

import java.util.ArrayList;
import java.util.List;

public class BookingDetailsPresenterBinder extends PresenterBinder<BookingDetailsFragment> {

    /**
     * Supplies the main details presenter. bind writes it into detailsPresenter, so the cast here
     * must match that field's type.
     */
    public class BookingDetailsPresenterField extends PresenterField<BookingDetailsFragment> {
        public BookingDetailsPresenterField() {
            super("bookingDetailsPresenter", PresenterType.LOCAL, null, BookingDetailsPresenter.class);
        }

        @Override
        public void bind(BookingDetailsFragment target, MvpPresenter presenter) {
            target.detailsPresenter = (BookingDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingDetailsFragment delegator) {
            return new BookingDetailsPresenter();
        }
    }

    /**
     * Supplies the BookingCreatedPresenter kept in the fragment's controller field. Its name
     * string differs from the class name, so keep the two apart when renaming.
     */
    public class BookingCreatedPresenterField extends PresenterField<BookingDetailsFragment> {
        public BookingCreatedPresenterField() {
            super("createdBookingPresenter", PresenterType.LOCAL, null, BookingCreatedPresenter.class);
        }

        @Override
        public void bind(BookingDetailsFragment target, MvpPresenter presenter) {
            target.controller = (BookingCreatedPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingDetailsFragment delegator) {
            return new BookingCreatedPresenter();
        }
    }

    /**
     * Supplies the DriverPhotoPresenter, which is stored in the fragment's ratingController field.
     */
    public class DriverPhotoPresenterField extends PresenterField<BookingDetailsFragment> {
        public DriverPhotoPresenterField() {
            super("driverPhotoPresenter", PresenterType.LOCAL, null, DriverPhotoPresenter.class);
        }

        @Override
        public void bind(BookingDetailsFragment target, MvpPresenter presenter) {
            target.ratingController = (DriverPhotoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingDetailsFragment delegator) {
            return new DriverPhotoPresenter();
        }
    }

    /**
     * Builds a new list on every call, with one field object per presenter. A presenter added to
     * the fragment gets no instance until a field class for it is added here.
     */
    @Override
    public List<PresenterField<BookingDetailsFragment>> getPresenterFields() {
        ArrayList fields = new ArrayList();
        fields.add(new BookingDetailsPresenterField());
        fields.add(new BookingCreatedPresenterField());
        fields.add(new DriverPhotoPresenterField());
        return fields;
    }
}
