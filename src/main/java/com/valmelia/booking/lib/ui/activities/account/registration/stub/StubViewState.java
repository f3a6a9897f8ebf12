/*
 * View state with no commands, so nothing is queued or replayed.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.stub;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class StubViewState extends MvpViewState<MvpView> implements MvpView {
}
