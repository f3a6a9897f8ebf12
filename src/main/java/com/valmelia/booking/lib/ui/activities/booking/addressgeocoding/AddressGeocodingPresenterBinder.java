/*
 * Tells Moxy how to create and assign the activity's presenter: getPresenterFields returns a
 * single binding for the presenter field.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the presenter fields for AddressGeocodingActivity; this list holds just one binding.
 */
public class AddressGeocodingPresenterBinder extends PresenterBinder<AddressGeocodingActivity> {

    @Override
    public List<PresenterField<AddressGeocodingActivity>> getPresenterFields() {
        List<PresenterField<AddressGeocodingActivity>> binds = new ArrayList<PresenterField<AddressGeocodingActivity>>();
        binds.add(new PresenterBinding());
        return binds;
    }

    public class PresenterBinding extends PresenterField<AddressGeocodingActivity> {

        public PresenterBinding() {
            // Local type, so the presenter belongs to this activity rather than being shared
            // across screens; the tag is null.
            super("presenter", PresenterType.LOCAL, null, AddressGeocodingPresenter.class);
        }

        @Override
        public void bind(AddressGeocodingActivity target, MvpPresenter presenter) {
            // Writes straight to the activity's public presenter field, which is why that field
            // cannot be private.
            target.presenter = ((AddressGeocodingPresenter) presenter);
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressGeocodingActivity delegateTarget) {
            // A plain presenter built with no arguments; its setup happens later, in
            // observeCorrectedCoordinates.
            return new AddressGeocodingPresenter();
        }
    }
}
