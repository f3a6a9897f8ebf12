/*
 * Records each call made on a BookerView as a command object and forwards it to every attached
 * view, so it serves as the view state behind that interface. Each interface method builds a
 * command holding its arguments and passes it to mViewCommands.beforeApply before checking for
 * views, so the call is recorded even when no view is attached. It then calls the same method on
 * every view in mViews and finally calls afterApply. Each nested command stores the arguments, and
 * its apply method repeats the original call on one given view. That is how recorded calls can
 * reach a view attached later. mViews and mViewCommands come from the MvpViewState base class and
 * are shared by all methods.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;

import java.util.Set;

/**
 * BookerView is both the generic parameter and the implemented interface, so an instance can be
 * used wherever a BookerView is expected while it keeps the command history for the real views.
 */
public class BookerPresenter extends com.arellomobile.mvp.viewstate.MvpViewState<BookerView> implements BookerView
{
    /**
     * Carries the flag given to showNameError; the field is final, so a recorded command always
     * holds the value passed at call time.
     */
    public class ShowNameErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final boolean value;

        ShowNameErrorCommand(boolean value) {
            // The string is the view method's name, and every command in this class passes the
            // same AddToEndStrategy class.
            super("showNameError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        /**
         * Repeats the call on one view with the stored flag; apply itself touches neither mViews
         * nor mViewCommands.
         */
        @Override
        public void apply(BookerView mvpView) {
            mvpView.showNameError(value);
        }
    }

    @Override
    public void showNameError(boolean value)
    {
        ShowNameErrorCommand command = new ShowNameErrorCommand(value);
        // Recording comes first: under AddToEndStrategy the command is appended to the end of the
        // queue here, before the early return below, so it is kept even when no view is attached.
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        // With mViews null or empty the method returns right after recording, so no view method
        // runs and afterApply is skipped for this command.
        if (views == null || views.isEmpty()) {
            return;
        }

        // Each attached view receives the call once, in the order the set yields its elements.
        for (BookerView view : mViews) {
            view.showNameError(value);
        }

        // afterApply runs only after every view has been called, so the strategy sees the command
        // once delivery is finished.
        mViewCommands.afterApply(command);
    }

    /**
     * Holds the phone string exactly as given; there is no null or format check, so whatever was
     * passed reaches the views unchanged.
     */
    public class ShowPassengerPhoneCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final String phone;

        ShowPassengerPhoneCommand(String phone) {
            super("showPassengerPhone", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.showPassengerPhone(phone);
        }
    }

    @Override
    public void showPassengerPhone(String phone)
    {
        // Same sequence as showNameError: record, return early when no view is attached, call each
        // view, then afterApply.
        ShowPassengerPhoneCommand command = new ShowPassengerPhoneCommand(phone);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerPhone(phone);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the passport text; like the phone command, it does no validation and is applied later
     * with the same string.
     */
    public class ShowPassengerPassportCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final String passport;

        ShowPassengerPassportCommand(String passport) {
            super("showPassengerPassport", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.passport = passport;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.showPassengerPassport(passport);
        }
    }

    @Override
    public void showPassengerPassport(String passport)
    {
        // Because beforeApply runs before the view check, a passport shown while detached is still
        // in the queue and can reach the next attached view through apply.
        ShowPassengerPassportCommand command = new ShowPassengerPassportCommand(passport);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerPassport(passport);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Every call adds its own command at the end of the queue. For example, true then false
     * records two commands, and applying them in order leaves the view with false, the last value
     * given.
     */
    public class SetPassportVisibleCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final boolean value;

        SetPassportVisibleCommand(boolean value) {
            super("setPassportVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.setPassportVisible(value);
        }
    }

    @Override
    public void setPassportVisible(boolean value)
    {
        // Visibility changes follow the same record-then-forward order as the other methods, so a
        // view that attaches after the change still receives it.
        SetPassportVisibleCommand command = new SetPassportVisibleCommand(value);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.setPassportVisible(value);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Keeps the name string passed to showPassengerName for later delivery through apply.
     */
    public class ShowPassengerNameCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final String name;

        ShowPassengerNameCommand(String name) {
            super("showPassengerName", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.showPassengerName(name);
        }
    }

    @Override
    public void showPassengerName(String name)
    {
        // The command is created and recorded before the views are checked, so its name is
        // recorded whether or not a view is present.
        ShowPassengerNameCommand command = new ShowPassengerNameCommand(name);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerName(name);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Has no fields because setPhoneFocused takes no arguments; each call still creates its own
     * command, so three calls record three commands.
     */
    public class SetPhoneFocusedCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        SetPhoneFocusedCommand() {
            super("setPhoneFocused", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.setPhoneFocused();
        }
    }

    @Override
    public void setPhoneFocused()
    {
        // Recording happens even with no view attached, so a focus request made while detached
        // stays in the queue with the others.
        BookerPresenter.SetPhoneFocusedCommand command = new BookerPresenter.SetPhoneFocusedCommand();
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.setPhoneFocused();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the reference to the Country passed in, so the command refers to that same object
     * when it is applied later.
     */
    public class ShowPassengerCountryCodeCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final Country countryCode;

        ShowPassengerCountryCodeCommand(Country countryCode) {
            super("showPassengerCountryCode", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.countryCode = countryCode;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.showPassengerCountryCode(countryCode);
        }
    }

    @Override
    public void showPassengerCountryCode(Country countryCode)
    {
        // The Country object goes to each view unchanged, and the same reference stays in the
        // recorded command.
        BookerPresenter.ShowPassengerCountryCodeCommand command = new BookerPresenter.ShowPassengerCountryCodeCommand(countryCode);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerCountryCode(countryCode);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Keeps the message text; like all commands here, it stays in the queue after delivery under
     * AddToEndStrategy.
     */
    public class ShowErrorMessageCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.showErrorMessage(message);
        }
    }

    @Override
    public void showErrorMessage(String message)
    {
        // Each call records a separate command, so two error messages in a row give two entries
        // applied in that order.
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(message);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showErrorMessage(message);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds the passport error flag; true and false calls are both recorded, and the later one is
     * applied last.
     */
    public class ShowPassportErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final boolean value;

        ShowPassportErrorCommand(boolean value) {
            super("showPassportError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.showPassportError(value);
        }
    }

    @Override
    public void showPassportError(boolean value)
    {
        // Forwards the flag to every attached view only after the command is recorded; if none is
        // attached, the method stops after recording.
        BookerPresenter.ShowPassportErrorCommand command = new BookerPresenter.ShowPassportErrorCommand(value);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassportError(value);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Carries the Country handed to openCountryCodeSelector so the same selection reaches the view
     * through apply.
     */
    public class OpenCountryCodeSelectorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final Country countryCode;

        OpenCountryCodeSelectorCommand(Country countryCode) {
            super("openCountryCodeSelector", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.countryCode = countryCode;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.openCountryCodeSelector(countryCode);
        }
    }

    @Override
    public void openCountryCodeSelector(Country countryCode)
    {
        // Under AddToEndStrategy this command is recorded like every other one and stays in the
        // queue after delivery.
        BookerPresenter.OpenCountryCodeSelectorCommand command = new BookerPresenter.OpenCountryCodeSelectorCommand(countryCode);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.openCountryCodeSelector(countryCode);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the mail error flag for showMailError; apply calls the view with that same flag.
     */
    public class ShowMailErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final boolean value;

        ShowMailErrorCommand(boolean value) {
            super("showMailError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.showMailError(value);
        }
    }

    @Override
    public void showMailError(boolean value)
    {
        // Follows the same order as the other flag methods: beforeApply, view check, forward to
        // each view, afterApply.
        ShowMailErrorCommand command = new ShowMailErrorCommand(value);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showMailError(value);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Keeps the mail string as given, with no checking, for delivery now and through apply later.
     */
    public class ShowPassengerMailCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final String mail;

        ShowPassengerMailCommand(String mail) {
            super("showPassengerMail", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.mail = mail;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.showPassengerMail(mail);
        }
    }

    @Override
    public void showPassengerMail(String mail)
    {
        // The mail reaches each attached view in the set's iteration order, and afterApply follows
        // only when at least one view was present.
        ShowPassengerMailCommand command = new ShowPassengerMailCommand(mail);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerMail(mail);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds the Passenger passed to complete; it is kept by reference, so apply passes that same
     * object to the view.
     */
    public class CompleteCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final Passenger passenger;

        CompleteCommand(Passenger passenger) {
            super("complete", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.passenger = passenger;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.complete(passenger);
        }
    }

    @Override
    public void complete(Passenger passenger)
    {
        // complete is recorded and forwarded like the other calls, so it also stays in the queue
        // after delivery under AddToEndStrategy.
        CompleteCommand command = new CompleteCommand(passenger);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.complete(passenger);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the phone error flag; each call adds a command, and the last one applied decides what
     * the view shows.
     */
    public class ShowPhoneErrorCommand extends com.arellomobile.mvp.viewstate.ViewCommand<BookerView> {
        public final boolean value;

        ShowPhoneErrorCommand(boolean value) {
            super("showPhoneError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.showPhoneError(value);
        }
    }

    @Override
    public void showPhoneError(boolean value)
    {
        // Same record-then-forward sequence: if mViews is null or empty, the command is still kept
        // but no view is called and afterApply is not reached.
        ShowPhoneErrorCommand command = new ShowPhoneErrorCommand(value);
        mViewCommands.beforeApply(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPhoneError(value);
        }

        mViewCommands.afterApply(command);
    }
}
