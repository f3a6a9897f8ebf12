package com.valmelia.booking.lib.ui.activities.navdrawer;

import d.a.a.l.a;
import d.a.a.l.b_2;

/**
 * Every ProfileView call is wrapped in a command object and fanned out to all attached views. Each
 * method follows the same order, so the setter and the command class for one call must keep the
 * same name and argument.
 */
public class ProfileViewState extends a<ProfileView> implements ProfileView {
    @Override
    public void setBackgroundColor(int color) {
        // The command is handed to mViewCommands before the early return, so that call happens
        // even when no view is attached.
        SetBackgroundColorCommand command = new SetBackgroundColorCommand(color);
        mViewCommands.b(command);

        // With no views there is nobody to update, and the second mViewCommands call below is
        // skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.setBackgroundColor(color);
        }

        // This is reached only after every attached view has received the call.
        mViewCommands.a(command);
    }

    @Override
    public void showAccountName(String name) {
        ShowAccountNameCommand command = new ShowAccountNameCommand(name);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showAccountName(name);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showEmail(String value) {
        ShowEmailCommand command = new ShowEmailCommand(value);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showEmail(value);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showFirstName(String firstName) {
        ShowFirstNameCommand command = new ShowFirstNameCommand(firstName);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showFirstName(firstName);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showLastName(String lastName) {
        ShowLastNameCommand command = new ShowLastNameCommand(lastName);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showLastName(lastName);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showPhone(String phone) {
        ShowPhoneCommand command = new ShowPhoneCommand(phone);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileView view : mViews) {
            view.showPhone(phone);
        }

        mViewCommands.a(command);
    }

    /**
     * Holds the argument so apply() can replay the same call on a view later. The name string
     * passed to super matches the ProfileView method it calls.
     */
    public class SetBackgroundColorCommand extends b_2<ProfileView> {
        public final int color;

        SetBackgroundColorCommand(int color) {
            super("setBackgroundColor", d.a.a.l.d.b_2.class);
            this.color = color;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.setBackgroundColor(color);
        }
    }

    public class ShowAccountNameCommand extends b_2<ProfileView> {
        public final String value;

        ShowAccountNameCommand(String value) {
            super("showAccountName", d.a.a.l.d.b_2.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showAccountName(value);
        }
    }

    public class ShowEmailCommand extends b_2<ProfileView> {
        public final String value;

        ShowEmailCommand(String value) {
            super("showEmail", d.a.a.l.d.b_2.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showEmail(value);
        }
    }

    public class ShowFirstNameCommand extends b_2<ProfileView> {
        public final String value;

        ShowFirstNameCommand(String value) {
            super("showFirstName", d.a.a.l.d.b_2.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showFirstName(value);
        }
    }

    public class ShowLastNameCommand extends b_2<ProfileView> {
        public final String value;

        ShowLastNameCommand(String value) {
            super("showLastName", d.a.a.l.d.b_2.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showLastName(value);
        }
    }

    public class ShowPhoneCommand extends b_2<ProfileView> {
        public final String value;

        ShowPhoneCommand(String value) {
            super("showPhone", d.a.a.l.d.b_2.class);
            this.value = value;
        }

        @Override
        public void apply(ProfileView mvpView) {
            mvpView.showPhone(value);
        }
    }
}
