/*
 * Lets the MVP library create a BookerEditorPresenter for BookerFragment and write it into the
 * fragment's presenter field: providePresenter builds the instance and bind assigns it.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the presenter field of BookerFragment; this list holds just one binding.
 */
public class BookerFragmentPresenterBinder extends PresenterBinder<BookerFragment> {

    @Override
    public List<PresenterField<BookerFragment>> getPresenterFields() {
        List<PresenterField<BookerFragment>> fields = new ArrayList<>();
        fields.add(new PresenterBinding());
        return fields;
    }

    public class PresenterBinding extends PresenterField<BookerFragment> {

        public PresenterBinding() {
            // The name matches the fragment field that bind sets; LOCAL with a null tag ties the
            // presenter to this fragment instead of sharing it.
            super("presenter", PresenterType.LOCAL, null, BookerEditorPresenter.class);
        }

        @Override
        public void bind(BookerFragment target, MvpPresenter presenter) {
            // The cast holds because this binding's providePresenter only builds
            // BookerEditorPresenter.
            target.presenter = (BookerEditorPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookerFragment target) {
            return new BookerEditorPresenter();
        }
    }
}
