/*
 * Tells the Moxy framework how to create AddressActivity's presenter and how to write it into the
 * activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the presenter fields for AddressActivity; this list holds just one binding.
 */
public class AddressPresenterBinder extends PresenterBinder<AddressActivity> {

    @Override
    public List<PresenterField<AddressActivity>> getPresenterFields() {
        // One binding, because the activity has one presenter field.
        List<PresenterField<AddressActivity>> binds = new ArrayList<PresenterField<AddressActivity>>();
        binds.add(new PresenterBinding());
        return binds;
    }

    public class PresenterBinding extends PresenterField<AddressActivity> {

        public PresenterBinding() {
            // Names the activity field "presenter", LOCAL, with no tag, of class AddressPresenter.
            super("presenter", PresenterType.LOCAL, null, AddressPresenter.class);
        }

        @Override
        public void bind(AddressActivity target, MvpPresenter presenter) {
            // Writes the package-private field that onCreate then uses.
            target.presenter = ((AddressPresenter) presenter);
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressActivity delegateTarget) {
            // A bare presenter; the activity's onCreate attaches its services before loading.
            return new AddressPresenter();
        }
    }
}
