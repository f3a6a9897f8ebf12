/*
 * Implements the registration view by recording each call as a command and fanning it out to every
 * attached view. Each public method builds a command that holds its arguments and passes it to
 * mViewCommands.beforeApply, where the command's strategy can store it. The method then forwards
 * the call to each view in mViews and finally calls afterApply. Because storing happens before the
 * attachment check, a call made while no view is attached is not lost and can be replayed to the
 * next view that attaches. Each nested command class pairs a tag with a strategy class, and its
 * apply repeats the original call on a given view.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.selection.SingleSelectionStrategy;

/**
 * showRegistrationData, hideProgress, showError and showProgress come from RegistrationDataView or
 * its supertypes, since RegistrationView3 does not declare them. Every public method below follows
 * the same record, forward and afterApply sequence.
 */
public class RegistrationViewState2 extends com.arellomobile.mvp.viewstate.MvpViewState<RegistrationView3> implements RegistrationView3 {

    @Override
    public void showRegistrationData(String firstName, String lastName, String email, String phone, String password) {
        // The command captures all five values, password included, so a replay passes exactly the
        // arguments of the original call.
        UpdateInfoCommand command = new UpdateInfoCommand(firstName,lastName,email,phone,password);
        // Recording comes before the attachment check so that a call made while no view is
        // attached is still kept for later replay.
        mViewCommands.beforeApply(command);

        // With no attached view the method returns early and skips afterApply, so the command
        // stays stored. A call made between a detach and a reattach can then reach the next view
        // through replay, if its strategy keeps it.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Every attached view receives the same call, so several attached views stay in step.
        for (RegistrationView3 view : mViews) {
            view.showRegistrationData(firstName,lastName,email,phone,password);
        }

        // afterApply lets the strategy decide what to keep once the command has reached the views.
        // The one-shot strategy used for page changes removes its command here.
        mViewCommands.afterApply(command);
    }

