/*
 * Tells Moxy how to fill DeepLinkRouterActivity's presenter: one field descriptor creates a new
 * DeepLinkRouterPresenter and assigns it to the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkRouterPresenterFieldsProvider extends PresenterBinder<DeepLinkRouterActivity> {
    @Override
    public List<com.arellomobile.mvp.presenter.PresenterField<DeepLinkRouterActivity>> getPresenterFields() {
        List<com.arellomobile.mvp.presenter.PresenterField<DeepLinkRouterActivity>> fields = new ArrayList<>();
        fields.add(new DeepLinkRouterPresenterField());
        return fields;
    }

    public class DeepLinkRouterPresenterField extends com.arellomobile.mvp.presenter.PresenterField<DeepLinkRouterActivity> {
        public DeepLinkRouterPresenterField() {
            // Registers the field under the tag presenter with LOCAL type, so each activity
            // instance gets its own presenter.
            super("presenter", PresenterType.LOCAL, null, DeepLinkRouterPresenter.class);
        }

        @Override
        public void bind(DeepLinkRouterActivity target, com.arellomobile.mvp.MvpPresenter presenter) {
            // Assigns directly to the activity field, which therefore must stay package-visible.
            target.presenter = (DeepLinkRouterPresenter) presenter;
        }

        @Override
        public com.arellomobile.mvp.MvpPresenter<?> providePresenter(DeepLinkRouterActivity activity) {
            return new DeepLinkRouterPresenter();
        }
    }
}
