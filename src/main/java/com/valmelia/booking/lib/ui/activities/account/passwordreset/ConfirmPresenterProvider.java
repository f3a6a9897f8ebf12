/*
 * Tells the MVP library how to create and inject the single presenter that ConfirmPasswordFragment
 * uses.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ConfirmPresenterProvider extends PresenterBinder<ConfirmPasswordFragment> {

    @Override
    public List<PresenterField<ConfirmPasswordFragment>> getPresenterFields() {
        List<PresenterField<ConfirmPasswordFragment>> providers = new ArrayList<>();
        providers.add(new ConfirmPresenterBinder());
        return providers;
    }

    public class ConfirmPresenterBinder extends PresenterField<ConfirmPasswordFragment> {

        public ConfirmPresenterBinder() {
            // Registers under the tag PrivatePasswordConfirmPresenter with WEAK type and no
            // presenter id; the activity's binder uses the same tag and class.
            super("PrivatePasswordConfirmPresenter", PresenterType.WEAK, null, PrivatePasswordConfirmPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ConfirmPasswordFragment delegate) {
            // Builds a fresh presenter with no dependencies; the fragment supplies them later
            // through bindDependencies.
            return new PrivatePasswordConfirmPresenter();
        }

        @Override
        public void bind(ConfirmPasswordFragment delegate, MvpPresenter presenter) {
            // The cast holds because this field was declared with
            // PrivatePasswordConfirmPresenter.class.
            delegate.presenter = (PrivatePasswordConfirmPresenter) presenter;
        }
    }

}
