/*
 * Tells the Moxy framework how to create AccountActivationActivity's presenter and how to write it
 * into the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a local AccountActivationPresenter into AccountActivationActivity.presenter.
 */
public class AccountActivationPresenterFields extends PresenterBinder<AccountActivationActivity> {

    /**
     * One binding, because the activity has a single presenter field.
     */
    @Override
    public List<PresenterField<AccountActivationActivity>> getPresenterFields() {
        List<PresenterField<AccountActivationActivity>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<AccountActivationActivity> {

        public PresenterBinding() {
            // The field name, the LOCAL type, no tag and the presenter class together describe
            // which presenter the framework keeps for this field.
            super("presenter", PresenterType.LOCAL, null, AccountActivationPresenter.class);
        }

        @Override
        public void bind(AccountActivationActivity target, MvpPresenter presenter) {
            // Writes straight into the activity's package-private presenter field, so that field
            // has to stay reachable from this package.
            target.presenter = (AccountActivationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AccountActivationActivity delegated) {
            // Comes without collaborators; the activity must call init before using it.
            return new AccountActivationPresenter();
        }
    }
}
