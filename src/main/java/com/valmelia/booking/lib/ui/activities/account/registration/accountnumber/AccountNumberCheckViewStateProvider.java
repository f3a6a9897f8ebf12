/*
 * Hands the MVP library a fresh AccountNumberCheckViewState on each call; that object queues and
 * replays the presenter's view commands.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumber;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class AccountNumberCheckViewStateProvider extends ViewStateProvider{
    @Override
    public MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new AccountNumberCheckViewState();
    }
}
