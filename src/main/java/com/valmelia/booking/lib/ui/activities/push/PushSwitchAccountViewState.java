package com.valmelia.booking.lib.ui.activities.push;

import com.valmelia.booking.lib.exception.BookingException;

import d.a.a.l.a;
import d.a.a.l.b_2;

/**
 * Records each view call as a command and forwards it to the attached views, the same pattern used
 * in PasswordConfirmationViewState.
 */
public class PushSwitchAccountViewState extends a<PushSwitchAccountView> implements PushSwitchAccountView {
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        // Recorded before the check below, so the call is kept when no view is attached.
        mViewCommands.b(command);

        // Returns early when no view is attached, and the second mViewCommands call is then
        // skipped.
        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.hideProgress();
        }

        // Reached only after all attached views have run the call.
        mViewCommands.a(command);

    }

    @Override
    public void showLongMessage(String message) {
        ShowLongMessageCommand command = new ShowLongMessageCommand(message);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.showLongMessage(message);
        }

        mViewCommands.a(command);

    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.showError(error);
        }

        mViewCommands.a(command);
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.closeScreen();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);

    }

    @Override
    public void openNotificationScreen() {
        OpenNotificationScreenCommand command = new OpenNotificationScreenCommand();
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.openNotificationScreen();
        }

        mViewCommands.a(command);
    }


    public class ShowErrorCommand extends b_2<PushSwitchAccountView> {

        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);

            this.error = error;
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.showError(error);
        }
    }

    public class HideProgressCommand extends b_2<PushSwitchAccountView> {

        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.hideProgress();
        }
    }

    public class ShowLongMessageCommand extends b_2<PushSwitchAccountView> {

        public final String message;

        ShowLongMessageCommand(String message) {
            super("showLongMessage", d.a.a.l.d.b_2.class);

            this.message = message;
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.showLongMessage(message);
        }
    }

    public class OpenNotificationScreenCommand extends b_2<PushSwitchAccountView> {

        OpenNotificationScreenCommand() {
            super("openNotificationScreen", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.openNotificationScreen();
        }
    }

    public class ShowProgressCommand extends b_2<PushSwitchAccountView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.showProgress();
        }
    }

    public class CloseScreenCommand extends b_2<PushSwitchAccountView> {

        CloseScreenCommand() {
            super("closeScreen", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.closeScreen();
        }
    }
}
