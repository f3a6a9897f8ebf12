/*
 * Hands out a new ReferencesViewState on every getViewState call, so each caller gets its own
 * command queue for ReferencesView.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ReferencesBaseActivity extends ViewStateProvider  {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ReferencesViewState();
    }
}
