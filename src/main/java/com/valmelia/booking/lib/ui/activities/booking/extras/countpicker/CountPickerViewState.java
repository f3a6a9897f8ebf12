package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.valmelia.booking.lib.model.BookingExtra;

/**
 * Queues every counter call so that a fragment recreated after a configuration change gets the
 * same values again.
 */
public class CountPickerViewState extends d.a.a.l.a<CountPickerMvpView> implements CountPickerMvpView {
    @Override
    public void initializeCounter(int value, int minValue, int maxValue) {
        InitializeCounterCommand viewCommand = new InitializeCounterCommand(value, minValue, maxValue);
        mViewCommands.b(viewCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (CountPickerMvpView view : mViews) {
            view.initializeCounter(value, minValue, maxValue);
        }

        mViewCommands.a(viewCommand);
    }

    @Override
    public void showComplete(BookingExtra extra) {
        ShowCompleteCommand viewCommand = new ShowCompleteCommand(extra);
        mViewCommands.b(viewCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (CountPickerMvpView view : mViews) {
            view.showComplete(extra);
        }

        mViewCommands.a(viewCommand);
    }

    public class ShowCompleteCommand extends d.a.a.l.b_2<CountPickerMvpView> {
        public final BookingExtra extra;

        ShowCompleteCommand(BookingExtra extra) {
            // The tag given here does not match the method name.
            super("onComplete", d.a.a.l.d.b_2.class);
            this.extra = extra;
        }

        @Override
        public void apply(CountPickerMvpView mvpView) {
            mvpView.showComplete(extra);
        }
    }

    public class InitializeCounterCommand extends d.a.a.l.b_2<CountPickerMvpView> {
        public final int value;
        public final int minValue;
        public final int maxValue;

        InitializeCounterCommand(int value, int minValue, int maxValue) {
            super("initializeCounter", d.a.a.l.d.b_2.class);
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
