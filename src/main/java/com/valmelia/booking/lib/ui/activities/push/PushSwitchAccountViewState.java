/*
 * Buffers and relays the presenter's calls to the profile-switch screen. Each call becomes a
 * command recorded in the inherited queue and is then forwarded to every attached view. All six
 * commands use AddToEndStrategy, so they pile up in call order and are replayed through each
 * command's apply to a view that attaches later, for instance when the presenter's background
 * switch completes while no view is attached. When no view is attached, a method records its
 * command and returns without delivering it.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class PushSwitchAccountViewState extends MvpViewState<PushSwitchAccountView> implements PushSwitchAccountView {
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        // Recorded before the view check, so a hide issued while detached still reaches the next
        // attached view.
        mViewCommands.beforeApply(command);

        // No view means an early return that skips afterApply; the command already sits in the
        // queue.
        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.hideProgress();
        }

        // afterApply lets the strategy adjust the queue after delivery; AddToEndStrategy keeps the
        // command.
        mViewCommands.afterApply(command);

    }

    @Override
    public void showLongMessage(String message) {
        ShowLongMessageCommand command = new ShowLongMessageCommand(message);
        // The message text is held in the command, so a replay shows the same text; each call
        // queues one more command.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.showLongMessage(message);
        }

        mViewCommands.afterApply(command);

    }

    @Override
    public void showError(BookingException error) {
        // The same BookingException instance is replayed to any view attaching later.
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void closeScreen() {
        // A queued closeScreen is replayed to a late-attaching view, so that view closes too.
        CloseScreenCommand command = new CloseScreenCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.closeScreen();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);

    }

    @Override
    public void openNotificationScreen() {
        // Queued as well, so a view attaching after the switch completes still fires the stored
        // PendingIntent.
        OpenNotificationScreenCommand command = new OpenNotificationScreenCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty())
            return;

        for (PushSwitchAccountView view : mViews) {
            view.openNotificationScreen();
        }

        mViewCommands.afterApply(command);
    }


    /**
     * Replays showError with its stored exception.
     */
    public class ShowErrorCommand extends ViewCommand<PushSwitchAccountView> {

        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // The method name plus AddToEndStrategy mean the command is appended to the queue and
            // kept.
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.showError(error);
        }
    }

    /**
     * Replays hideProgress; it carries no data.
     */
    public class HideProgressCommand extends ViewCommand<PushSwitchAccountView> {

        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.hideProgress();
        }
    }

    /**
     * Replays showLongMessage with the stored text.
     */
    public class ShowLongMessageCommand extends ViewCommand<PushSwitchAccountView> {

        public final String message;

        ShowLongMessageCommand(String message) {
            super("showLongMessage", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);

            this.message = message;
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.showLongMessage(message);
        }
    }

    /**
     * Replays openNotificationScreen; it carries no data.
     */
    public class OpenNotificationScreenCommand extends ViewCommand<PushSwitchAccountView> {

        OpenNotificationScreenCommand() {
            super("openNotificationScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.openNotificationScreen();
        }
    }

    /**
     * Replays showProgress; it carries no data.
     */
    public class ShowProgressCommand extends ViewCommand<PushSwitchAccountView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.showProgress();
        }
    }

    /**
     * Replays closeScreen; it carries no data.
     */
    public class CloseScreenCommand extends ViewCommand<PushSwitchAccountView> {

        CloseScreenCommand() {
            super("closeScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PushSwitchAccountView view) {
            view.closeScreen();
        }
    }
}
