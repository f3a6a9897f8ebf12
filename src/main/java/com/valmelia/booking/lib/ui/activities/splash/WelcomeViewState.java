package com.valmelia.booking.lib.ui.activities.splash;

import d.a.a.l.a;
import d.a.a.l.b_2;

/**
 * Each call records a command, sends it to every attached view, then drops it. With no view
 * attached the command stays queued and is replayed when a view attaches.
 */
public class WelcomeViewState extends a<WelcomeView> implements WelcomeView {

    @Override
    public void openAccountChooser() {
        OpenAccountChooserCommand command = new OpenAccountChooserCommand();
        // Added before delivery so a view that attaches during the loop still receives it.
        mViewCommands.b(command);

        // Returning here on purpose leaves the command queued for the next attached view.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openAccountChooser();
        }

        // Removed only after all views have run it, so it is not replayed to them.
        mViewCommands.a(command);
    }

    @Override
    public void openProfileScreen(boolean useImmediateSwitch, String creditCardId) {
        OpenProfileScreenCommand command = new OpenProfileScreenCommand(useImmediateSwitch, creditCardId);
        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openProfileScreen(useImmediateSwitch, creditCardId);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showButtons() {
        ShowButtonsCommand command = new ShowButtonsCommand();
        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.showButtons();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showFinishDialog() {
        ShowFinishDialogCommand command = new ShowFinishDialogCommand();
        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.showFinishDialog();
        }

        mViewCommands.a(command);
    }

    @Override
    public void openBookingRatingScreen(Long jobId, boolean useImmediateSwitch) {
        OpenBookingRatingScreenCommand command = new OpenBookingRatingScreenCommand(jobId, useImmediateSwitch);
        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openBookingRatingScreen(jobId, useImmediateSwitch);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openHomeScreen() {
        OpenHomeActivityCommand command = new OpenHomeActivityCommand();
        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openHomeScreen();
        }

        mViewCommands.a(command);

    }

    @Override
    public void openConfigScreen() {
        OpenConfigActivityCommand command = new OpenConfigActivityCommand();
        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openConfigScreen();
        }

        mViewCommands.a(command);
    }

    @Override
    public void openLoginScreen(boolean useImmediateSwitch) {
        OpenLoginActivityCommand command = new OpenLoginActivityCommand(useImmediateSwitch);
        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openLoginScreen(useImmediateSwitch);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openBookingDetailsScreen(Long jobId, boolean useImmediateSwitch) {
        OpenBookingDetailsScreenCommand command = new OpenBookingDetailsScreenCommand(jobId, useImmediateSwitch);
        mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openBookingDetailsScreen(jobId, useImmediateSwitch);
        }

        mViewCommands.a(command);
    }


    public class OpenAccountChooserCommand extends b_2<WelcomeView> {
        OpenAccountChooserCommand() {
            // Every command uses the same strategy class, which decides how the queue keeps or
            // replaces it.
            super("openAccountChooser", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.openAccountChooser();
        }
    }

    public class OpenProfileScreenCommand extends b_2<WelcomeView> {
        public final boolean useImmediateSwitch;
        public final String creditCardId;

        OpenProfileScreenCommand(boolean useImmediateSwitch, String creditCardId) {
            super("openProfileScreen", d.a.a.l.d.b_2.class);
            this.useImmediateSwitch = useImmediateSwitch;
            this.creditCardId = creditCardId;
        }

        @Override
        public void apply(WelcomeView view) {
            view.openProfileScreen(useImmediateSwitch, creditCardId);
        }
    }

    public class ShowButtonsCommand extends b_2<WelcomeView> {
        ShowButtonsCommand() {
            super("showButtons", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.showButtons();
        }
    }

    public class ShowFinishDialogCommand extends b_2<WelcomeView> {
        ShowFinishDialogCommand() {
            super("showFinishDialog", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.showFinishDialog();
        }
    }

    public class OpenBookingRatingScreenCommand extends b_2<WelcomeView> {
        public final Long jobId;
        public final boolean useImmediateSwitch;

        OpenBookingRatingScreenCommand(Long jobId, boolean useImmediateSwitch) {
            super("openBookingRatingScreen", d.a.a.l.d.b_2.class);
            this.jobId = jobId;
            this.useImmediateSwitch = useImmediateSwitch;
        }

        @Override
        public void apply(WelcomeView view) {
            view.openBookingRatingScreen(jobId, useImmediateSwitch);
        }
    }

    public class OpenHomeActivityCommand extends b_2<WelcomeView> {
        OpenHomeActivityCommand() {
            // The tag "openHomeActivity" differs from the method name openHomeScreen; strategies
            // that match commands by tag depend on this string.
            super("openHomeActivity", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.openHomeScreen();
        }
    }

    public class OpenConfigActivityCommand extends b_2<WelcomeView> {
        OpenConfigActivityCommand() {
            super("openConfigActivity", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.openConfigScreen();
        }
    }

    public class OpenLoginActivityCommand extends b_2<WelcomeView> {
        public final boolean withBackStack;

        /**
         * The constructor parameter is stored as withBackStack; it is the same flag the activity
         * uses as its back-stack switch.
         */
        OpenLoginActivityCommand(boolean useImmediateSwitch) {
            super("openLoginActivity", d.a.a.l.d.b_2.class);
            withBackStack = useImmediateSwitch;
        }

        @Override
        public void apply(WelcomeView view) {
            view.openLoginScreen(withBackStack);
        }
    }

    public class OpenBookingDetailsScreenCommand extends b_2<WelcomeView> {
        public final Long jobId;
        public final boolean useImmediateSwitch;

        OpenBookingDetailsScreenCommand(Long jobId, boolean useImmediateSwitch) {
            super("openBookingDetailsScreen", d.a.a.l.d.b_2.class);
            this.jobId = jobId;
            this.useImmediateSwitch = useImmediateSwitch;
        }

        @Override
        public void apply(WelcomeView view) {
            view.openBookingDetailsScreen(jobId, useImmediateSwitch);
        }
    }
}
