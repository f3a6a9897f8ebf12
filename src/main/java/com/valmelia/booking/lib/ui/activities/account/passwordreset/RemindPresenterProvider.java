/*
 * Tells the MVP library how to create and inject the remind presenter for RemindPasswordFragment.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class RemindPresenterProvider extends PresenterBinder<RemindPasswordFragment> {

    @Override
    public List<PresenterField<RemindPasswordFragment>> getPresenterFields() {
        List<PresenterField<RemindPasswordFragment>> providers = new ArrayList<>();
        providers.add(new ReminderSmsPresenterBinder());
        return providers;
    }

    public class ReminderSmsPresenterBinder extends PresenterField<RemindPasswordFragment> {

        public ReminderSmsPresenterBinder() {
            // Uses the tag RemindPasswordViaSmsPresenter with WEAK type and no presenter id, the
            // same tag and class that the activity's binder uses.
            super("RemindPasswordViaSmsPresenter", PresenterType.WEAK, null, RemindPasswordPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(RemindPasswordFragment delegate) {
            // Created without dependencies; the fragment calls init(wsClient) in onViewCreated.
            return new RemindPasswordPresenter();
        }

        @Override
        public void bind(RemindPasswordFragment delegate, MvpPresenter presenter) {
            // The cast holds because this field was declared with RemindPasswordPresenter.class.
            delegate.remindPresenter = (RemindPasswordPresenter) presenter;
        }
    }

}
