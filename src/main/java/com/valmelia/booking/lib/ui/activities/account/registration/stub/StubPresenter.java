package com.valmelia.booking.lib.ui.activities.account.registration.stub;

import app.presenters.d_2;

/**
 * Presenter for the stub step, typed on Object.
 */
public class StubPresenter extends d_2<Object> {

}
