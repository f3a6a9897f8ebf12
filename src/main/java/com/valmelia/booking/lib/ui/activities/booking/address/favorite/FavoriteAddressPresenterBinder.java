/*
 * Binds FavoriteAddressFragment's presenter field for the Moxy MVP library. A single LOCAL binding
 * with no tag is listed. When asked, it creates a new FavoriteAddressPresenter and writes the
 * instance it gets back into the fragment.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAddressPresenterBinder extends PresenterBinder<FavoriteAddressFragment> {

    @Override
    public List<PresenterField<FavoriteAddressFragment>> getPresenterFields() {
        List<PresenterField<FavoriteAddressFragment>> binds = new ArrayList<PresenterField<FavoriteAddressFragment>>();
        binds.add(new PresenterBinding());
        return binds;
    }


    public class PresenterBinding extends PresenterField<FavoriteAddressFragment> {

        public PresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, FavoriteAddressPresenter.class);
        }

        @Override
        public void bind(FavoriteAddressFragment target, MvpPresenter presenter) {
            // The fragment's presenter field must not be private, as this binding assigns it
            // directly after the cast.
            target.presenter = ((FavoriteAddressPresenter) presenter);
        }

        @Override
        public MvpPresenter<?> providePresenter(FavoriteAddressFragment delegateTarget) {
            return new FavoriteAddressPresenter();
        }
    }
}
