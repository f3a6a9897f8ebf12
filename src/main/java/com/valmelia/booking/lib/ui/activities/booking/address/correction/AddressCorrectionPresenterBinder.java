/*
 * Tells the Moxy MVP library how to give AddressCorrectionActivity its presenter.
 * getPresenterFields returns a single binding for the activity's "presenter" field, with LOCAL
 * scope and no tag. On request, the binding creates a new AddressCorrectionPresenter and stores
 * the one the library hands back into that field.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class AddressCorrectionPresenterBinder extends PresenterBinder<AddressCorrectionActivity> {

    @Override
    public List<PresenterField<AddressCorrectionActivity>> getPresenterFields() {
        List<PresenterField<AddressCorrectionActivity>> binds = new ArrayList<PresenterField<AddressCorrectionActivity>>();
        binds.add(new PresenterBinding());
        return binds;
    }


    public class PresenterBinding extends PresenterField<AddressCorrectionActivity> {

        public PresenterBinding() {
            // The field name, scope, tag and presenter class passed here are what the library uses
            // to manage this binding; the tag stays null.
            super("presenter", PresenterType.LOCAL, null, AddressCorrectionPresenter.class);
        }

        @Override
        public void bind(AddressCorrectionActivity target, MvpPresenter presenter) {
            // The cast holds because the library passes back the presenter that providePresenter
            // created; the activity's field must not be private for this direct write.
            target.presenter = ((AddressCorrectionPresenter) presenter);
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressCorrectionActivity delegateTarget) {
            return new AddressCorrectionPresenter();
        }
    }
}
