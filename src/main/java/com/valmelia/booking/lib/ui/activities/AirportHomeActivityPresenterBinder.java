/*
 * Tells the MVP library how to supply AirportHomeActivity's presenter. It declares one presenter
 * field, airportHomePresenter of class AirportHomePresenter: providePresenter builds a new
 * instance, and bind writes the presenter it receives into the activity's field of that name.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class AirportHomeActivityPresenterBinder extends PresenterBinder<AirportHomeActivity> {
    @Override
    public List<com.arellomobile.mvp.presenter.PresenterField<AirportHomeActivity>> getPresenterFields() {
        // A fresh one-element list is built on each call.
        List<com.arellomobile.mvp.presenter.PresenterField<AirportHomeActivity>> result = new ArrayList<>();
        result.add(new AirportHomePresenterField());
        return result;
    }

    public class AirportHomePresenterField extends com.arellomobile.mvp.presenter.PresenterField<AirportHomeActivity> {
        public AirportHomePresenterField() {
            super("airportHomePresenter", PresenterType.LOCAL, null, AirportHomePresenter.class);
        }

        @Override
        public void bind(AirportHomeActivity delegate, MvpPresenter presenter) {
            // The cast matches the type that providePresenter creates.
            delegate.airportHomePresenter = (AirportHomePresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AirportHomeActivity delegateView) {
            return new AirportHomePresenter();
        }
    }
}
