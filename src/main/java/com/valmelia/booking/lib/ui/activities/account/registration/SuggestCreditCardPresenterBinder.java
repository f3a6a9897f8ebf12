/*
 * Supplies SuggestCreditCardActivity with its presenter through Moxy. getPresenterFields returns a
 * single field binder. Its providePresenter builds a new AddCreditCardPresenter, and its bind
 * stores the presenter in the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class SuggestCreditCardPresenterBinder extends PresenterBinder<SuggestCreditCardActivity> {
    @Override
    public List<com.arellomobile.mvp.presenter.PresenterField<SuggestCreditCardActivity>> getPresenterFields() {

        List<com.arellomobile.mvp.presenter.PresenterField<SuggestCreditCardActivity>> binders = new ArrayList<>();
        binders.add(new SecurityAddCreditCardFieldBinder());
        return binders;
    }

    public class SecurityAddCreditCardFieldBinder extends com.arellomobile.mvp.presenter.PresenterField<SuggestCreditCardActivity> {
        public SecurityAddCreditCardFieldBinder() {
            // Declares a LOCAL presenter of type AddCreditCardPresenter with no explicit tag.
            super("securityAddCreditCardPresenter", PresenterType.LOCAL, null, AddCreditCardPresenter.class);
        }

        @Override
        public void bind(SuggestCreditCardActivity delegate, MvpPresenter presenter) {
            // The cast holds because providePresenter only ever creates an AddCreditCardPresenter.
            delegate.presenter = (AddCreditCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SuggestCreditCardActivity delegate) {
            // Each call yields a fresh instance. Nothing is cached in this binder.
            return new AddCreditCardPresenter();
        }
    }
}
