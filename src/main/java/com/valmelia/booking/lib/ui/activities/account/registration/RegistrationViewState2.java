package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.selection.SingleSelectionStrategy;

/**
 * Every view call is first recorded as a command, then forwarded to each attached view, so views
 * that attach later can be replayed the state they missed.
 */
public class RegistrationViewState2 extends d.a.a.l.a<RegistrationView3> implements RegistrationView3 {

    @Override
    public void showRegistrationData(String firstName, String lastName, String email, String phone, String password) {
        UpdateInfoCommand command = new UpdateInfoCommand(firstName,lastName,email,phone,password);
        // The command is recorded before the empty-view check, so it is kept even when no view is
        // attached and can be applied once one attaches.
        mViewCommands.b(command);

        // With no attached views there is nothing to forward to, and the second bookkeeping step
        // is skipped as well.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Each attached view gets the same call, in the order the views are held.
        for (RegistrationView3 view : mViews) {
            view.showRegistrationData(firstName,lastName,email,phone,password);
        }

        // This runs only after every attached view has received the call, and is reached only when
        // at least one view was attached.
        mViewCommands.a(command);
    }

    @Override
    public void openSuggestCreditCardScreen() {
        OpenSuggestCreditCardScreenCommand command = new OpenSuggestCreditCardScreenCommand();
        // The same record, forward, then finish order is used by every method below; only the
        // command type and arguments differ.
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.openSuggestCreditCardScreen();
        }

