/*
 * Tells the MVP library which presenters PickupScreenFragment holds and how to create and inject
 * them. getPresenterFields returns one field descriptor per presenter. For each descriptor, the
 * library uses providePresenter to create an instance when it has none stored, then calls bind to
 * write that instance into the fragment's field. The pickup presenter is registered with GLOBAL
 * scope; the availability and vehicles presenters use LOCAL scope.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.availability.view.AvailabilityPresenter;

import java.util.ArrayList;
import java.util.List;

public class PickupScreenFragment$$PresentersBinder extends PresenterBinder<PickupScreenFragment> {

    /**
     * Each call builds a new list of three descriptors, in the order pickup, availability,
     * vehicles.
     */
    @Override
    public List<PresenterField<PickupScreenFragment>> getPresenterFields() {
        List<PresenterField<PickupScreenFragment>> binder = new ArrayList<>();

        binder.add(new pickupPresenterBinder());

        binder.add(new checkBookingAvailabilityPresenterBinder());

        binder.add(new vehiclesPresenterBinder());

        return binder;
    }

    public class pickupPresenterBinder extends PresenterField<PickupScreenFragment> {
        public pickupPresenterBinder() {
            // GLOBAL scope keeps this presenter in the library's store under the tag
            // "pickupPresenter" rather than per fragment delegate.
            super("pickupPresenter", PresenterType.GLOBAL, null, PickupScreenPresenter.class);
        }

        @Override
        public void bind(PickupScreenFragment implementation, MvpPresenter presenter) {
            // The cast depends on providePresenter having returned a PickupScreenPresenter; the
            // target field is package-private, so this class can assign it.
            implementation.pickupPresenter = (PickupScreenPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PickupScreenFragment delegate) {
            return new PickupScreenPresenter();
        }
    }

    public class checkBookingAvailabilityPresenterBinder extends PresenterField<PickupScreenFragment> {
        public checkBookingAvailabilityPresenterBinder() {
            // LOCAL scope keeps this presenter with the fragment's own delegate instead of under a
            // shared tag.
            super("checkBookingAvailabilityPresenter", PresenterType.LOCAL, null, AvailabilityPresenter.class);
        }

        @Override
        public void bind(PickupScreenFragment implementation, MvpPresenter presenter) {
            implementation.checkBookingAvailabilityPresenter = (AvailabilityPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PickupScreenFragment delegate) {
            return new AvailabilityPresenter();
        }
    }

    public class vehiclesPresenterBinder extends PresenterField<PickupScreenFragment> {
        public vehiclesPresenterBinder() {
            super("vehiclesPresenter", PresenterType.LOCAL, null, VehiclesPresenter.class);
        }

        @Override
        public void bind(PickupScreenFragment implementation, MvpPresenter presenter) {
            implementation.vehiclesPresenter = (VehiclesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PickupScreenFragment delegate) {
            return new VehiclesPresenter();
        }
    }
}
