/*
 * Hands the MVP library a fresh SmsCodeViewState on each call, to hold and replay the
 * confirmation-code screen's view commands.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ConfirmationCodeViewStateProvider extends ViewStateProvider{
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SmsCodeViewState();
    }
}