    @Override
    public void openSuggestCreditCardScreen() {
        // Under AddToEndStrategy this navigation command stays in the queue and is delivered
        // again, in call order, to a view that attaches later.
        OpenSuggestCreditCardScreenCommand command = new OpenSuggestCreditCardScreenCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.openSuggestCreditCardScreen();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setLeftButtonVisible(boolean leftButtonVisible) {
        // The flag is stored so a replay restores the requested visibility. AddToEndStrategy keeps
        // every call, so true then false replays as true then false and ends hidden.
        SetLeftButtonVisibleCommand command = new SetLeftButtonVisibleCommand(leftButtonVisible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.setLeftButtonVisible(leftButtonVisible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideBackArrow() {
        HideBackArrowCommand command = new HideBackArrowCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.hideBackArrow();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void nextPage() {
        // This command uses OneExecutionStateStrategy, so a page advance reaches a view once and
        // is not replayed when a view reattaches. A recreated view therefore does not advance a
        // second time.
        NextPageCommand command = new NextPageCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.nextPage();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void registerSmsReceiver() {
        // Kept under AddToEndStrategy, so each newly attached view registers the SMS receiver
        // again during replay.
        RegisterSmsReceiverCommand command = new RegisterSmsReceiverCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.registerSmsReceiver();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void readDefaultEmail() {
        // Queued like readDefaultPhone, so both reads run again on each attach.
        ReadDefaultEmailCommand command = new ReadDefaultEmailCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.readDefaultEmail();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // Each enabled value is queued in call order, so a replay ends on the latest one. For
        // example, false then true leaves the next action enabled.
        SetNextEnabledCommand command = new SetNextEnabledCommand(enabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.setNextEnabled(enabled);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void previousPage() {
        // Page retreats also use the one-shot strategy, so they are delivered only once, matching
        // nextPage.
        PreviousPageCommand command = new PreviousPageCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.previousPage();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openAccountActivationScreen(String email) {
        // The email travels inside the command, so the activation screen opens with the same
        // address when the command is replayed.
        OpenAccountActivationScreenCommand command = new OpenAccountActivationScreenCommand(email);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.openAccountActivationScreen(email);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand command = new OpenPickupScreenCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.openPickupScreen();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideError() {
        HideErrorCommand command = new HideErrorCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.hideError();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showModalError(BookingException error, String message) {
        // The interface names the second parameter fault. Here it is carried as message and passed
        // through unchanged.
        ShowModalErrorCommand command = new ShowModalErrorCommand(error,message);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.showModalError(error,message);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void readDefaultPhone() {
        // Stored under AddToEndStrategy, so this read is repeated for every view that attaches
        // later.
        ReadDefaultPhoneCommand command = new ReadDefaultPhoneCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.readDefaultPhone();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // showProgress and hideProgress both append to the same queue, so replay applies them in
        // call order. Show followed by hide leaves a newly attached view without progress.
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setTimerVisibility(boolean timerVisible) {
        // The latest call wins on replay, because all stored timer flags are applied in the order
        // they were made.
        SetTimerVisibilityCommand command = new SetTimerVisibilityCommand(timerVisible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.setTimerVisibility(timerVisible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException error) {
        // The exception object itself is stored, so a replay shows the same error instance to the
        // new view.
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Paired with hideProgress for ordering. A show with no later hide replays as visible
        // progress.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * This command and the activation-screen command are the only ones using
     * SingleSelectionStrategy; all others pass a class from Moxy's strategy package.
     */
    public class UpdateInfoCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {
        public final String firstName,lastName,email,phone,password;


        /**
         * Registers under the tag updateInfo. The other commands reuse their method name as the
         * tag.
         */
        UpdateInfoCommand(String firstName, String lastName, String email, String phone, String password) {
            super("updateInfo", SingleSelectionStrategy.class);
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.phone = phone;
            this.password = password;
        }

        @Override
        public void apply(RegistrationView3 view) {
            // Replays the five stored values as a single showRegistrationData call.
            view.showRegistrationData(firstName,lastName,email,phone,password);
        }
    }

    public class OpenSuggestCreditCardScreenCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        OpenSuggestCreditCardScreenCommand() {
            // AddToEndStrategy never removes this command, so the card-suggestion screen is
            // requested again on each replay.
            super("openSuggestCreditCardScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.openSuggestCreditCardScreen();
        }
    }

    public class SetLeftButtonVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {
        public final boolean leftButtonVisible;

        SetLeftButtonVisibleCommand(boolean leftButtonVisible) {
            super("setLeftButtonVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.leftButtonVisible = leftButtonVisible;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.setLeftButtonVisible(leftButtonVisible);
        }
    }

    public class HideBackArrowCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        HideBackArrowCommand() {
            super("hideBackArrow", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.hideBackArrow();
        }
    }

    public class NextPageCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        NextPageCommand() {
            // OneExecutionStateStrategy removes this command from the queue after its first
            // delivery.
            super("nextPage", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.nextPage();
        }
    }

    public class RegisterSmsReceiverCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        RegisterSmsReceiverCommand() {
            super("registerSmsReceiver", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.registerSmsReceiver();
        }
    }

    public class ReadDefaultEmailCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        ReadDefaultEmailCommand() {
            super("readDefaultEmail", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.readDefaultEmail();
        }
    }

    public class SetNextEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {
        public final boolean enabled;

        SetNextEnabledCommand(boolean enabled) {
            super("setNextEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.setNextEnabled(enabled);
        }
    }

    public class PreviousPageCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        PreviousPageCommand() {
            // Same one-shot strategy as NextPageCommand, so a retreat is never repeated for a
            // reattached view.
            super("previousPage", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.previousPage();
        }
    }

    public class OpenAccountActivationScreenCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {
        /**
         * Address handed to openAccountActivationScreen each time this command is applied.
         */
        public final String email;

        OpenAccountActivationScreenCommand(String email) {
            super("openAccountActivationScreen", SingleSelectionStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.openAccountActivationScreen(email);
        }
    }

    public class OpenPickupScreenCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        OpenPickupScreenCommand() {
            super("openPickupScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.openPickupScreen();
        }
    }

    public class HideErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        HideErrorCommand() {
            super("hideError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.hideError();
        }
    }

    public class ShowModalErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {
        /**
         * The exception and the message are both kept, so a replayed modal shows the same content
         * as the first one.
         */
        public final BookingException error;
        public final String message;

        ShowModalErrorCommand(BookingException error, String message) {
            super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
            this.message = message;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.showModalError(error,message);
        }
    }

    public class ReadDefaultPhoneCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        ReadDefaultPhoneCommand() {
            // Appended to the queue, so every replay reruns the default-phone read.
            super("readDefaultPhone", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.readDefaultPhone();
        }
    }

    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.hideProgress();
        }
    }

    public class SetTimerVisibilityCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {
        public final boolean timerVisible;

        SetTimerVisibilityCommand(boolean timerVisible) {
            // Each stored flag replays in order, so the last setTimerVisibility call decides the
            // final timer state.
            super("setTimerVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.timerVisible = timerVisible;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.setTimerVisibility(timerVisible);
        }
    }

    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // Queued with AddToEndStrategy, like the other error and progress commands here.
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.showError(error);
        }
    }

    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<RegistrationView3> {


        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            // Applying this after a HideProgressCommand in the queue shows progress again, so the
            // order of calls matters.
            view.showProgress();
        }
    }

}
