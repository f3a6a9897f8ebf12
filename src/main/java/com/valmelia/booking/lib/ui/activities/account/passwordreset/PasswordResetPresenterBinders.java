/*
 * Creates and injects the three presenters that PrivatePasswordResetActivity drives: remind,
 * confirm and password reset. Each entry pairs a tag and a class with a factory and a bind step,
 * and the bind step writes straight into the activity's package-private field. onCreate
 * dereferences all three fields, so binding must be finished before that code runs.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PasswordResetPresenterBinders extends PresenterBinder<PrivatePasswordResetActivity> {

    @Override
    public List<PresenterField<PrivatePasswordResetActivity>> getPresenterFields() {
        List<PresenterField<PrivatePasswordResetActivity>> providers = new ArrayList<>();
        // The list order is remind, confirm, reset. Each entry binds a different field, so the
        // order does not change which presenter lands in which field.
        providers.add(new ActivityRemindPresenterBinder());
        providers.add(new ActivityConfirmPresenterBinder());
        providers.add(new PasswordResetPresenterBinder());
        return providers;
    }

    public class ActivityRemindPresenterBinder extends PresenterField<PrivatePasswordResetActivity> {

        public ActivityRemindPresenterBinder() {
            // Same tag and class as RemindPresenterProvider uses for RemindPasswordFragment.
            super("RemindPasswordViaSmsPresenter", PresenterType.WEAK, null, RemindPasswordPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(PrivatePasswordResetActivity delegate) {
            return new RemindPasswordPresenter();
        }

        @Override
        public void bind(PrivatePasswordResetActivity delegate, MvpPresenter presenter) {
            delegate.remindPresenter = (RemindPasswordPresenter) presenter;
        }
    }

    public class ActivityConfirmPresenterBinder extends PresenterField<PrivatePasswordResetActivity> {

        public ActivityConfirmPresenterBinder() {
            // Same tag and class as ConfirmPresenterProvider uses for ConfirmPasswordFragment.
            super("PrivatePasswordConfirmPresenter", PresenterType.WEAK, null, PrivatePasswordConfirmPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(PrivatePasswordResetActivity delegate) {
            return new PrivatePasswordConfirmPresenter();
        }

        @Override
        public void bind(PrivatePasswordResetActivity delegate, MvpPresenter presenter) {
            delegate.confirmPresenter = (PrivatePasswordConfirmPresenter) presenter;
        }
    }

    public class PasswordResetPresenterBinder extends PresenterField<PrivatePasswordResetActivity> {

        public PasswordResetPresenterBinder() {
            // The tag reads PasswordResetPresenter while the class is PasswordResetPresenter2; the
            // cast in bind relies on the class, not the tag.
            super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter2.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(PrivatePasswordResetActivity delegate) {
            return new PasswordResetPresenter2();
        }

        @Override
        public void bind(PrivatePasswordResetActivity delegate, MvpPresenter presenter) {
            // This field must be set before onCreate calls init(wsClient) on it.
            delegate.passwordResetPresenter = (PasswordResetPresenter2) presenter;
        }
    }
}
