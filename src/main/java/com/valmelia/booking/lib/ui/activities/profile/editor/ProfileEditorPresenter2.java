/*
 * Keeps a queue of ProfileEditorView calls so that views attaching later can be brought to the
 * same state, while passing each call straight to the views attached now. Every interface method
 * wraps its arguments in a ViewCommand and hands it to mViewCommands.beforeApply. If at least one
 * view is in mViews, it then calls the same method on each view and finishes with
 * mViewCommands.afterApply. Each nested command stores its arguments in final fields and calls the
 * matching view method in apply when the queue is replayed. All commands use AddToEndStrategy, so
 * the queue keeps every call in order rather than only the latest one per method.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Country;

// Forwards each call to the attached views and records it as a command so views attached later receive it too.
public class ProfileEditorPresenter2 extends com.arellomobile.mvp.viewstate.MvpViewState<ProfileEditorView> implements ProfileEditorView {
    /**
     * Under AddToEndStrategy, a call with true and a later call with false both stay queued. A
     * view attaching afterwards receives showNameError(true) and then showNameError(false), and
     * ends with the error hidden.
     */
    @Override
    public void showNameError(boolean visible) {
        // Every forwarding method follows the same shape: build a command, pass it to
        // mViewCommands.b, deliver it to each view, then pass it to mViewCommands.a.
        ShowNameErrorCommand showNameErrorCommand = new ShowNameErrorCommand(visible);
        // The command goes to mViewCommands.b before the empty check, so it is recorded even when
        // no view is attached yet.
        mViewCommands.beforeApply(showNameErrorCommand);
        // When mViews is null or empty, the method returns here and mViewCommands.a is never
        // called for this command.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // Each attached view receives the same visible value, in the iteration order of mViews.
        for (ProfileEditorView v : mViews) {
            v.showNameError(visible);
        }
        // mViewCommands.a runs only after every view has handled the call, and only when at least
        // one view was attached.
        mViewCommands.afterApply(showNameErrorCommand);
    }

    /**
     * A view that attaches later also gets the phone field focused when the queue is replayed. Two
     * calls give two focus requests, since nothing here removes an earlier SetPhoneFocusedCommand.
     */
    @Override
    public void setPhoneFocused() {
        // SetPhoneFocusedCommand carries no arguments, so recording it keeps only the fact that
        // the call happened.
        SetPhoneFocusedCommand setPhoneFocusedCommand = new SetPhoneFocusedCommand();
        mViewCommands.beforeApply(setPhoneFocusedCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // As in every method here, views are called one after another on the calling thread. If
        // one of them throws, the remaining views are skipped and afterApply is not reached.
        for (ProfileEditorView v : mViews) {
            v.setPhoneFocused();
        }
        mViewCommands.afterApply(setPhoneFocusedCommand);
    }

    @Override
    public void showProfileAccountName(String accountName) {
        // A null accountName is stored in the command and forwarded unchanged, because no argument
        // is checked here.
        ShowProfileAccountNameCommand showProfileAccountNameCommand = new ShowProfileAccountNameCommand(accountName);
        mViewCommands.beforeApply(showProfileAccountNameCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showProfileAccountName(accountName);
        }
        mViewCommands.afterApply(showProfileAccountNameCommand);
    }

    /**
     * Calling this with "100" and then "200" queues two commands. A view attached later receives
     * showProfilePhone("100") followed by showProfilePhone("200"), and ends showing "200".
     */
    @Override
    public void showProfilePhone(String phone) {
        ShowProfilePhoneCommand showProfilePhoneCommand = new ShowProfilePhoneCommand(phone);
        mViewCommands.beforeApply(showProfilePhoneCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showProfilePhone(phone);
        }
        mViewCommands.afterApply(showProfilePhoneCommand);
    }

    @Override
    public void showProfileCountryCode(Country country) {
        // The Country reference is held by the command and passed to the views, so a view attached
        // later receives the same object.
        ShowProfileCountryCodeCommand showProfileCountryCodeCommand = new ShowProfileCountryCodeCommand(country);
        mViewCommands.beforeApply(showProfileCountryCodeCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showProfileCountryCode(country);
        }
        mViewCommands.afterApply(showProfileCountryCodeCommand);
    }

    /**
     * The update notice is queued like the display commands. A view that attaches after
     * profileUpdated was called also receives it from the queue, not only the views attached at
     * the time.
     */
    @Override
    public void profileUpdated() {
        // ProfileUpdatedCommand passes through mViewCommands.b and mViewCommands.a in the same way
        // as the display commands.
        ProfileUpdatedCommand profileUpdatedCommand = new ProfileUpdatedCommand();
        mViewCommands.beforeApply(profileUpdatedCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.profileUpdated();
        }
        mViewCommands.afterApply(profileUpdatedCommand);
    }

    /**
     * Two calls made before a view attaches leave two ShowNewPasswordEditorCommand entries, so
     * that view receives showNewPasswordEditor twice on replay.
     */
    @Override
    public void showNewPasswordEditor() {
        ShowNewPasswordEditorCommand showNewPasswordEditorCommand = new ShowNewPasswordEditorCommand();
        mViewCommands.beforeApply(showNewPasswordEditorCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showNewPasswordEditor();
        }
        mViewCommands.afterApply(showNewPasswordEditorCommand);
    }

    @Override
    public void showErrorMessage(String message) {
        // The message is forwarded unchanged, so null or empty strings reach the views as they
        // are.
        ShowErrorMessageCommand showErrorMessageCommand = new ShowErrorMessageCommand(message);
        // The string is neither copied nor checked. A later showErrorMessage with another text
        // queues a second command rather than replacing this one, so replay shows both texts in
        // call order.
        mViewCommands.beforeApply(showErrorMessageCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showErrorMessage(message);
        }
        mViewCommands.afterApply(showErrorMessageCommand);
    }

    /**
     * hideError adds its own command instead of removing an earlier ShowErrorCommand or
     * ShowErrorMessageCommand. Replay therefore still shows the error first and hides it
     * afterwards, in call order.
     */
    @Override
    public void hideError() {
        HideErrorCommand hideErrorCommand = new HideErrorCommand();
        mViewCommands.beforeApply(hideErrorCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.hideError();
        }
        mViewCommands.afterApply(hideErrorCommand);
    }

    @Override
    public void setProfileNameEnabled(boolean enabled) {
        // The flag is passed through as given. Because each call is queued, the last call made
        // decides whether the name field ends enabled on a replayed view.
        SetProfileNameEnabledCommand setProfileNameEnabledCommand = new SetProfileNameEnabledCommand(enabled);
        mViewCommands.beforeApply(setProfileNameEnabledCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.setProfileNameEnabled(enabled);
        }
        mViewCommands.afterApply(setProfileNameEnabledCommand);
    }

    @Override
    public void showCountryCodeSelector(Country country) {
        // This command carries the country for the selector and is separate from
        // ShowProfileCountryCodeCommand.
        ShowCountryCodeSelectorCommand showCountryCodeSelectorCommand = new ShowCountryCodeSelectorCommand(country);
        // A view that attaches later also has showCountryCodeSelector applied on replay, with the
        // country given in this call.
        mViewCommands.beforeApply(showCountryCodeSelectorCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showCountryCodeSelector(country);
        }
        mViewCommands.afterApply(showCountryCodeSelectorCommand);
    }

    @Override
    public void hideProgress() {
        // hideProgress and showProgress are recorded as separate commands, and each is forwarded
        // in the order it is called.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.hideProgress();
        }
        mViewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void setProfileMailEnabled(boolean enabled) {
        // The mail field has its own enabled command, so calls to setProfileNameEnabled leave the
        // queued mail state unchanged.
        SetProfileMailEnabledCommand setProfileMailEnabledCommand = new SetProfileMailEnabledCommand(enabled);
        mViewCommands.beforeApply(setProfileMailEnabledCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.setProfileMailEnabled(enabled);
        }
        mViewCommands.afterApply(setProfileMailEnabledCommand);
    }

    @Override
    public void showProfileMail(String mail) {
        // mail is forwarded with no trimming, format check or null check, so whatever the caller
        // passes is what every view receives.
        ShowProfileMailCommand showProfileMailCommand = new ShowProfileMailCommand(mail);
        mViewCommands.beforeApply(showProfileMailCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showProfileMail(mail);
        }
        mViewCommands.afterApply(showProfileMailCommand);
    }

    @Override
    public void showError(BookingException error) {
        // The BookingException is held by the command, so the same instance reaches every view
        // that receives it, including ones attached later.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        mViewCommands.beforeApply(showErrorCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // Views receive the exception object itself, not a message derived from it, unlike
        // showErrorMessage, which passes only text.
        for (ProfileEditorView v : mViews) {
            v.showError(error);
        }
        mViewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showProgress() {
        // After showProgress and then hideProgress, both commands stay queued. A view attaching
        // later shows the progress and hides it again in that order, rather than skipping straight
        // to hidden.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showProgress();
        }
        mViewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void setProfileAccountNameVisible(boolean visible) {
        // Account-name visibility and account-name enabled state are recorded as separate
        // commands.
        SetProfileAccountNameVisibleCommand setProfileAccountNameVisibleCommand = new SetProfileAccountNameVisibleCommand(visible);
        mViewCommands.beforeApply(setProfileAccountNameVisibleCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.setProfileAccountNameVisible(visible);
        }
        mViewCommands.afterApply(setProfileAccountNameVisibleCommand);
    }

    @Override
    public void showProfileName(String name) {
        // name reaches the views and the queue unchanged, so an empty string is recorded and
        // replayed like any other value.
        ShowProfileNameCommand showProfileNameCommand = new ShowProfileNameCommand(name);
        mViewCommands.beforeApply(showProfileNameCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showProfileName(name);
        }
        mViewCommands.afterApply(showProfileNameCommand);
    }

    @Override
    public void showPhoneError(boolean visible) {
        // The phone error has its own command. A later showPhoneError(false) hides only the phone
        // error and leaves a queued showNameError(true) to be replayed as shown.
        ShowPhoneErrorCommand showPhoneErrorCommand = new ShowPhoneErrorCommand(visible);
        mViewCommands.beforeApply(showPhoneErrorCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.showPhoneError(visible);
        }
        mViewCommands.afterApply(showPhoneErrorCommand);
    }

    /**
     * This command sits in the same queue as SetProfileAccountNameVisibleCommand, so replay
     * applies the enabled and visible changes in the order they were called.
     */
    @Override
    public void setProfileAccountNameEnabled(boolean enabled) {
        SetProfileAccountNameEnabledCommand setProfileAccountNameEnabledCommand = new SetProfileAccountNameEnabledCommand(enabled);
        mViewCommands.beforeApply(setProfileAccountNameEnabledCommand);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ProfileEditorView v : mViews) {
            v.setProfileAccountNameEnabled(enabled);
        }
        mViewCommands.afterApply(setProfileAccountNameEnabledCommand);
    }

    /**
     * Each command class passes its method name and AddToEndStrategy.class to the base constructor.
     */
    public class ShowErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * The field is final and set once in the constructor, so apply always replays the value
         * captured at call time.
         */
        public final BookingException error;

        /**
         * The constructor is package-private, so only code in this package, such as showError
         * above, can build these commands.
         */
        ShowErrorCommand(BookingException error) {
            // The string must match the ProfileEditorView method that apply calls.
            super("showError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showError(this.error);
        }
    }

    /**
     * The argument-free command classes below differ only in their name string and the view method
     * they call.
     */
    public class HideProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * Argument-free commands hold no state, so each replay of one of them simply repeats the
         * call on the view.
         */
        HideProgressCommand() {
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.hideProgress();
        }
    }

    /**
     * Like every command here, this is a non-static inner class. Each instance keeps a reference
     * to the ProfileEditorPresenter2 that created it for as long as it stays in the queue.
     */
    public class ShowProgressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showProgress();
        }
    }

    public class SetPhoneFocusedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        SetPhoneFocusedCommand() {
            super("setPhoneFocused", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.setPhoneFocused();
        }
    }

    public class HideErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        HideErrorCommand() {
            super("hideError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.hideError();
        }
    }

    public class ProfileUpdatedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        ProfileUpdatedCommand() {
            super("profileUpdated", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.profileUpdated();
        }
    }

    public class ShowPhoneErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * The boolean is captured at construction, so replay shows the state from the call rather
         * than a later one.
         */
        public final boolean visible;

        /**
         * Only the boolean is captured here; the phone text itself travels in
         * ShowProfilePhoneCommand.
         */
        ShowPhoneErrorCommand(boolean visible) {
            super("showPhoneError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showPhoneError(this.visible);
        }
    }

    public class ShowNameErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * visible is captured when the command is built and is the value apply later passes to
         * showNameError.
         */
        public final boolean visible;

        ShowNameErrorCommand(boolean visible) {
            super("showNameError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showNameError(this.visible);
        }
    }

    public class ShowErrorMessageCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * The message reference is stored as given, and apply passes that same reference to
         * showErrorMessage.
         */
        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showErrorMessage(this.message);
        }
    }

    public class ShowNewPasswordEditorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        ShowNewPasswordEditorCommand() {
            super("showNewPasswordEditor", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showNewPasswordEditor();
        }
    }

    public class ShowCountryCodeSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * Country is kept by reference, so any change to that object before replay is visible when
         * the command is applied.
         */
        public final Country country;

        ShowCountryCodeSelectorCommand(Country country) {
            super("showCountryCodeSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showCountryCodeSelector(this.country);
        }
    }

    public class ShowProfilePhoneCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * The phone string is stored as received, and apply forwards it to showProfilePhone
         * without change.
         */
        public final String phone;

        ShowProfilePhoneCommand(String phone) {
            super("showProfilePhone", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showProfilePhone(this.phone);
        }
    }

    public class ShowProfileCountryCodeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * This country is the one apply sends to showProfileCountryCode, not to the country
         * selector.
         */
        public final Country country;

        ShowProfileCountryCodeCommand(Country country) {
            super("showProfileCountryCode", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.country = country;
        }

        /**
         * apply replays the country captured at call time. A later showProfileCountryCode call
         * queues its own command rather than changing this final field.
         */
        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showProfileCountryCode(this.country);
        }
    }

    public class ShowProfileNameCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * name is kept exactly as passed to showProfileName, including null.
         */
        public final String name;

        ShowProfileNameCommand(String name) {
            super("showProfileName", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showProfileName(this.name);
        }
    }

    public class SetProfileNameEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * The enabled flag applies only to the profile name field, and the other fields have their
         * own commands.
         */
        public final boolean enabled;

        SetProfileNameEnabledCommand(boolean enabled) {
            super("setProfileNameEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.setProfileNameEnabled(this.enabled);
        }
    }

    public class SetProfileMailEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * The enabled flag recorded here is the one apply hands to setProfileMailEnabled.
         */
        public final boolean enabled;

        SetProfileMailEnabledCommand(boolean enabled) {
            super("setProfileMailEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.setProfileMailEnabled(this.enabled);
        }
    }

    public class ShowProfileMailCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * mail is stored unchanged, and apply passes it to showProfileMail.
         */
        public final String mail;

        ShowProfileMailCommand(String mail) {
            super("showProfileMail", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.mail = mail;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showProfileMail(this.mail);
        }
    }

    public class SetProfileAccountNameVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * visible governs only the account-name field, and enabled state is carried by
         * SetProfileAccountNameEnabledCommand.
         */
        public final boolean visible;

        SetProfileAccountNameVisibleCommand(boolean visible) {
            super("setProfileAccountNameVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.setProfileAccountNameVisible(this.visible);
        }
    }

    public class SetProfileAccountNameEnabledCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * The enabled value captured here is the one apply passes to setProfileAccountNameEnabled.
         */
        public final boolean enabled;

        SetProfileAccountNameEnabledCommand(boolean enabled) {
            super("setProfileAccountNameEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.setProfileAccountNameEnabled(this.enabled);
        }
    }

    public class ShowProfileAccountNameCommand extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileEditorView> {
        /**
         * accountName is the value the presenter received, and it is forwarded unchanged on
         * replay.
         */
        public final String accountName;

        ShowProfileAccountNameCommand(String accountName) {
            super("showProfileAccountName", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.accountName = accountName;
        }

        @Override
        public void apply(ProfileEditorView viewProfileEditorView) {
            viewProfileEditorView.showProfileAccountName(this.accountName);
        }
    }
}
