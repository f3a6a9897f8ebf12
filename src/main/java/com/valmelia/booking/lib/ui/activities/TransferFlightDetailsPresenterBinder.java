/*
 * Registers the single presenter field of TransferFlightDetailsActivity with the MVP library. The
 * field is named transferFlightDetailsPresenter but its class is AirportTransferPresenter.
 * providePresenter creates a new AirportTransferPresenter, and bind stores the presenter it
 * receives in the activity's field. getPresenterFields builds a new one-element list on each call.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class TransferFlightDetailsPresenterBinder extends PresenterBinder<TransferFlightDetailsActivity> {
    @Override
    public List<com.arellomobile.mvp.presenter.PresenterField<TransferFlightDetailsActivity>> getPresenterFields() {
        List<com.arellomobile.mvp.presenter.PresenterField<TransferFlightDetailsActivity>> result = new ArrayList<>();
        result.add(new TransferFlightDetailsPresenterField());
        return result;
    }

    public class TransferFlightDetailsPresenterField extends com.arellomobile.mvp.presenter.PresenterField<TransferFlightDetailsActivity> {
        public TransferFlightDetailsPresenterField() {
            super("transferFlightDetailsPresenter", PresenterType.LOCAL, null, AirportTransferPresenter.class);
        }

        @Override
        public void bind(TransferFlightDetailsActivity delegate, MvpPresenter presenter) {
            // The cast matches the AirportTransferPresenter that providePresenter creates.
            delegate.transferFlightDetailsPresenter = (AirportTransferPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(TransferFlightDetailsActivity delegateView) {
            return new AirportTransferPresenter();
        }
    }
}
