package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.presenter.PresenterType;

import app.presenters.d_2;
import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

public class AirportHomeActivityPresenterBinder extends h<AirportHomeActivity> {
    @Override
    public List<com.arellomobile.mvp.presenter.a<AirportHomeActivity>> getPresenterFields() {
        List<com.arellomobile.mvp.presenter.a<AirportHomeActivity>> result = new ArrayList<>();
        result.add(new AirportHomePresenterField());
        return result;
    }

    public class AirportHomePresenterField extends com.arellomobile.mvp.presenter.a<AirportHomeActivity> {
        public AirportHomePresenterField() {
            // LOCAL type with a null tag: each activity instance gets its own presenter, built by
            // providePresenter.
            super("airportHomePresenter", PresenterType.LOCAL, null, AirportHomePresenter.class);
        }

        @Override
        public void bind(AirportHomeActivity delegate, d_2 presenter) {
            // The activity field must stay non-private for this direct assignment.
            delegate.airportHomePresenter = (AirportHomePresenter)presenter;
        }

        @Override
        public d_2<?> providePresenter(AirportHomeActivity delegateView) {
            return new AirportHomePresenter();
        }
    }
}
