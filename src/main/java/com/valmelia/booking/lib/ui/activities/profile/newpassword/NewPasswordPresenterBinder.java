/*
 * Tells Moxy how to give NewPasswordFragment its presenter. A single field binding creates a
 * NewPasswordPresenter when one is needed and writes it into the fragment's package-private
 * presenter field.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class NewPasswordPresenterBinder extends PresenterBinder<NewPasswordFragment> {

    @Override
    public List<PresenterField<NewPasswordFragment>> getPresenterFields() {
        ArrayList<PresenterField<NewPasswordFragment>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<NewPasswordFragment> {

        public PresenterBinding() {
            // The tag "presenter" and the LOCAL type decide where Moxy stores this presenter and
            // when it is reused.
            super("presenter", PresenterType.LOCAL, null, NewPasswordPresenter.class);
        }

        @Override
        public void bind(NewPasswordFragment target, MvpPresenter presenter) {
            // Direct field assignment is why the fragment's presenter field cannot be private.
            target.presenter = (NewPasswordPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NewPasswordFragment target) {
            // Returns a fresh instance with no LoginManager; the fragment supplies that in
            // onCreate.
            return new NewPasswordPresenter();
        }
    }
}
