package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies the method-of-payment screen's view state, creating a new MethodOfPaymentPresenter2 on
 * each call.
 */
public class MethodOfPaymentViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MethodOfPaymentPresenter2();
    }
}
