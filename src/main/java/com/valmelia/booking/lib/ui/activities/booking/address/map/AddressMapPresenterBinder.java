/*
 * Tells the MVP framework which presenter fields AddressMapActivity has and how to fill them. Each
 * binding creates its presenter when asked and writes it into the matching activity field. Both
 * bindings are LOCAL, so each presenter is tied to its activity rather than shared across screens
 * by a global tag.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the presenter fields for AddressMapActivity: its address presenter and the presenter
 * that follows the user's location.
 */
public class AddressMapPresenterBinder extends PresenterBinder<AddressMapActivity> {

    @Override
    public List<PresenterField<AddressMapActivity>> getPresenterFields() {
        // A fresh list is built on each call; a new presenter field on the activity needs its own
        // binding added here.
        List<PresenterField<AddressMapActivity>> binds = new ArrayList<PresenterField<AddressMapActivity>>();
        binds.add(new PresenterBinding());
        binds.add(new MapLocationPresenterBinding());
        return binds;
    }

    public class PresenterBinding extends PresenterField<AddressMapActivity> {

        public PresenterBinding() {
            // The name passed up matches the activity field that bind writes.
            super("presenter", PresenterType.LOCAL, null, AddressMapPresenter.class);
        }

        @Override
        public void bind(AddressMapActivity target, MvpPresenter presenter) {
            // The cast holds because this field's presenter is one that providePresenter below
            // made.
            target.presenter = ((AddressMapPresenter) presenter);
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressMapActivity delegateTarget) {
            // Called when the framework needs a new presenter for this field.
            return new AddressMapPresenter();
        }
    }

    public class MapLocationPresenterBinding extends PresenterField<AddressMapActivity> {

        public MapLocationPresenterBinding() {
            super("mapLocationPresenter", PresenterType.LOCAL, null, MapLocationPresenter.class);
        }

        @Override
        public void bind(AddressMapActivity target, MvpPresenter presenter) {
            // The activity field must stay visible to this class, since it is written directly
            // rather than through a setter.
            target.mapLocationPresenter = ((MapLocationPresenter) presenter);
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressMapActivity delegateTarget) {
            return new MapLocationPresenter();
        }
    }
}
