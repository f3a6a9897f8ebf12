/*
 * Creates a fresh SearchViewState on every call, so each presenter that asks gets its own command
 * queue rather than a shared one.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies the view state for SearchPresenter, a new instance on each call.
 */
public class SearchViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SearchViewState();
    }
}
