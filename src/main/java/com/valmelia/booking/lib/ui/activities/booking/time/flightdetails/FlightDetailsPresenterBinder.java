/*
 * Tells the MVP framework how to create and attach the presenter of a FlightDetailsFragment.
 * getPresenterFields returns a single field descriptor. The framework calls providePresenter to
 * build a new FlightDetailsPresenter, then calls bind to write it into the fragment's
 * flightDetailsPresenter field.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailsPresenterBinder extends PresenterBinder<FlightDetailsFragment> {

    @Override
    public List<PresenterField<FlightDetailsFragment>> getPresenterFields() {
        // Capacity 1 matches the single presenter field this fragment declares.
        List<PresenterField<FlightDetailsFragment>> presenterBinders = new ArrayList<>(1);
        presenterBinders.add(new LocalFlightDetailsPresenterBinder());
        return presenterBinders;
    }

    public class LocalFlightDetailsPresenterBinder extends PresenterField<FlightDetailsFragment> {

        public LocalFlightDetailsPresenterBinder() {
            // The field name, LOCAL type, null tag and presenter class are passed to
            // PresenterField; the name matches the field that bind assigns.
            super("flightDetailsPresenter", PresenterType.LOCAL, null, FlightDetailsPresenter.class);
        }

        @Override
        public void bind(FlightDetailsFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter is the source of presenters for this field
            // and always builds a FlightDetailsPresenter.
            target.flightDetailsPresenter = (FlightDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FlightDetailsFragment target) {
            return new FlightDetailsPresenter();
        }
    }
}
