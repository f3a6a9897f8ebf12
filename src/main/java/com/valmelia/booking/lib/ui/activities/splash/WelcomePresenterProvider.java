/*
 * Tells the MVP library how to create a WelcomePresenter for WelcomeActivity and how to store it
 * in the activity's presenter field. getPresenterFields returns exactly one binding, tagged
 * "welcomePresenter" with LOCAL type.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class WelcomePresenterProvider extends PresenterBinder<WelcomeActivity> {
    @Override
    public List<PresenterField<WelcomeActivity>> getPresenterFields() {
        List<PresenterField<WelcomeActivity>> presenterFields = new ArrayList<PresenterField<WelcomeActivity>>();
        presenterFields.add(new WelcomePresenterBinding());
        return presenterFields;
    }

    public class WelcomePresenterBinding extends PresenterField<WelcomeActivity> {

        public WelcomePresenterBinding() {
            super("welcomePresenter", PresenterType.LOCAL, null, WelcomePresenter.class);
        }

        @Override
        public void bind(WelcomeActivity delegate, MvpPresenter presenter) {
            // The cast holds because providePresenter only ever creates WelcomePresenter
            // instances.
            delegate.presenter = (WelcomePresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(WelcomeActivity delegate) {
            return new WelcomePresenter();
        }
    }
}
