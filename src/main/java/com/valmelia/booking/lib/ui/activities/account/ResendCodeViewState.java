package com.valmelia.booking.lib.ui.activities.account;

/**
 * This class implements pattern "Delegate with State Saving" for {@link ResendCodeView}
 *
 */

public class ResendCodeViewState extends d.a.a.l.a<ResendCodeView>
        implements ResendCodeView {

    @Override
    public void setTimerValue(String timerValue) {
        SetTimerValueCommand setTimerValue =
                new SetTimerValueCommand(timerValue);
        // The command is recorded before the early return, so a call made with no view attached is
        // still replayed once a view attaches.
        mViewCommands.b(setTimerValue);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView v : mViews) {
            v.setTimerValue(timerValue);
        }

        // Runs only after the command has reached the attached views; it is skipped when there are
        // none.
        mViewCommands.a(setTimerValue);
    }

    /**
     * Holds the timer text so it can be replayed later; all four commands are built the same way
     * and use the same strategy class.
     */
    public class SetTimerValueCommand extends d.a.a.l.b_2<ResendCodeView> {
        public final String text;

        SetTimerValueCommand(String text) {
            super("setTimerValue", d.a.a.l.d.b_2.class);
            this.text = text;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setTimerValue(text);
        }
    }

    @Override
    public void setTimerVisibility(boolean timerVisibility) {
        SetTimerVisibilityCommand setTimerVisibility =
                new SetTimerVisibilityCommand(timerVisibility);
        mViewCommands.b(setTimerVisibility);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView v : mViews) {
            v.setTimerVisibility(timerVisibility);
        }

        mViewCommands.a(setTimerVisibility);
    }

    public class SetTimerVisibilityCommand extends d.a.a.l.b_2<ResendCodeView> {
        public final boolean visible;

        SetTimerVisibilityCommand(boolean visible) {
            super("setTimerVisibility", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setTimerVisibility(visible);
        }
    }

    @Override
    public void setNextButtonAvailability(boolean enabled) {
        SetNextButtonAvailabilityCommand setNextButtonAvailability =
                new SetNextButtonAvailabilityCommand(enabled);
        mViewCommands.b(setNextButtonAvailability);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView v : mViews) {
            v.setNextButtonAvailability(enabled);
        }

        mViewCommands.a(setNextButtonAvailability);
    }

    public class SetNextButtonAvailabilityCommand extends d.a.a.l.b_2<ResendCodeView> {
        public final boolean enabled;

        SetNextButtonAvailabilityCommand(boolean enabled) {
            super("setNextButtonAvailability", d.a.a.l.d.b_2.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setNextButtonAvailability(enabled);
        }
    }

    @Override
    public void setResendButtonAvailability(boolean enabled) {
        SetResendButtonAvailabilityCommand setResendButtonAvailability =
                new SetResendButtonAvailabilityCommand(enabled);
        mViewCommands.b(setResendButtonAvailability);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView v : mViews) {
            v.setResendButtonAvailability(enabled);
        }

        mViewCommands.a(setResendButtonAvailability);
    }

    public class SetResendButtonAvailabilityCommand extends d.a.a.l.b_2<ResendCodeView> {
        public final boolean enabled;

        SetResendButtonAvailabilityCommand(boolean enabled) {
            super("setResendButtonAvailability", d.a.a.l.d.b_2.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setResendButtonAvailability(enabled);
        }
    }
}
