/*
 * Tells the Moxy library how to create and attach the single ExtrasPresenter that
 * BookingExtrasFragment uses. getPresenterFields returns one LOCAL field: its providePresenter
 * builds a new ExtrasPresenter, and its bind stores that presenter in the fragment's presenter
 * field.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class BookingExtrasPresenterBinder extends PresenterBinder<BookingExtrasFragment> {

    public class BookingExtrasPresenterField extends PresenterField<BookingExtrasFragment> {
        public BookingExtrasPresenterField() {
            super("presenter", PresenterType.LOCAL, null, ExtrasPresenter.class);
        }

        @Override
        public void bind(BookingExtrasFragment target, MvpPresenter presenter) {
            // The cast must match the type of BookingExtrasFragment.presenter.
            target.presenter = (ExtrasPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingExtrasFragment delegator) {
            return new ExtrasPresenter();
        }
    }

    /**
     * Returns a new single-entry list on each call.
     */
    @Override
    public List<PresenterField<BookingExtrasFragment>> getPresenterFields() {
        ArrayList fields = new ArrayList();
        fields.add(new BookingExtrasPresenterField());
        return fields;
    }
}
