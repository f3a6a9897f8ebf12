/*
 * Tells Moxy how to fill PasswordConfirmationFragment's two presenter fields. One binding creates
 * a PasswordConfirmationPresenter for presenter, and the other creates a PasswordResetPresenter2
 * for passwordResetPresenter. Both are WEAK presenters with distinct tags and different classes,
 * so each field gets its own instance.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenter2;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PasswordConfirmationPresenterBinder extends PresenterBinder<PasswordConfirmationFragment> {

    @Override
    public List<PresenterField<PasswordConfirmationFragment>> getPresenterFields() {
        ArrayList<PresenterField<PasswordConfirmationFragment>> presenters = new ArrayList<>();
        // The two bindings are independent; each writes only its own field.
        presenters.add(new PasswordConfirmationPresenterBinding());
        presenters.add(new PasswordResetPresenterBinding());
        return presenters;
    }

    public class PasswordConfirmationPresenterBinding extends PresenterField<PasswordConfirmationFragment> {

        public PasswordConfirmationPresenterBinding() {
            // The tag string and the WEAK type decide how Moxy stores and reuses this presenter;
            // the tag differs from the reset binding's.
            super("PasswordConfirmationPresenter", PresenterType.WEAK, null, PasswordConfirmationPresenter.class);
        }

        @Override
        public void bind(PasswordConfirmationFragment target, MvpPresenter presenter) {
            target.presenter = (PasswordConfirmationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordConfirmationFragment target) {
            // Returns a new instance without services; the fragment supplies them through
            // setDependencies in onCreate.
            return new PasswordConfirmationPresenter();
        }
    }

    public class PasswordResetPresenterBinding extends PresenterField<PasswordConfirmationFragment> {

        public PasswordResetPresenterBinding() {
            super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter2.class);
        }

        @Override
        public void bind(PasswordConfirmationFragment target, MvpPresenter presenter) {
            target.passwordResetPresenter = (PasswordResetPresenter2) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordConfirmationFragment target) {
            // Created bare as well; the fragment hands it wsClient through init in onCreate.
            return new PasswordResetPresenter2();
        }
    }
}
