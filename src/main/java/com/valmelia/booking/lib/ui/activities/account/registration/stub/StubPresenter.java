package com.valmelia.booking.lib.ui.activities.account.registration.stub;

import com.arellomobile.mvp.MvpPresenter;

/**
 * Presenter for the stub step, typed on Object.
 */
public class StubPresenter extends MvpPresenter<Object> {

}
