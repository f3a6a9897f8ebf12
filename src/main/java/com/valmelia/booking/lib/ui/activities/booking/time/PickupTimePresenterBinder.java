/*
 * Binds a BookingTimePresenter to PickupTimeFragment for the MVP library. getPresenterFields lists
 * a single field, providePresenter creates a new presenter, and bind writes that presenter into
 * the fragment's package-visible presenter field.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PickupTimePresenterBinder extends PresenterBinder<PickupTimeFragment> {
    @Override
    public List<PresenterField<PickupTimeFragment>> getPresenterFields() {
        List<PresenterField<PickupTimeFragment>> result = new ArrayList<>();
        result.add(new PresenterBinding());
        return result;
    }

    public class PresenterBinding extends PresenterField<PickupTimeFragment> {
        public PresenterBinding() {
            // Registered under the field name "presenter" with LOCAL type and a null tag.
            super("presenter", PresenterType.LOCAL, null, BookingTimePresenter.class);
        }

        @Override
        public void bind(PickupTimeFragment target, MvpPresenter presenter) {
            target.presenter = (BookingTimePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PickupTimeFragment delegate) {
            return new BookingTimePresenter();
        }
    }
}
