package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * The view state of a presenter typed on MvpView itself: the view has no methods, so there is no
 * command to record.
 */
public class MvpView$$State extends MvpViewState<MvpView> implements MvpView {
}
