/*
 * Tells the MVP library which presenter fields MethodOfPaymentFragment has and how to fill them.
 * Each field entry gives the field name, a LOCAL presenter type, a null tag and the presenter
 * class. providePresenter creates a fresh presenter, and bind casts it and writes it into the
 * fragment's package-private field. The fragment's presenter and securityAddCreditCardPresenter
 * are set only by these two entries.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PresenterFieldBinder extends PresenterBinder<MethodOfPaymentFragment> {

    @Override
    public List<PresenterField<MethodOfPaymentFragment>> getPresenterFields() {
        // The list holds the screen presenter first, then the add-card presenter.
        List<PresenterField<MethodOfPaymentFragment>> fields = new ArrayList<>();
        fields.add(new MethodOfPaymentPresenterField());
        fields.add(new SecurityAddCreditCardPresenterField());
        return fields;
    }


    public class MethodOfPaymentPresenterField extends PresenterField<MethodOfPaymentFragment> {
        public MethodOfPaymentPresenterField() {
            // The name "presenter" matches the fragment field that bind writes.
            super("presenter", PresenterType.LOCAL, null, MethodOfPaymentPresenter.class);
        }

        @Override
        public void bind(MethodOfPaymentFragment target, MvpPresenter presenter) {
            target.presenter = (MethodOfPaymentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MethodOfPaymentFragment delegateToHoldDialogFragment) {
            return new MethodOfPaymentPresenter();
        }
    }

    public class SecurityAddCreditCardPresenterField extends PresenterField<MethodOfPaymentFragment> {
        public SecurityAddCreditCardPresenterField() {
            // The name "securityAddCreditCardPresenter" matches the fragment field that bind
            // writes.
            super("securityAddCreditCardPresenter", PresenterType.LOCAL, null, AddCreditCardPresenter.class);
        }

        @Override
        public void bind(MethodOfPaymentFragment target, MvpPresenter presenter) {
            target.securityAddCreditCardPresenter = (AddCreditCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MethodOfPaymentFragment delegateToHoldDialogFragment) {
            // A new AddCreditCardPresenter is created; its services are supplied later in the
            // fragment's onViewCreated.
            return new AddCreditCardPresenter();
        }
    }
}
