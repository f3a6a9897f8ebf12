/*
 * Tells the MVP library which presenter fields PhoneFragment has and how to create and assign
 * them. getPresenterFields returns one PresenterField per field, each declaring a WEAK type, no
 * tag and the presenter class. The library calls providePresenter to get a new instance and bind
 * to write it into the fragment's package-private field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PhonePresenterBinder extends PresenterBinder<PhoneFragment> {
    @Override
    public List<PresenterField<PhoneFragment>> getPresenterFields() {
        List<PresenterField<PhoneFragment>> presenterBinders = new ArrayList<>();

        RegistrationInfoPresenterProvider registrationInfoPresenterProvider = new RegistrationInfoPresenterProvider();
        presenterBinders.add(registrationInfoPresenterProvider);

        PhonePresenterProvider phonePresenterProvider = new PhonePresenterProvider();
        presenterBinders.add(phonePresenterProvider);

        return presenterBinders;
    }

    /**
     * Creates a new RegistrationInfoPresenter and writes it into
     * PhoneFragment.registrationInfoPresenter.
     */
    public class RegistrationInfoPresenterProvider extends PresenterField<PhoneFragment> {

        public RegistrationInfoPresenterProvider() {
            super("RegistrationInfoPresent", PresenterType.WEAK, null, RegistrationInfoPresenter.class);
        }

        @Override
        public void bind(PhoneFragment target, MvpPresenter presenter) {
            target.registrationInfoPresenter = (RegistrationInfoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PhoneFragment phoneFragment) {
            return new RegistrationInfoPresenter();
        }
    }

    /**
     * Uses the same pattern for PhonePresenter; the fragment calls configure on this instance in
     * onViewCreated, so bind must have run before then.
     */
    public class PhonePresenterProvider extends PresenterField<PhoneFragment> {
        public PhonePresenterProvider() {
            super("PhonePresenter", PresenterType.WEAK, null, PhonePresenter.class);
        }

        @Override
        public void bind(PhoneFragment target, MvpPresenter presenter) {
            target.phonePresenter = (PhonePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PhoneFragment phoneFragment) {
            return new PhonePresenter();
        }
    }
}
