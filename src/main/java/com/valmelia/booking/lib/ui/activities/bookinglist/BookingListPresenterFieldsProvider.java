package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.arellomobile.mvp.presenter.PresenterType;

import app.presenters.d_2;
import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the MVP framework which presenter fields on BookingListActivity to create and inject.
 */
public class BookingListPresenterFieldsProvider extends h<BookingListActivity> {
    @Override
    public List<com.arellomobile.mvp.presenter.a<BookingListActivity>> getPresenterFields() {
        List<com.arellomobile.mvp.presenter.a<BookingListActivity>> fields = new ArrayList<>();
        fields.add(new BookingListPresenterField());
        return fields;
    }

    public class BookingListPresenterField extends com.arellomobile.mvp.presenter.a<BookingListActivity> {
        public BookingListPresenterField() {
            // LOCAL type with no tag: the presenter is tied to this activity rather than shared.
            super("bookingListPresenter", PresenterType.LOCAL, null, BookingListPresenter.class);
        }

        @Override
        public void bind(BookingListActivity target, d_2 presenter) {
            // Writes straight into the activity field, so that field must stay non-private.
            target.bookingListPresenter = (BookingListPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(BookingListActivity activity) {
            return new BookingListPresenter();
        }
    }
}
