/*
 * Gives the framework a new MapLocationViewState for each MapLocationPresenter, so each presenter
 * keeps its own queued moves.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies the view state for MapLocationPresenter, a new instance on each call.
 */
public class MapLocationViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MapLocationViewState();
    }
}
