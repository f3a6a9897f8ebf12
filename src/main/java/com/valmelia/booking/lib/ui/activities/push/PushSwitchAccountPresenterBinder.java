package com.valmelia.booking.lib.ui.activities.push;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import app.presenters.d_2;
import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a single LOCAL presenter, created fresh by providePresenter, into the activity's presenter
 * field.
 */
public class PushSwitchAccountPresenterBinder extends h<PushSwitchAccountActivity> {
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
        public void bind(PushSwitchAccountActivity target, d_2 presenter) {
            // The cast holds because providePresenter always returns a PushSwitchAccountPresenter.
            target.presenter = (PushSwitchAccountPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(PushSwitchAccountActivity activity) {
            return new PushSwitchAccountPresenter();
        }
    }
}
