package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.presenter.PresenterType;

import app.presenters.d_2;
import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

public class TransferFlightDetailsPresenterBinder extends h<TransferFlightDetailsActivity> {
    @Override
    public List<com.arellomobile.mvp.presenter.a<TransferFlightDetailsActivity>> getPresenterFields() {
        List<com.arellomobile.mvp.presenter.a<TransferFlightDetailsActivity>> result = new ArrayList<>();
        result.add(new TransferFlightDetailsPresenterField());
        return result;
    }

    public class TransferFlightDetailsPresenterField extends com.arellomobile.mvp.presenter.a<TransferFlightDetailsActivity> {
        public TransferFlightDetailsPresenterField() {
            // Field name and presenter type differ from the activity name; bind and
            // providePresenter must use AirportTransferPresenter too.
            super("transferFlightDetailsPresenter", PresenterType.LOCAL, null, AirportTransferPresenter.class);
        }

        @Override
        public void bind(TransferFlightDetailsActivity delegate, d_2 presenter) {
            delegate.transferFlightDetailsPresenter = (AirportTransferPresenter)presenter;
        }

        @Override
        public d_2<?> providePresenter(TransferFlightDetailsActivity delegateView) {
            return new AirportTransferPresenter();
        }
    }
}
