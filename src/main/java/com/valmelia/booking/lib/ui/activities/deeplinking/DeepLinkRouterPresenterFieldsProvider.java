package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.arellomobile.mvp.presenter.PresenterType;

import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers DeepLinkRouterActivity's presenter field with the MVP framework.
 */
public class DeepLinkRouterPresenterFieldsProvider extends h<DeepLinkRouterActivity> {
    @Override
    public List<com.arellomobile.mvp.presenter.a<DeepLinkRouterActivity>> getPresenterFields() {
        List<com.arellomobile.mvp.presenter.a<DeepLinkRouterActivity>> fields = new ArrayList<>();
        fields.add(new DeepLinkRouterPresenterField());
        return fields;
    }

    public class DeepLinkRouterPresenterField extends com.arellomobile.mvp.presenter.a<DeepLinkRouterActivity> {
        public DeepLinkRouterPresenterField() {
            // Field name must match the activity field that bind assigns.
            super("presenter", PresenterType.LOCAL, null, DeepLinkRouterPresenter.class);
        }

        @Override
        public void bind(DeepLinkRouterActivity target, d.a.a.d_2 presenter) {
            target.presenter = (DeepLinkRouterPresenter) presenter;
        }

        @Override
        public d.a.a.d_2<?> providePresenter(DeepLinkRouterActivity activity) {
            return new DeepLinkRouterPresenter();
        }
    }
}
