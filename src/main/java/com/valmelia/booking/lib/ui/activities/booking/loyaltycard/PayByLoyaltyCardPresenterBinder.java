/*
 * Lets the MVP library create a LoyaltyCardPresenter2 for PayByLoyaltyCardActivity and write it
 * into the activity's payByLoyaltyCardPresenter field. providePresenter builds the instance and
 * bind assigns it.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the presenter field of PayByLoyaltyCardActivity; this list holds just one binding.
 */
public class PayByLoyaltyCardPresenterBinder extends PresenterBinder<PayByLoyaltyCardActivity> {

    @Override
    public List<PresenterField<PayByLoyaltyCardActivity>> getPresenterFields() {
        List<PresenterField<PayByLoyaltyCardActivity>> fields = new ArrayList<>();
        fields.add(new PresenterBinding());
        return fields;
    }

    public class PresenterBinding extends PresenterField<PayByLoyaltyCardActivity> {

        public PresenterBinding() {
            // The name must match the activity field that bind sets; LOCAL with a null tag ties
            // the presenter to this activity instance.
            super("payByLoyaltyCardPresenter", PresenterType.LOCAL, null, LoyaltyCardPresenter2.class);
        }

        @Override
        public void bind(PayByLoyaltyCardActivity target, MvpPresenter presenter) {
            // The field must be visible from this package for this assignment to compile.
            target.payByLoyaltyCardPresenter = (LoyaltyCardPresenter2) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PayByLoyaltyCardActivity target) {
            return new LoyaltyCardPresenter2();
        }
    }
}
