/*
 * Tells the MVP library how to supply AccountNumberCheckFragment's presenter: getPresenterFields
 * describes one presenter, providePresenter builds it when none is held under its tag, and bind
 * stores it in the fragment's field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumber;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class AccountNumberCheckBinder extends com.arellomobile.mvp.PresenterBinder<AccountNumberCheckFragment> {

    @Override
    public List<PresenterField<AccountNumberCheckFragment>> getPresenterFields() {
        List<PresenterField<AccountNumberCheckFragment>> presenterBinders = new ArrayList<>();
        presenterBinders.add(new AccountNumberCheckPresenterBinder());
        return presenterBinders;
    }

    public class AccountNumberCheckPresenterBinder extends PresenterField<AccountNumberCheckFragment> {

        public AccountNumberCheckPresenterBinder() {
            // The tag string keys the presenter under the WEAK type, and the null argument leaves
            // the presenter id unset.
            super("AccountNumberCheckPresenter", PresenterType.WEAK, null, AccountNumberCheckPresenter.class);
        }

        @Override
        public void bind(AccountNumberCheckFragment target, MvpPresenter presenter) {
            target.presenter = (AccountNumberCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AccountNumberCheckFragment delegate) {
            // Built with no arguments, so its web service client stays null until initialize is
            // called.
            return new AccountNumberCheckPresenter();
        }
    }
}
