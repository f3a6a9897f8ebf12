/*
 * Lets the MVP framework create SearchActivity's presenter and write it into the activity's
 * presenter field. The binding is LOCAL, so the presenter is tied to that activity rather than
 * shared by a global tag.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the presenter fields for SearchActivity; this list holds just one binding.
 */
public class SearchPresenterBinder extends PresenterBinder<SearchActivity> {

    @Override
    public List<PresenterField<SearchActivity>> getPresenterFields() {
        List<PresenterField<SearchActivity>> binds = new ArrayList<PresenterField<SearchActivity>>();
        binds.add(new PresenterBinding());
        return binds;
    }

    public class PresenterBinding extends PresenterField<SearchActivity> {

        public PresenterBinding() {
            // The name matches the activity field that bind writes.
            super("presenter", PresenterType.LOCAL, null, SearchPresenter.class);
        }

        @Override
        public void bind(SearchActivity target, MvpPresenter presenter) {
            // The cast holds because this field's presenter comes from providePresenter below.
            target.presenter = ((SearchPresenter) presenter);
        }

        @Override
        public MvpPresenter<?> providePresenter(SearchActivity delegateTarget) {
            return new SearchPresenter();
        }
    }
}
