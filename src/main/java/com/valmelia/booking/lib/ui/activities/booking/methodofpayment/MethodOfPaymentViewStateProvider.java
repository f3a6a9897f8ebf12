package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import app.mvp.presenters.MvpView;
import app.mvp.presenters.ViewStateProvider;
import app.mvp.presenters.viewstate.ViewStateHolder;

/**
 * Supplies MethodOfPaymentPresenter2 as the view state holder for this screen.
 */
public class MethodOfPaymentViewStateProvider extends ViewStateProvider {
    @Override
    public ViewStateHolder<? extends MvpView> getViewState() {
        return new MethodOfPaymentPresenter2();
    }
}
