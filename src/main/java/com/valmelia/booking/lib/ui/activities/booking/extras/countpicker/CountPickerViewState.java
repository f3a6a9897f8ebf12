/*
 * Queues the count picker's two view calls as commands and forwards them to attached views, so a
 * view attaching later gets initializeCounter and showComplete replayed in call order.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.valmelia.booking.lib.model.BookingExtra;

public class CountPickerViewState extends com.arellomobile.mvp.viewstate.MvpViewState<CountPickerMvpView> implements CountPickerMvpView {
    @Override
    public void initializeCounter(int value, int minValue, int maxValue) {
        InitializeCounterCommand viewCommand = new InitializeCounterCommand(value, minValue, maxValue);
        mViewCommands.beforeApply(viewCommand);

        // beforeApply has already queued the command, so returning here loses nothing.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (CountPickerMvpView view : mViews) {
            view.initializeCounter(value, minValue, maxValue);
        }

        mViewCommands.afterApply(viewCommand);
    }

    @Override
    public void showComplete(BookingExtra extra) {
        ShowCompleteCommand viewCommand = new ShowCompleteCommand(extra);
        mViewCommands.beforeApply(viewCommand);

        // If no view is attached, showComplete waits in the queue and is delivered once a view
        // attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (CountPickerMvpView view : mViews) {
            view.showComplete(extra);
        }

        mViewCommands.afterApply(viewCommand);
    }

    /**
     * Stores the extra reference, so a replay delivers the count it holds at that moment.
     */
    public class ShowCompleteCommand extends com.arellomobile.mvp.viewstate.ViewCommand<CountPickerMvpView> {
        public final BookingExtra extra;

        ShowCompleteCommand(BookingExtra extra) {
            super("onComplete", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.extra = extra;
        }

        @Override
        public void apply(CountPickerMvpView mvpView) {
            mvpView.showComplete(extra);
        }
    }

    /**
     * Keeps the three counter numbers as copied ints, fixed at call time.
     */
    public class InitializeCounterCommand extends com.arellomobile.mvp.viewstate.ViewCommand<CountPickerMvpView> {
        public final int value;
        public final int minValue;
        public final int maxValue;

        InitializeCounterCommand(int value, int minValue, int maxValue) {
            // Appending means every initializeCounter call stays queued, one per loadExtra.
            super("initializeCounter", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public void apply(CountPickerMvpView mvpView) {
            mvpView.initializeCounter(value, minValue, maxValue);
        }
    }
}
