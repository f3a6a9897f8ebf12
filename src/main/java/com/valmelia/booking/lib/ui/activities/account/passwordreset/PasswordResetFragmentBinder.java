/*
 * Tells the MVP framework how to fill the fragment's presenter field. It uses the same tag and
 * type as BusinessPasswordResetActivityBinder, so the fragment receives the presenter the activity
 * already holds, and a new one is built only when none exists.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the reset presenter to the fragment, under the same tag as the activity's binder.
 */
public class PasswordResetFragmentBinder extends PresenterBinder<PasswordResetFragment> {

    @Override
    public List<PresenterField<PasswordResetFragment>> getPresenterFields() {
        List<PresenterField<PasswordResetFragment>> presenterFields = new ArrayList<>();
        presenterFields.add(new ResetPresenterField());
        return presenterFields;
    }

    public class ResetPresenterField extends PresenterField<PasswordResetFragment> {

        public ResetPresenterField() {
            // The tag and WEAK type must stay equal to the activity binder's, or the two screens
            // get separate presenters.
            super("BusinessPasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter.class);
        }

        @Override
        public void bind(PasswordResetFragment target, MvpPresenter presenter) {
            // In the code shown, this is the only place that writes the fragment's presenter
            // field, and onViewCreated depends on it.
            target.presenter = (PasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordResetFragment delegated) {
            // Builds the presenter without dependencies; the fragment's onViewCreated supplies
            // them through init.
            return new PasswordResetPresenter();
        }
    }
}
