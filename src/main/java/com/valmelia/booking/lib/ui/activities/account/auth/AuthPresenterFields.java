/*
 * Links LoginFragment to its AuthPresenter for the presenter library through a single LOCAL field
 * tagged "PasswordResetPresenter". providePresenter creates a new AuthPresenter, and bind stores
 * the presenter in the fragment's package-private passwordResetPresenter field. LoginFragment uses
 * that field in onViewCreated, so the binding must happen before then.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class AuthPresenterFields extends PresenterBinder<LoginFragment>{
    @Override
    public List<PresenterField<LoginFragment>> getPresenterFields() {
        List<PresenterField<LoginFragment>> binders = new ArrayList<>();
        binders.add(new PasswordResetPresenterBinder());
        return binders;
    }

    public class PasswordResetPresenterBinder extends PresenterField<LoginFragment> {

        public PasswordResetPresenterBinder() {
            super("PasswordResetPresenter", PresenterType.LOCAL, null, AuthPresenter.class);
        }

        @Override
        public void bind(LoginFragment target, MvpPresenter presenter) {
            // This assignment is the only place the shown code sets
            // LoginFragment.passwordResetPresenter.
            target.passwordResetPresenter = (AuthPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LoginFragment delegated) {
            return new AuthPresenter();
        }
    }
}
