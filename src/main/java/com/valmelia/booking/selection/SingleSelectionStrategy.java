/*
 * A Moxy state strategy that keeps only the newest command in the view state. Both before and
 * after a command is applied, the stored list is cleared and just that command is added, so a
 * re-attached view replays only the last one.
 */
package com.valmelia.booking.selection;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

import java.util.List;

public class SingleSelectionStrategy implements StateStrategy {

    @Override
    public <View extends MvpView> void afterApply(List<ViewCommand<View>> selectedViews, ViewCommand<View> view) {
        selectedViews.clear();
        selectedViews.add(view);
    }

    @Override
    public <View extends MvpView> void beforeApply(List<ViewCommand<View>> selectedViews, ViewCommand<View> view) {
        selectedViews.clear();
        selectedViews.add(view);
    }
}
