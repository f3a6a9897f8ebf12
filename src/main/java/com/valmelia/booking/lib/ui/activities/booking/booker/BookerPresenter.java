package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;

import java.util.Set;

/**
 * Each view method below follows one pattern: it wraps its call in a command, hands that command
 * to mViewCommands.b before touching any view, calls the same method on every attached view in
 * mViews, and only then hands it to mViewCommands.a. The two calls on mViewCommands bracket the
 * direct dispatch, so changing their order changes what mViewCommands holds while the views run.
 */
public class BookerPresenter extends d.a.a.l.a<BookerView> implements BookerView
{
    /**
     * Each command carries one call's arguments in final fields, so a later apply repeats that
     * exact call on another view.
     */
    public class ShowNameErrorCommand extends d.a.a.l.b_2<BookerView> {
        public final boolean value;

        ShowNameErrorCommand(boolean value) {
            // The string is the view method's name, and every command in this class passes the
            // same d.a.a.l.d.b_2 class.
            super("showNameError", d.a.a.l.d.b_2.class);
            this.value = value;
        }

        @Override
        public void apply(BookerView mvpView) {
            // apply only forwards the captured value. It never reads the presenter's current
            // state, so a replayed command shows the value from when it was made.
            mvpView.showNameError(value);
        }
    }

    @Override
    public void showNameError(boolean value)
    {
        // Every call builds a new command, even when the value is the same as the previous call's.
        ShowNameErrorCommand command = new ShowNameErrorCommand(value);
        // This comes before the empty-view check. A call made while no view is attached still
        // reaches mViewCommands.
        mViewCommands.b(command);

        // A null set and an empty set are treated alike: the direct dispatch is skipped.
        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            // Returning here also skips mViewCommands.a, so with no attached view only b has seen
            // this command.
            return;
        }

        // The loop iterates mViews itself, not the local copy that was null-checked.
        for (BookerView view : mViews) {
            view.showNameError(value);
        }

