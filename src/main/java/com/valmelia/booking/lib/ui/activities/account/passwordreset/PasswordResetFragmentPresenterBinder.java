/*
 * Gives Moxy the single presenter of PasswordResetFragment2: one field whose providePresenter
 * creates a PasswordResetPresenter2 and whose bind stores it in the fragment's package-private
 * presenter field.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PasswordResetFragmentPresenterBinder extends PresenterBinder<PasswordResetFragment2> {

  @Override
  public List<PresenterField<PasswordResetFragment2>> getPresenterFields() {

    List<PresenterField<PasswordResetFragment2>> presenterFields = new ArrayList<>();

    presenterFields.add(new PasswordResetPresenterField());

    return presenterFields;
  }

  public class PasswordResetPresenterField extends PresenterField<PasswordResetFragment2> {

    public PasswordResetPresenterField() {
      // The tag and class match the two activity binders in this package.
      super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter2.class);
    }

    @Override
    public void bind(PasswordResetFragment2 target, MvpPresenter presenter) {
      // The cast relies on the framework passing back a PasswordResetPresenter2, such as the one
      // providePresenter creates.
      target.presenter = (PasswordResetPresenter2) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(PasswordResetFragment2 delegateTarget) {
      return new PasswordResetPresenter2();
    }
  }
}
