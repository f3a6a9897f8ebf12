/*
 * Tells the MVP library how to give CountPickerFragment its presenter: one LOCAL field named
 * presenter, with no tag, created fresh by providePresenter and assigned by bind.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class CountPickerPresenterBinder extends com.arellomobile.mvp.PresenterBinder<CountPickerFragment> {
    @Override
    public List<PresenterField<CountPickerFragment>> getPresenterFields() {
        List<PresenterField<CountPickerFragment>> presenters = new ArrayList<>();
        presenters.add(new CountPickerPresenterField());
        return presenters;
    }

    public class CountPickerPresenterField extends PresenterField<CountPickerFragment> {
        public CountPickerPresenterField() {
            super("presenter", PresenterType.LOCAL, null, CountPickerPresenter.class);
        }

        @Override
        public void bind(CountPickerFragment target, com.arellomobile.mvp.MvpPresenter presenter) {
            // Writes straight into the fragment's package-private field, so that field must keep
            // its name and visibility.
            target.presenter = (CountPickerPresenter) presenter;
        }

        @Override
        public com.arellomobile.mvp.MvpPresenter<?> providePresenter(CountPickerFragment delegated) {
            // No arguments are taken from the fragment.
            return new CountPickerPresenter();
        }
    }
}
