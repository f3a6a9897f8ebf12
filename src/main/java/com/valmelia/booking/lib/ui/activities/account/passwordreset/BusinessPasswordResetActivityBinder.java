/*
 * Tells the MVP framework which presenter field the activity has and how to fill it.
 * getPresenterFields lists one field. providePresenter builds a PasswordResetPresenter when none
 * exists under the tag yet. bind then stores the presenter in the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the reset presenter to the activity. The tag and type match PasswordResetFragmentBinder,
 * so the activity and its fragment share one presenter.
 */
public class BusinessPasswordResetActivityBinder extends PresenterBinder<BusinessPasswordResetActivity> {

    @Override
    public List<PresenterField<BusinessPasswordResetActivity>> getPresenterFields() {
        List<PresenterField<BusinessPasswordResetActivity>> presenterFields = new ArrayList<>();
        presenterFields.add(new ResetPresenterField());
        return presenterFields;
    }

    public class ResetPresenterField extends PresenterField<BusinessPasswordResetActivity> {

        public ResetPresenterField() {
            // If this tag or WEAK type changes here but not in PasswordResetFragmentBinder, the
            // activity and the fragment get separate presenters, and errors stop reaching the
            // activity.
            super("BusinessPasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter.class);
        }

        @Override
        public void bind(BusinessPasswordResetActivity target, MvpPresenter presenter) {
            // The cast holds because this field is declared with PasswordResetPresenter.class and
            // providePresenter builds only that type.
            target.presenter = (PasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BusinessPasswordResetActivity delegated) {
            // Builds the presenter with no dependencies; init and setLinkData must run before
            // resetPassword or onContinue is used.
            return new PasswordResetPresenter();
        }
    }
}