        // This runs only after every attached view has returned normally. If a view throws, the
        // exception propagates and a is never called for this command.
        mViewCommands.a(command);
    }

    public class ShowPassengerPhoneCommand extends d.a.a.l.b_2<BookerView> {
        public final String phone;

        ShowPassengerPhoneCommand(String phone) {
            super("showPassengerPhone", d.a.a.l.d.b_2.class);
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
        ShowPassengerPhoneCommand command = new ShowPassengerPhoneCommand(phone);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerPhone(phone);
        }

        mViewCommands.a(command);
    }

    public class ShowPassengerPassportCommand extends d.a.a.l.b_2<BookerView> {
        public final String passport;

        ShowPassengerPassportCommand(String passport) {
            super("showPassengerPassport", d.a.a.l.d.b_2.class);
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
        ShowPassengerPassportCommand command = new ShowPassengerPassportCommand(passport);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerPassport(passport);
        }

        mViewCommands.a(command);
    }

    public class SetPassportVisibleCommand extends d.a.a.l.b_2<BookerView> {
        public final boolean value;

        SetPassportVisibleCommand(boolean value) {
            super("setPassportVisible", d.a.a.l.d.b_2.class);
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
        SetPassportVisibleCommand command = new SetPassportVisibleCommand(value);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.setPassportVisible(value);
        }

        mViewCommands.a(command);
    }

    public class ShowPassengerNameCommand extends d.a.a.l.b_2<BookerView> {
        public final String name;

        ShowPassengerNameCommand(String name) {
            super("showPassengerName", d.a.a.l.d.b_2.class);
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
        ShowPassengerNameCommand command = new ShowPassengerNameCommand(name);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerName(name);
        }

        mViewCommands.a(command);
    }

    public class SetPhoneFocusedCommand extends d.a.a.l.b_2<BookerView> {
        /**
         * This is the one command with no arguments, so every instance is interchangeable apart
         * from its identity.
         */
        SetPhoneFocusedCommand() {
            super("setPhoneFocused", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(BookerView mvpView) {
            mvpView.setPhoneFocused();
        }
    }

    @Override
    public void setPhoneFocused()
    {
        // This follows the same b, dispatch, a order as the other methods, even though the call
        // has no payload.
        BookerPresenter.SetPhoneFocusedCommand command = new BookerPresenter.SetPhoneFocusedCommand();
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.setPhoneFocused();
        }

        mViewCommands.a(command);
    }

    public class ShowPassengerCountryCodeCommand extends d.a.a.l.b_2<BookerView> {
        public final Country countryCode;

        ShowPassengerCountryCodeCommand(Country countryCode) {
            super("showPassengerCountryCode", d.a.a.l.d.b_2.class);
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
        // The Country reference is captured as given, so a replayed command passes the same object
        // to the view.
        BookerPresenter.ShowPassengerCountryCodeCommand command = new BookerPresenter.ShowPassengerCountryCodeCommand(countryCode);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerCountryCode(countryCode);
        }

        mViewCommands.a(command);
    }

    public class ShowErrorMessageCommand extends d.a.a.l.b_2<BookerView> {
        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", d.a.a.l.d.b_2.class);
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
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(message);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showErrorMessage(message);
        }

        mViewCommands.a(command);
    }

    public class ShowPassportErrorCommand extends d.a.a.l.b_2<BookerView> {
        public final boolean value;

        ShowPassportErrorCommand(boolean value) {
            super("showPassportError", d.a.a.l.d.b_2.class);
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
        BookerPresenter.ShowPassportErrorCommand command = new BookerPresenter.ShowPassportErrorCommand(value);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassportError(value);
        }

        mViewCommands.a(command);
    }

    /**
     * This is the same pattern as the other commands. Opening a selector goes through the same
     * command path as a plain display update.
     */
    public class OpenCountryCodeSelectorCommand extends d.a.a.l.b_2<BookerView> {
        public final Country countryCode;

        OpenCountryCodeSelectorCommand(Country countryCode) {
            super("openCountryCodeSelector", d.a.a.l.d.b_2.class);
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
        BookerPresenter.OpenCountryCodeSelectorCommand command = new BookerPresenter.OpenCountryCodeSelectorCommand(countryCode);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.openCountryCodeSelector(countryCode);
        }

        mViewCommands.a(command);
    }

    public class ShowMailErrorCommand extends d.a.a.l.b_2<BookerView> {
        public final boolean value;

        ShowMailErrorCommand(boolean value) {
            super("showMailError", d.a.a.l.d.b_2.class);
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
        ShowMailErrorCommand command = new ShowMailErrorCommand(value);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showMailError(value);
        }

        mViewCommands.a(command);
    }

    public class ShowPassengerMailCommand extends d.a.a.l.b_2<BookerView> {
        public final String mail;

        ShowPassengerMailCommand(String mail) {
            super("showPassengerMail", d.a.a.l.d.b_2.class);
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
        ShowPassengerMailCommand command = new ShowPassengerMailCommand(mail);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPassengerMail(mail);
        }

        mViewCommands.a(command);
    }

    /**
     * This carries the Passenger reference as passed, which can be null, and replays it to views
     * through apply.
     */
    public class CompleteCommand extends d.a.a.l.b_2<BookerView> {
        public final Passenger passenger;

        CompleteCommand(Passenger passenger) {
            super("complete", d.a.a.l.d.b_2.class);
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
        // The same path as the other methods: b, then each view's complete, then a.
        CompleteCommand command = new CompleteCommand(passenger);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.complete(passenger);
        }

        mViewCommands.a(command);
    }

    public class ShowPhoneErrorCommand extends d.a.a.l.b_2<BookerView> {
        public final boolean value;

        ShowPhoneErrorCommand(boolean value) {
            super("showPhoneError", d.a.a.l.d.b_2.class);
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
        ShowPhoneErrorCommand command = new ShowPhoneErrorCommand(value);
        mViewCommands.b(command);

        Set<BookerView> views = mViews;
        if (views == null || views.isEmpty()) {
            return;
        }

        for (BookerView view : mViews) {
            view.showPhoneError(value);
        }

        mViewCommands.a(command);
    }
}
