/*
 * Tells the Moxy framework which presenters PasswordResetActivity needs and how to put them into
 * it. getPresenterFields returns one PresenterField per presenter. For each field, the framework
 * gets an instance from providePresenter when it needs a new one, then passes that instance to
 * bind, which stores it in a field of the activity. The activity ends up with a
 * PasswordResetPresenter2 in its presenter field and an AccountNumberCheckPresenter in its
 * registrationController field.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PasswordResetActivityPresenterBinder extends PresenterBinder<PasswordResetActivity> {

  @Override
  public List<PresenterField<PasswordResetActivity>> getPresenterFields() {

    // A new list is built on every call, and it holds two fields: the reset presenter first, then
    // the account number check.
    List<PresenterField<PasswordResetActivity>> presenterFields = new ArrayList<>();

    presenterFields.add(new PasswordResetPresenterField());
    presenterFields.add(new AccountNumberCheckPresenterField());

    return presenterFields;
  }

  public class AccountNumberCheckPresenterField extends PresenterField<PasswordResetActivity> {

    public AccountNumberCheckPresenterField() {
      // Registered under the tag AccountNumberCheckPresenter as a WEAK presenter with a null
      // presenter id; the class argument is the type the framework expects for this slot.
      super("AccountNumberCheckPresenter", PresenterType.WEAK, null, AccountNumberCheckPresenter.class);
    }

    @Override
    public void bind(PasswordResetActivity target, MvpPresenter presenter) {
      // The cast relies on the framework passing back an AccountNumberCheckPresenter, such as the
      // one providePresenter below creates.
      target.registrationController = (AccountNumberCheckPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(PasswordResetActivity delegateTarget) {
      return new AccountNumberCheckPresenter();
    }
  }

  public class PasswordResetPresenterField extends PresenterField<PasswordResetActivity> {

    public PasswordResetPresenterField() {
      // The confirm-activity and fragment binders in this package use the same tag, type and
      // class.
      super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter2.class);
    }

    @Override
    public void bind(PasswordResetActivity target, MvpPresenter presenter) {
      target.presenter = (PasswordResetPresenter2) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(PasswordResetActivity delegateTarget) {
      return new PasswordResetPresenter2();
    }
  }
}
