/*
 * Tells the MVP library which PassengersFragment field holds the presenter, how to create that
 * presenter and how to assign it.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class PassengersPresenterFields extends PresenterBinder<PassengersFragment> {
    @Override
    public List<PresenterField<PassengersFragment>> getPresenterFields() {
        List<PresenterField<PassengersFragment>> presenters = new ArrayList<>();

        presenters.add(new PassengersPresenterField());

        return presenters;
    }

    public class PassengersPresenterField extends PresenterField<PassengersFragment> {
        public PassengersPresenterField() {
            // Registers the field as a local presenter of type PassengersPresenter, with no tag.
            super("presenter", PresenterType.LOCAL, null, PassengersPresenter.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bind(PassengersFragment fragment, MvpPresenter presenter) {
            // The fragment's presenter field is package-private, which lets this class in the same
            // package set it directly.
            fragment.presenter = (PassengersPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PassengersFragment delegated) {
            // Each call creates a new presenter instance.
            return new PassengersPresenter();
        }
    }
}
