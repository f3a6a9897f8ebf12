/*
 * Binds a CreditCardPresenter into AddCreditCardActivity for the Moxy framework. One binding names
 * the field, creates the presenter and writes it into the activity.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class AddCreditCardPresenterProvider extends PresenterBinder<AddCreditCardActivity> {

    @Override
    public List<PresenterField<AddCreditCardActivity>> getPresenterFields() {
        List<PresenterField<AddCreditCardActivity>> presenterBindings = new ArrayList<>();

        presenterBindings.add(new PresenterBinding());

        return presenterBindings;
    }

    public class PresenterBinding extends PresenterField<AddCreditCardActivity> {

        public PresenterBinding() {
            // Registers the binding for the field named "presenter" as a LOCAL presenter of class
            // CreditCardPresenter.
            super("presenter", PresenterType.LOCAL, null, CreditCardPresenter.class);
        }

        @Override
        public void bind(AddCreditCardActivity view, MvpPresenter presenter) {
            // Writes straight into the activity's presenter field, which must stay package-private
            // for this to compile.
            view.presenter = (CreditCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AddCreditCardActivity delegated) {
            // A new CreditCardPresenter is built whenever Moxy asks this binding for one.
            return new CreditCardPresenter();
        }
    }
}
