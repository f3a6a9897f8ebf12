/*
 * Queues each move from MapLocationPresenter under OneExecution and passes it to every attached
 * view. With no view attached, the move stays queued; it runs for the first view to attach and
 * then leaves the queue.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

/**
 * Records each MapLocationView call as a command; a move reaches the map once, so a view that
 * attaches later keeps the position it restored.
 */
public class MapLocationViewState extends MvpViewState<MapLocationView> implements MapLocationView {
    @Override
    public void moveToLocation(double latitude, double longitude) {
        MoveToLocationCommand moveToLocationCommand = new MoveToLocationCommand(latitude, longitude);
        mViewCommands.beforeApply(moveToLocationCommand);

        // Returning before afterApply keeps an undelivered move queued for the next view.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MapLocationView mView : mViews) {
            mView.moveToLocation(latitude, longitude);
        }

        mViewCommands.afterApply(moveToLocationCommand);
    }

    public class MoveToLocationCommand extends ViewCommand<MapLocationView> {
        public final double latitude;
        public final double longitude;

        MoveToLocationCommand(double latitude, double longitude) {
            // The coordinates are copied into the command, so a queued move replays with the
            // values given at call time.
            super("moveToLocation", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public void apply(MapLocationView mView) {
            mView.moveToLocation(latitude, longitude);
        }
    }
}
