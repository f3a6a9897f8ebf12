package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;

/**
 * Gives every RegistrationView2 callback an empty body and leaves submit abstract, so subclasses
 * override only the ones they use.
 */
public abstract class RegistrationBaseFragment extends BaseFragment implements RegistrationView2 {

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(BookingException exception) {

    }

    @Override
    public void showModalError(BookingException exception, String action) {

    }

    public abstract void submit();

    @Override
    public void showInfo(String title, String message, String nextTitle, String restTitle, String exit) {

    }
}
