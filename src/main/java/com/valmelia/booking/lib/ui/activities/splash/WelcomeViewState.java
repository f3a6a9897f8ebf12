/*
 * Sits between WelcomePresenter and WelcomeActivity: each WelcomeView call is wrapped in a
 * command, recorded in the library's command queue, and forwarded to every attached view. When no
 * view is attached, the command stays queued and its apply method runs once a view attaches. Every
 * command uses AddToEndStrategy, which appends each new command and keeps it after it runs, so a
 * view that attaches later is sent the whole history again.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class WelcomeViewState extends MvpViewState<WelcomeView> implements WelcomeView {

    @Override
    public void openAccountChooser() {
        OpenAccountChooserCommand command = new OpenAccountChooserCommand();
        // beforeApply comes first so the command is recorded even when the early return below
        // skips the views.
        mViewCommands.beforeApply(command);

        // With no views attached, the method returns before afterApply, and the queued command
        // waits for the next view.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        // Each attached view receives the call directly. The command object only matters for later
        // replays.
        for (WelcomeView view : this.mViews) {
            view.openAccountChooser();
        }

        // afterApply lets the strategy decide what to keep, and AddToEndStrategy keeps the
        // command.
        mViewCommands.afterApply(command);
    }

    @Override
    public void openProfileScreen(boolean useImmediateSwitch, String creditCardId) {
        // The card id and switch choice are captured in the command so a replay reopens the same
        // profile target.
        OpenProfileScreenCommand command = new OpenProfileScreenCommand(useImmediateSwitch, creditCardId);
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openProfileScreen(useImmediateSwitch, creditCardId);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showButtons() {
        ShowButtonsCommand command = new ShowButtonsCommand();
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.showButtons();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showFinishDialog() {
        ShowFinishDialogCommand command = new ShowFinishDialogCommand();
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.showFinishDialog();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openBookingRatingScreen(Long jobId, boolean useImmediateSwitch) {
        // The job id may be null when the push carried a type but no job id, and it is passed
        // through unchanged.
        OpenBookingRatingScreenCommand command = new OpenBookingRatingScreenCommand(jobId, useImmediateSwitch);
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openBookingRatingScreen(jobId, useImmediateSwitch);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openHomeScreen() {
        // The command tag "openHomeActivity" differs from the method name. It only identifies the
        // command in the queue.
        OpenHomeActivityCommand command = new OpenHomeActivityCommand();
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openHomeScreen();
        }

        mViewCommands.afterApply(command);

    }

    @Override
    public void openConfigScreen() {
        OpenConfigActivityCommand command = new OpenConfigActivityCommand();
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openConfigScreen();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openLoginScreen(boolean useImmediateSwitch) {
        // The value arrives as useImmediateSwitch and is stored in the command as withBackStack.
        // It is the same flag under another name.
        OpenLoginActivityCommand command = new OpenLoginActivityCommand(useImmediateSwitch);
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openLoginScreen(useImmediateSwitch);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openBookingDetailsScreen(Long jobId, boolean useImmediateSwitch) {
        OpenBookingDetailsScreenCommand command = new OpenBookingDetailsScreenCommand(jobId, useImmediateSwitch);
        mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (WelcomeView view : this.mViews) {
            view.openBookingDetailsScreen(jobId, useImmediateSwitch);
        }

        mViewCommands.afterApply(command);
    }


    /**
     * Constructors are package-private, so commands are built only by the methods above. apply
     * repeats the original call with the stored arguments.
     */
    public class OpenAccountChooserCommand extends ViewCommand<WelcomeView> {
        OpenAccountChooserCommand() {
            super("openAccountChooser", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.openAccountChooser();
        }
    }

    public class OpenProfileScreenCommand extends ViewCommand<WelcomeView> {
        /**
         * Final fields keep the original arguments fixed for every replay.
         */
        public final boolean useImmediateSwitch;
        public final String creditCardId;

        OpenProfileScreenCommand(boolean useImmediateSwitch, String creditCardId) {
            super("openProfileScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.useImmediateSwitch = useImmediateSwitch;
            this.creditCardId = creditCardId;
        }

        @Override
        public void apply(WelcomeView view) {
            view.openProfileScreen(useImmediateSwitch, creditCardId);
        }
    }

    public class ShowButtonsCommand extends ViewCommand<WelcomeView> {
        ShowButtonsCommand() {
            super("showButtons", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.showButtons();
        }
    }

    public class ShowFinishDialogCommand extends ViewCommand<WelcomeView> {
        ShowFinishDialogCommand() {
            super("showFinishDialog", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.showFinishDialog();
        }
    }

    public class OpenBookingRatingScreenCommand extends ViewCommand<WelcomeView> {
        public final Long jobId;
        public final boolean useImmediateSwitch;

        OpenBookingRatingScreenCommand(Long jobId, boolean useImmediateSwitch) {
            super("openBookingRatingScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.jobId = jobId;
            this.useImmediateSwitch = useImmediateSwitch;
        }

        @Override
        public void apply(WelcomeView view) {
            view.openBookingRatingScreen(jobId, useImmediateSwitch);
        }
    }

    public class OpenHomeActivityCommand extends ViewCommand<WelcomeView> {
        OpenHomeActivityCommand() {
            super("openHomeActivity", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.openHomeScreen();
        }
    }

    public class OpenConfigActivityCommand extends ViewCommand<WelcomeView> {
        OpenConfigActivityCommand() {
            super("openConfigActivity", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(WelcomeView view) {
            view.openConfigScreen();
        }
    }

    public class OpenLoginActivityCommand extends ViewCommand<WelcomeView> {
        public final boolean withBackStack;

        OpenLoginActivityCommand(boolean useImmediateSwitch) {
            super("openLoginActivity", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            withBackStack = useImmediateSwitch;
        }

        @Override
        public void apply(WelcomeView view) {
            view.openLoginScreen(withBackStack);
        }
    }

    public class OpenBookingDetailsScreenCommand extends ViewCommand<WelcomeView> {
        /**
         * As with the rating command, a null job id is stored and replayed as it came.
         */
        public final Long jobId;
        public final boolean useImmediateSwitch;

        OpenBookingDetailsScreenCommand(Long jobId, boolean useImmediateSwitch) {
            super("openBookingDetailsScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.jobId = jobId;
            this.useImmediateSwitch = useImmediateSwitch;
        }

        @Override
        public void apply(WelcomeView view) {
            view.openBookingDetailsScreen(jobId, useImmediateSwitch);
        }
    }
}
