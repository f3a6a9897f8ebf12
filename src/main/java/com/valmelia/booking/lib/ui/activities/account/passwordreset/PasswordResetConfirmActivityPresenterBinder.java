/*
 * Gives Moxy the single presenter of PasswordResetConfirmActivity: getPresenterFields lists one
 * field, whose providePresenter builds a new PasswordResetPresenter2 and whose bind stores it in
 * the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PasswordResetConfirmActivityPresenterBinder extends PresenterBinder<PasswordResetConfirmActivity> {

  @Override
  public List<PresenterField<PasswordResetConfirmActivity>> getPresenterFields() {

    List<PresenterField<PasswordResetConfirmActivity>> presenterFields = new ArrayList<>();

    presenterFields.add(new PasswordResetPresenterField());

    return presenterFields;
  }

  public class PasswordResetPresenterField extends PresenterField<PasswordResetConfirmActivity> {

    public PasswordResetPresenterField() {
      // Uses the same tag, WEAK type, null id and presenter class as the matching fields in the
      // other two binders of this package.
      super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter2.class);
    }

    @Override
    public void bind(PasswordResetConfirmActivity target, MvpPresenter presenter) {
      // The cast relies on the framework passing back a PasswordResetPresenter2, such as the one
      // providePresenter creates.
      target.presenter = (PasswordResetPresenter2) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(PasswordResetConfirmActivity delegateTarget) {
      return new PasswordResetPresenter2();
    }
  }
}
