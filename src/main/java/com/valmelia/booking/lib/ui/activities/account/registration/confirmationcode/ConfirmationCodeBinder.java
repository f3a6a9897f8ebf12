/*
 * Gives the MVP library two presenter descriptions for ConfirmationCodeFragment, the
 * registration-info one first and then the confirmation-code one. For each, providePresenter
 * builds a new instance when none is held under its tag, and bind casts it into the matching
 * package-private field of the fragment.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;

import com.arellomobile.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class ConfirmationCodeBinder extends com.arellomobile.mvp.PresenterBinder<ConfirmationCodeFragment> {

    @Override
    public List<PresenterField<ConfirmationCodeFragment>> getPresenterFields() {
        List<PresenterField<ConfirmationCodeFragment>> presenterBinders = new ArrayList<>();
        presenterBinders.add(new RegistrationInfoPresenterBinder());
        presenterBinders.add(new ConfirmationCodePresenterBinder());
        return presenterBinders;
    }

    public class RegistrationInfoPresenterBinder extends PresenterField<ConfirmationCodeFragment> {

        public RegistrationInfoPresenterBinder() {
            // Each field has its own tag, so the two presenters are held apart; both use the WEAK
            // type with no presenter id.
            super("RegistrationInfoPresent", PresenterType.WEAK, null, RegistrationInfoPresenter.class);
        }

        @Override
        public void bind(ConfirmationCodeFragment target, MvpPresenter presenter) {
            target.registrationInfoPresenter = (RegistrationInfoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConfirmationCodeFragment delegate) {
            return new RegistrationInfoPresenter();
        }
    }

    public class ConfirmationCodePresenterBinder extends PresenterField<ConfirmationCodeFragment> {

        public ConfirmationCodePresenterBinder() {
            super("ConfirmationCodePresent", PresenterType.WEAK, null, ConfirmationCodePresenter.class);
        }

        @Override
        public void bind(ConfirmationCodeFragment target, MvpPresenter presenter) {
            // The cast relies on the library passing back the instance that providePresenter built
            // for this tag.
            target.confirmationCodePresenter = (ConfirmationCodePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConfirmationCodeFragment delegate) {
            // Created without a client or settings, so initialize must be called before
            // submitCode, which reads the properties provider.
            return new ConfirmationCodePresenter();
        }
    }
}
