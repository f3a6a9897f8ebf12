/*
 * Moxy view state for ResendCodeView that forwards each call to the attached views and also
 * records it as a command, so views attached later can have the commands replayed. Every setter
 * follows one flow: it builds a command holding the argument and passes it to
 * mViewCommands.beforeApply. It then delivers the call to each attached view and finishes with
 * afterApply.
 */
package com.valmelia.booking.lib.ui.activities.account;

/**
 * This class implements pattern "Delegate with State Saving" for {@link ResendCodeView}
 *
 */

public class ResendCodeViewState extends com.arellomobile.mvp.viewstate.MvpViewState<ResendCodeView>
        implements ResendCodeView {

    @Override
    public void setTimerValue(String timerValue) {
        SetTimerValueCommand setTimerValue =
                new SetTimerValueCommand(timerValue);
        // The command is recorded before the view check, so it is kept even when no view is
        // attached at the moment.
        mViewCommands.beforeApply(setTimerValue);

        if (mViews == null || mViews.isEmpty()) {
            // With no attached views, afterApply is skipped and the command survives only in the
            // recorded queue.
            return;
        }

        for (ResendCodeView v : mViews) {
            v.setTimerValue(timerValue);
        }

        mViewCommands.afterApply(setTimerValue);
    }

    /**
     * Holds the argument of one setTimerValue call so that apply can repeat it on a view that
     * attaches later.
     */
    public class SetTimerValueCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ResendCodeView> {
        public final String text;

        SetTimerValueCommand(String text) {
            // AddToEndStrategy appends each command to the queue, so every timer value recorded
            // stays there in order rather than only the latest.
            super("setTimerValue", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setTimerValue(text);
        }
    }

    /**
     * Same record, deliver and afterApply flow as setTimerValue, applied to the timer's
     * visibility.
     */
    @Override
    public void setTimerVisibility(boolean timerVisibility) {
        SetTimerVisibilityCommand setTimerVisibility =
                new SetTimerVisibilityCommand(timerVisibility);
        mViewCommands.beforeApply(setTimerVisibility);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView v : mViews) {
            v.setTimerVisibility(timerVisibility);
        }

        mViewCommands.afterApply(setTimerVisibility);
    }

    /**
     * Replays one visibility change; like the other commands here, it uses AddToEndStrategy.
     */
    public class SetTimerVisibilityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ResendCodeView> {
        public final boolean visible;

        SetTimerVisibilityCommand(boolean visible) {
            super("setTimerVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setTimerVisibility(visible);
        }
    }

    /**
     * Same flow as setTimerValue, applied to whether the next button is enabled.
     */
    @Override
    public void setNextButtonAvailability(boolean enabled) {
        SetNextButtonAvailabilityCommand setNextButtonAvailability =
                new SetNextButtonAvailabilityCommand(enabled);
        mViewCommands.beforeApply(setNextButtonAvailability);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView v : mViews) {
            v.setNextButtonAvailability(enabled);
        }

        mViewCommands.afterApply(setNextButtonAvailability);
    }

    public class SetNextButtonAvailabilityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ResendCodeView> {
        public final boolean enabled;

        SetNextButtonAvailabilityCommand(boolean enabled) {
            super("setNextButtonAvailability", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setNextButtonAvailability(enabled);
        }
    }

    /**
     * Same flow as setTimerValue, applied to whether the resend button is enabled.
     */
    @Override
    public void setResendButtonAvailability(boolean enabled) {
        SetResendButtonAvailabilityCommand setResendButtonAvailability =
                new SetResendButtonAvailabilityCommand(enabled);
        mViewCommands.beforeApply(setResendButtonAvailability);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView v : mViews) {
            v.setResendButtonAvailability(enabled);
        }

        mViewCommands.afterApply(setResendButtonAvailability);
    }

    public class SetResendButtonAvailabilityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ResendCodeView> {
        public final boolean enabled;

        SetResendButtonAvailabilityCommand(boolean enabled) {
            super("setResendButtonAvailability", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setResendButtonAvailability(enabled);
        }
    }
}
