/*
 * View state between PhonePresenter and the PhoneView instances attached to it. Each PhoneView
 * method wraps its arguments in a ViewCommand, lets mViewCommands record it under the command's
 * strategy, forwards the call to every attached view, and then reports the command as applied.
 * When no view is attached, the forwarding is skipped and the recorded command waits to be
 * replayed to a view that attaches later. The strategy chosen for each command decides what is
 * replayed: only the latest state, every call in order, or a single delivery.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Country;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class PhoneViewState extends MvpViewState<PhoneView>
        implements PhoneView {

    @Override
    public void showNationalNumber(String nationalNumber) {
        ShowNationalNumberCommand command = new ShowNationalNumberCommand(nationalNumber);
        // beforeApply runs first, so the command is stored even when no view is attached.
        mViewCommands.beforeApply(command);
        // The early return skips afterApply, leaving the command pending for the next view that
        // attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showNationalNumber(nationalNumber);
        }

        // afterApply lets the strategy keep or drop the command now that the attached views have
        // received it.
        mViewCommands.afterApply(command);
    }

    public class ShowNationalNumberCommand extends ViewCommand<PhoneView> {
        public final String nationalNumber;

        ShowNationalNumberCommand(String nationalNumber) {
            // AddToEndSingle keeps only the latest national number, so a recreated view gets the
            // last value and not every earlier one.
            super("showNationalNumber", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.nationalNumber = nationalNumber;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showNationalNumber(nationalNumber);
        }
    }

    @Override
    public void onPhoneChecked(String phone) {
        OnPhoneCheckedCommand command = new OnPhoneCheckedCommand(phone);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.onPhoneChecked(phone);
        }

        mViewCommands.afterApply(command);
    }

    public class OnPhoneCheckedCommand extends ViewCommand<PhoneView> {
        public final String phone;

        OnPhoneCheckedCommand(String phone) {
            // OneExecution delivers the check result once and does not replay it to views that
            // attach afterwards.
            super("onPhoneChecked", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.onPhoneChecked(phone);
        }
    }

    @Override
    public void showCountryCode(Country country) {
        ShowCountryCodeCommand command = new ShowCountryCodeCommand(country);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showCountryCode(country);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowCountryCodeCommand extends ViewCommand<PhoneView> {
        public final Country country;

        ShowCountryCodeCommand(Country country) {
            // Only the latest country is kept, so a recreated view redraws the current flag and
            // code.
            super("showCountryCode", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showCountryCode(country);
        }
    }

    @Override
    public void showModalError(BookingException error, String defaulValue) {
        // The second argument is stored in the command's message field and passed back unchanged.
        ShowModalErrorCommand command = new ShowModalErrorCommand(error, defaulValue);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showModalError(error, defaulValue);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowModalErrorCommand extends ViewCommand<PhoneView> {
        public final BookingException error;
        public final String message;

        ShowModalErrorCommand(BookingException error, String message) {
            // AddToEnd keeps every modal error in call order, and each one is replayed to a view
            // that attaches later.
            super("showModalError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
            this.message = message;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showModalError(error, message);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<PhoneView> {
        HideProgressCommand() {
            // Show and hide progress both use AddToEnd, so replay runs them in their original
            // order and the view ends in the last state set.
            super("hideProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void openCountryCodeSelector(Country country) {
        OpenCountryCodeSelectorCommand command = new OpenCountryCodeSelectorCommand(country);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.openCountryCodeSelector(country);
        }

        mViewCommands.afterApply(command);
    }

    public class OpenCountryCodeSelectorCommand extends ViewCommand<PhoneView> {
        public final Country country;

        OpenCountryCodeSelectorCommand(Country country) {
            // Opening the selector is delivered once; replaying it on a new view would start the
            // selector activity again.
            super("openCountryCodeSelector", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.openCountryCodeSelector(country);
        }
    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<PhoneView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // Inline errors are delivered once and are not repeated when a view reattaches.
            super("showError", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<PhoneView> {
        ShowProgressCommand() {
            super("showProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showEnterPhoneText(String text) {
        ShowEnterPhoneTextCommand command = new ShowEnterPhoneTextCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showEnterPhoneText(text);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowEnterPhoneTextCommand extends ViewCommand<PhoneView> {
        public final String text;

        ShowEnterPhoneTextCommand(String text) {
            // Each prompt text is appended; replay runs them in order, so the last text set ends
            // up on screen.
            super("showEnterPhoneText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showEnterPhoneText(text);
        }
    }

    @Override
    public void showInfo(String title, String text, String actionLabel, String iconUrl, String defaulValue) {
        // The arguments are stored by position: iconUrl goes to footer and defaulValue to link,
        // and apply passes them back in the same order.
        ShowInfoCommand command = new ShowInfoCommand(title, text, actionLabel, iconUrl, defaulValue);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showInfo(title, text, actionLabel, iconUrl, defaulValue);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowInfoCommand extends ViewCommand<PhoneView> {
        public final String title;
        public final String message;
        public final String actionLabel;
        public final String footer;
        public final String link;

        ShowInfoCommand(String title, String message, String actionLabel, String footer, String link) {
            // Only the latest info is kept; replaying it to a new PhoneFragment also runs
            // restorePhoneNumber again through that fragment's showInfo override.
            super("showInfo", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
            this.actionLabel = actionLabel;
            this.footer = footer;
            this.link = link;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showInfo(title, message, actionLabel, footer, link);
        }
    }
}
