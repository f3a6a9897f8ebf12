/*
 * Tells the MVP library how to give a ReceiptFragment its presenter. getPresenterFields lists a
 * single field, which creates a new ReceiptPresenter on request and binds it by writing the
 * fragment's presenter field directly.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ReceiptPresenterBinder extends PresenterBinder<ReceiptFragment> {
    @Override
    public List<PresenterField<ReceiptFragment>> getPresenterFields() {
        List<PresenterField<ReceiptFragment>> presenterFields = new ArrayList<>();
        presenterFields.add(new ReceiptPresenterField());
        return presenterFields;
    }

    public class ReceiptPresenterField extends PresenterField<ReceiptFragment> {
        public ReceiptPresenterField() {
            // Registers the field under the name "presenter" as a LOCAL presenter with a null tag;
            // the name matches the fragment field that bind writes.
            super("presenter", PresenterType.LOCAL, null, ReceiptPresenter.class);
        }

        @Override
        public void bind(final ReceiptFragment target, final MvpPresenter presenter) {
            target.presenter = (ReceiptPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(final ReceiptFragment delegated) {
            return new ReceiptPresenter();
        }
    }
}
