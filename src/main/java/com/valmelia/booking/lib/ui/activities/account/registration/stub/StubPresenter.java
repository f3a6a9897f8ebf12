package com.valmelia.booking.lib.ui.activities.account.registration.stub;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.MvpView;

/**
 * Presenter for the stub step, typed on the bare MvpView.
 */
public class StubPresenter extends MvpPresenter<MvpView> {

}
