/*
 * Turns finishWithCount into a command that is given to the base class's queue and then applied to
 * every attached view. When no view is attached, the method returns after queuing, so the count
 * reaches a view only when the queue is replayed to it.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class PassengersViewState extends MvpViewState<PassengersView> implements PassengersView {

    @Override
    public void finishWithCount(int count) {
        PassengersCompleteCommand command = new PassengersCompleteCommand(count);
        // Queued before the view check, so the call is kept even with no view attached.
        mViewCommands.beforeApply(command);


        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PassengersView passengersView : mViews) {
            passengersView.finishWithCount(count);
        }

        mViewCommands.afterApply(command);
    }

    public class PassengersCompleteCommand extends ViewCommand<PassengersView> {
        public final int count;

        PassengersCompleteCommand(int count) {
            // AddToEndStrategy appends the command to the end of the queue.
            super("complete", AddToEndStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(PassengersView mvpView) {
            mvpView.finishWithCount(count);
        }
    }
}
