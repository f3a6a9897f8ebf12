/*
 * Tells Moxy how to fill BookingListActivity's presenter field: it lists one field descriptor,
 * which creates a new BookingListPresenter and writes it into the activity's bookingListPresenter
 * field.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class BookingListPresenterFieldsProvider extends PresenterBinder<BookingListActivity> {
    @Override
    public List<com.arellomobile.mvp.presenter.PresenterField<BookingListActivity>> getPresenterFields() {
        List<com.arellomobile.mvp.presenter.PresenterField<BookingListActivity>> fields = new ArrayList<>();
        fields.add(new BookingListPresenterField());
        return fields;
    }

    public class BookingListPresenterField extends com.arellomobile.mvp.presenter.PresenterField<BookingListActivity> {
        public BookingListPresenterField() {
            // Registers the field under the tag bookingListPresenter with LOCAL type, so the
            // presenter belongs to this activity instance.
            super("bookingListPresenter", PresenterType.LOCAL, null, BookingListPresenter.class);
        }

        @Override
        public void bind(BookingListActivity target, MvpPresenter presenter) {
            // Writes straight into the activity's field, so that field must stay visible to this
            // package.
            target.bookingListPresenter = (BookingListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingListActivity activity) {
            return new BookingListPresenter();
        }
    }
}
