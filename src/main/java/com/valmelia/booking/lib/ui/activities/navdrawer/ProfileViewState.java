/*
 * Records each profile display call as a command and forwards it to every attached ProfileView, so
 * the same calls can be replayed to views that attach later. Each interface method builds a
 * command that holds its argument and registers it with the inherited command queue through
 * beforeApply. It then calls the method on each view in mViews and reports completion through
 * afterApply. The nested command classes store the argument and call the matching view method in
 * apply. All six commands use AddToEndStrategy, so each call is appended to the queue and does not
 * replace earlier ones of the same kind.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class ProfileViewState extends MvpViewState<ProfileView> implements ProfileView {
    @Override
    public void setBackgroundColor(int color) {
        SetBackgroundColorCommand command = new SetBackgroundColorCommand(color);
        // The command is queued before any view is touched, so a call made while no view is
        // attached is still kept and replayed when one attaches.
        mViewCommands.beforeApply(command);

        // With no attached views the method stops here. The command stays queued from beforeApply,
        // and afterApply is skipped because nothing was applied.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.setBackgroundColor(color);
        }

        // afterApply runs only after every attached view has received the call, so the strategy
        // acts on the queue after delivery.
        mViewCommands.afterApply(command);
    }

    @Override
    public void showAccountName(String name) {
        ShowAccountNameCommand command = new ShowAccountNameCommand(name);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showAccountName(name);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showEmail(String value) {
        ShowEmailCommand command = new ShowEmailCommand(value);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showEmail(value);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showFirstName(String firstName) {
        ShowFirstNameCommand command = new ShowFirstNameCommand(firstName);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showFirstName(firstName);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showLastName(String lastName) {
        ShowLastNameCommand command = new ShowLastNameCommand(lastName);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showLastName(lastName);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showPhone(String phone) {
        ShowPhoneCommand command = new ShowPhoneCommand(phone);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showPhone(phone);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds the color of one setBackgroundColor call so it can be applied again to a view that
     * attaches later.
     */
    public class SetBackgroundColorCommand extends ViewCommand<ProfileView> {
        public final int color;

        SetBackgroundColorCommand(int color) {
            // The tag names the view method. AddToEndStrategy appends every instance to the queue,
            // so repeated calls are all replayed in the order they were made.
            super("setBackgroundColor", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.color = color;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.setBackgroundColor(color);
        }
    }

    /**
     * Follows the same pattern as SetBackgroundColorCommand but stores the account name. The
     * email, first name, last name and phone commands below differ only in the view method they
     * call.
     */
    public class ShowAccountNameCommand extends ViewCommand<ProfileView> {
        public final String value;

        ShowAccountNameCommand(String value) {
            super("showAccountName", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showAccountName(value);
        }
    }

    public class ShowEmailCommand extends ViewCommand<ProfileView> {
        public final String value;

        ShowEmailCommand(String value) {
            super("showEmail", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showEmail(value);
        }
    }

    public class ShowFirstNameCommand extends ViewCommand<ProfileView> {
        public final String value;

        ShowFirstNameCommand(String value) {
            super("showFirstName", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showFirstName(value);
        }
    }

    public class ShowLastNameCommand extends ViewCommand<ProfileView> {
        public final String value;

        ShowLastNameCommand(String value) {
            super("showLastName", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showLastName(value);
        }
    }

    public class ShowPhoneCommand extends ViewCommand<ProfileView> {
        public final String value;

        ShowPhoneCommand(String value) {
            super("showPhone", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showPhone(value);
        }
    }
}