        mViewCommands.a(command);
    }

    @Override
    public void setLeftButtonVisible(boolean leftButtonVisible) {
        SetLeftButtonVisibleCommand command = new SetLeftButtonVisibleCommand(leftButtonVisible);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.setLeftButtonVisible(leftButtonVisible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideBackArrow() {
        HideBackArrowCommand command = new HideBackArrowCommand();
        // No arguments are taken, so one fresh command object per call is enough.
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.hideBackArrow();
        }

        mViewCommands.a(command);
    }

    @Override
    public void nextPage() {
        NextPageCommand command = new NextPageCommand();
        // The command is built with a different strategy class from most of the others, so how it
        // is kept for replay may differ from the commands around it.
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.nextPage();
        }

        mViewCommands.a(command);
    }

    @Override
    public void registerSmsReceiver() {
        RegisterSmsReceiverCommand command = new RegisterSmsReceiverCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.registerSmsReceiver();
        }

        mViewCommands.a(command);
    }

    @Override
    public void readDefaultEmail() {
        ReadDefaultEmailCommand command = new ReadDefaultEmailCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.readDefaultEmail();
        }

        mViewCommands.a(command);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        SetNextEnabledCommand command = new SetNextEnabledCommand(enabled);
        // The flag is stored in the command, so a replay sets the same enabled state that was last
        // sent.
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.setNextEnabled(enabled);
        }

        mViewCommands.a(command);
    }

    @Override
    public void previousPage() {
        PreviousPageCommand command = new PreviousPageCommand();
        // This uses the same strategy class as the next-page command, so both page moves are kept
        // under one rule.
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.previousPage();
        }

        mViewCommands.a(command);
    }

    @Override
    public void openAccountActivationScreen(String email) {
        OpenAccountActivationScreenCommand command = new OpenAccountActivationScreenCommand(email);
        // The email is kept in the command, so a view attached later opens the activation screen
        // with the same address.
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.openAccountActivationScreen(email);
        }

        mViewCommands.a(command);
    }

    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand command = new OpenPickupScreenCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.openPickupScreen();
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideError() {
        HideErrorCommand command = new HideErrorCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.hideError();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showModalError(BookingException error, String message) {
        ShowModalErrorCommand command = new ShowModalErrorCommand(error,message);
        // Both the error and the message are kept, so a replayed modal shows the same text that
        // was first shown.
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.showModalError(error,message);
        }

        mViewCommands.a(command);
    }

    @Override
    public void readDefaultPhone() {
        ReadDefaultPhoneCommand command = new ReadDefaultPhoneCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.readDefaultPhone();
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void setTimerVisibility(boolean timerVisible) {
        SetTimerVisibilityCommand command = new SetTimerVisibilityCommand(timerVisible);
        // The last visibility sent is what a replay restores.
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.setTimerVisibility(timerVisible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        // The exception object itself is kept in the command and handed to every view, on replay
        // as well.
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.showError(error);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView3 view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);
    }

    /**
     * This command and the activation-screen command are the only ones using
     * SingleSelectionStrategy; all others pass a class from the d.a.a.l.d package.
     */
    public class UpdateInfoCommand extends d.a.a.l.b_2<RegistrationView3> {
        /**
         * The fields include the password, and they stay on the command for as long as it is kept
         * for replay.
         */
        public final String firstName,lastName,email,phone,password;


        UpdateInfoCommand(String firstName, String lastName, String email, String phone, String password) {
            // The first argument is a tag that names the command; it differs from the view method
            // this command calls.
            super("updateInfo", SingleSelectionStrategy.class);
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.phone = phone;
            this.password = password;
        }

        @Override
        public void apply(RegistrationView3 view) {
            // Replay calls the same view method that the live call used, with the stored values.
            view.showRegistrationData(firstName,lastName,email,phone,password);
        }
    }

    public class OpenSuggestCreditCardScreenCommand extends d.a.a.l.b_2<RegistrationView3> {


        OpenSuggestCreditCardScreenCommand() {
            // The tag passed here matches the view method name, as it does for every command
            // except the registration-data one.
            super("openSuggestCreditCardScreen", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.openSuggestCreditCardScreen();
        }
    }

    public class SetLeftButtonVisibleCommand extends d.a.a.l.b_2<RegistrationView3> {
        public final boolean leftButtonVisible;

        SetLeftButtonVisibleCommand(boolean leftButtonVisible) {
            super("setLeftButtonVisible", d.a.a.l.d.b_2.class);
            this.leftButtonVisible = leftButtonVisible;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.setLeftButtonVisible(leftButtonVisible);
        }
    }

    public class HideBackArrowCommand extends d.a.a.l.b_2<RegistrationView3> {


        HideBackArrowCommand() {
            super("hideBackArrow", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.hideBackArrow();
        }
    }

    public class NextPageCommand extends d.a.a.l.b_2<RegistrationView3> {


        NextPageCommand() {
            // This strategy is shared only with the previous-page command.
            super("nextPage", d.a.a.l.d.c_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.nextPage();
        }
    }

    public class RegisterSmsReceiverCommand extends d.a.a.l.b_2<RegistrationView3> {


        RegisterSmsReceiverCommand() {
            super("registerSmsReceiver", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.registerSmsReceiver();
        }
    }

    public class ReadDefaultEmailCommand extends d.a.a.l.b_2<RegistrationView3> {


        ReadDefaultEmailCommand() {
            super("readDefaultEmail", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.readDefaultEmail();
        }
    }

    public class SetNextEnabledCommand extends d.a.a.l.b_2<RegistrationView3> {
        public final boolean enabled;

        SetNextEnabledCommand(boolean enabled) {
            super("setNextEnabled", d.a.a.l.d.b_2.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.setNextEnabled(enabled);
        }
    }

    public class PreviousPageCommand extends d.a.a.l.b_2<RegistrationView3> {


        PreviousPageCommand() {
            // This is the same strategy as the next-page command.
            super("previousPage", d.a.a.l.d.c_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.previousPage();
        }
    }

    public class OpenAccountActivationScreenCommand extends d.a.a.l.b_2<RegistrationView3> {
        public final String email;

        OpenAccountActivationScreenCommand(String email) {
            // The stored email must match the email passed to the live call, since replay uses
            // this field.
            super("openAccountActivationScreen", SingleSelectionStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.openAccountActivationScreen(email);
        }
    }

    public class OpenPickupScreenCommand extends d.a.a.l.b_2<RegistrationView3> {


        OpenPickupScreenCommand() {
            super("openPickupScreen", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.openPickupScreen();
        }
    }

    public class HideErrorCommand extends d.a.a.l.b_2<RegistrationView3> {


        HideErrorCommand() {
            super("hideError", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.hideError();
        }
    }

    public class ShowModalErrorCommand extends d.a.a.l.b_2<RegistrationView3> {
        public final BookingException error;
        public final String message;

        ShowModalErrorCommand(BookingException error, String message) {
            // The field is named message here, while the interface calls this parameter fault; the
            // value is the same one.
            super("showModalError", d.a.a.l.d.b_2.class);
            this.error = error;
            this.message = message;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.showModalError(error,message);
        }
    }

    public class ReadDefaultPhoneCommand extends d.a.a.l.b_2<RegistrationView3> {


        ReadDefaultPhoneCommand() {
            super("readDefaultPhone", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.readDefaultPhone();
        }
    }

    public class HideProgressCommand extends d.a.a.l.b_2<RegistrationView3> {


        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.hideProgress();
        }
    }

    public class SetTimerVisibilityCommand extends d.a.a.l.b_2<RegistrationView3> {
        public final boolean timerVisible;

        SetTimerVisibilityCommand(boolean timerVisible) {
            super("setTimerVisibility", d.a.a.l.d.b_2.class);
            this.timerVisible = timerVisible;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.setTimerVisibility(timerVisible);
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<RegistrationView3> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.showError(error);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<RegistrationView3> {


        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView3 view) {
            view.showProgress();
        }
    }

}
