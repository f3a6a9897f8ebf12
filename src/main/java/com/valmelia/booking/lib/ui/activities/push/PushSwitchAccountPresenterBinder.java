/*
 * Connects PushSwitchAccountActivity to its presenter for the MVP library. It declares one local
 * presenter field, creates the presenter on request, and writes it into the activity's
 * package-private presenter field.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PushSwitchAccountPresenterBinder extends PresenterBinder<PushSwitchAccountActivity> {
    @Override
    public List<PresenterField<PushSwitchAccountActivity>> getPresenterFields() {
        List<PresenterField<PushSwitchAccountActivity>> presenters = new ArrayList<>();
        presenters.add(new PushSwitchAccountPresenterField());
        return presenters;
    }

    public class PushSwitchAccountPresenterField extends PresenterField<PushSwitchAccountActivity> {

        public PushSwitchAccountPresenterField() {
            super("pushSwitchAccountPresenter", PresenterType.LOCAL, null, PushSwitchAccountPresenter.class);
        }

        @Override
        public void bind(PushSwitchAccountActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter only ever returns a
            // PushSwitchAccountPresenter.
            target.presenter = (PushSwitchAccountPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PushSwitchAccountActivity activity) {
            // Returns a fresh presenter each time the library asks for one.
            return new PushSwitchAccountPresenter();
        }
    }
}
