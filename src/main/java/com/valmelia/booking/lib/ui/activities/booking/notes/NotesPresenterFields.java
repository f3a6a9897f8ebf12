/*
 * Tells the MVP library which NotesFragment field holds the presenter, how to create that
 * presenter and how to assign it.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class NotesPresenterFields extends PresenterBinder<NotesFragment> {
    @Override
    public List<PresenterField<NotesFragment>> getPresenterFields() {
        List<PresenterField<NotesFragment>> presenters = new ArrayList<>();

        presenters.add(new NotesPresenterField());

        return presenters;
    }

    public class NotesPresenterField extends PresenterField<NotesFragment> {
        public NotesPresenterField() {
            // Registers the field as a local presenter of type NotesPresenter, with no tag.
            super("presenter", PresenterType.LOCAL, null, NotesPresenter.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bind(NotesFragment fragment, MvpPresenter presenter) {
            // The fragment's presenter field is package-private, which lets this class in the same
            // package set it directly.
            fragment.presenter = (NotesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NotesFragment delegated) {
            // Each call creates a new presenter instance.
            return new NotesPresenter();
        }
    }
}
