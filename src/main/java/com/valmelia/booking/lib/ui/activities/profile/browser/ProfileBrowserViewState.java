/*
 * Records each ProfileBrowserView call as a command object and forwards it to every attached view,
 * so the MVP library can replay calls to views that attach later. Each public method follows one
 * sequence: build the command with its arguments, hand it to mViewCommands.beforeApply, stop if no
 * view is attached, call the same method on every view in mViews, then call afterApply. Every
 * command uses AddToEndStrategy, which appends each command to the queue and keeps it after it
 * runs. The queue therefore grows with every call, and a newly attached view receives all queued
 * commands in call order.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;

import java.util.List;

/**
 * The presenter talks to this object in place of a real view; mViews and mViewCommands come from
 * MvpViewState and hold the attached views and the command queue.
 */
public class ProfileBrowserViewState extends com.arellomobile.mvp.viewstate.MvpViewState<ProfileBrowserView>
	implements ProfileBrowserView {
    /**
     * The command is queued before the attached-view check, so a call with no view attached is
     * still recorded; the early return then skips afterApply. Example: showMopProgress() with no
     * view attached leaves one queued command, which is applied to the first view that attaches.
     */
    @Override
    public void showMopProgress() {
        ShowMopProgressCommand showMopProgressCommand
                = new ShowMopProgressCommand();
        mViewCommands.beforeApply(showMopProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.showMopProgress();
        }

        mViewCommands.afterApply(showMopProgressCommand);
    }

    /**
     * Queues the card reference as given, with no copy; a null card is stored and passed on
     * unchanged, leaving null handling to the views.
     */
    @Override
    public void onCreditCardSelected(CreditCard creditCard) {
        OnCreditCardSelectedCommand onCreditCardSelectedCommand
                = new OnCreditCardSelectedCommand(creditCard);
        mViewCommands.beforeApply(onCreditCardSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.onCreditCardSelected(creditCard);
        }

        mViewCommands.afterApply(onCreditCardSelectedCommand);
    }

    /**
     * Because AddToEnd keeps every command, marking two different cards invalid queues two
     * commands, and both are replayed to a later view in that order.
     */
    @Override
    public void setCreditCardInvalid(CreditCard creditCard) {
        SetCreditCardInvalidCommand setCreditCardInvalidCommand
                = new SetCreditCardInvalidCommand(creditCard);
        mViewCommands.beforeApply(setCreditCardInvalidCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCreditCardInvalid(creditCard);
        }

        mViewCommands.afterApply(setCreditCardInvalidCommand);
    }

    /**
     * Takes no arguments, yet each call adds its own command: three calls mean three
     * onCashSelected replays for a view attached afterwards.
     */
    @Override
    public void onCashSelected() {
        OnCashSelectedCommand onCashSelectedCommand
                = new OnCashSelectedCommand();
        mViewCommands.beforeApply(onCashSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.onCashSelected();
        }

        mViewCommands.afterApply(onCashSelectedCommand);
    }

    /**
     * Records a command class separate from onCashSelected, so a replay calls setCashSelected and
     * not the on-callback.
     */
    @Override
    public void setCashSelected() {
        SetCashSelectedCommand setCashSelectedCommand
                = new SetCashSelectedCommand();
        mViewCommands.beforeApply(setCashSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCashSelected();
        }

        mViewCommands.afterApply(setCashSelectedCommand);
    }

    /**
     * Does not cancel an earlier showMopProgress: both stay queued. A view attached after show
     * then hide receives showMopProgress followed by hideMopProgress and ends with the progress
     * hidden.
     */
    @Override
    public void hideMopProgress() {
        HideMopProgressCommand hideMopProgressCommand
                = new HideMopProgressCommand();
        mViewCommands.beforeApply(hideMopProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.hideMopProgress();
        }

        mViewCommands.afterApply(hideMopProgressCommand);
    }

    /**
     * Example: setMopVisible(true) then setMopVisible(false) queue two commands; a view attached
     * afterwards gets true and then false, and ends hidden because the later command runs last.
     */
    @Override
    public void setMopVisible(boolean visible) {
        SetMopVisibleCommand setMopVisibleCommand
                = new SetMopVisibleCommand(visible);
        mViewCommands.beforeApply(setMopVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setMopVisible(visible);
        }

        mViewCommands.afterApply(setMopVisibleCommand);
    }

    /**
     * The list reference itself is stored, so changes the caller makes to that list after this
     * call appear when the command is replayed. A null or empty list is forwarded as is.
     */
    @Override
    public void showCreditCards(List<CreditCard> creditCards) {
        ShowCreditCardsCommand showCreditCardsCommand
                = new ShowCreditCardsCommand(creditCards);
        mViewCommands.beforeApply(showCreditCardsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.showCreditCards(creditCards);
        }

        mViewCommands.afterApply(showCreditCardsCommand);
    }

    /**
     * Stores the card for replay; a later setCreditCardSelected with another card adds a second
     * command rather than replacing this one.
     */
    @Override
    public void setCreditCardSelected(CreditCard creditCard) {
        SetCreditCardSelectedCommand setCreditCardSelectedCommand
                = new SetCreditCardSelectedCommand(creditCard);
        mViewCommands.beforeApply(setCreditCardSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCreditCardSelected(creditCard);
        }

        mViewCommands.afterApply(setCreditCardSelectedCommand);
    }

    /**
     * Because the command stays queued, a view that attaches after this call also receives
     * openNewCreditCardEditor when the queue is replayed.
     */
    @Override
    public void openNewCreditCardEditor() {
        OpenNewCreditCardEditorCommand openNewCreditCardEditorCommand
                = new OpenNewCreditCardEditorCommand();
        mViewCommands.beforeApply(openNewCreditCardEditorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openNewCreditCardEditor();
        }

        mViewCommands.afterApply(openNewCreditCardEditorCommand);
    }

    /**
     * The flag is captured in the command, so the value at call time is the one replayed, whatever
     * the presenter's state is later.
     */
    @Override
    public void setAddCardVisible(boolean visible) {
        SetAddCardVisibleCommand setAddCardVisibleCommand
                = new SetAddCardVisibleCommand(visible);
        mViewCommands.beforeApply(setAddCardVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setAddCardVisible(visible);
        }

        mViewCommands.afterApply(setAddCardVisibleCommand);
    }

    /**
     * The exception object is queued as is, so a view that attaches later is shown the same error.
     * A null exception is stored and forwarded with no check here.
     */
    @Override
    public void showMopError(BookingException exception) {
        ShowMopErrorCommand showMopErrorCommand
                = new ShowMopErrorCommand(exception);
        mViewCommands.beforeApply(showMopErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.showMopError(exception);
        }

        mViewCommands.afterApply(showMopErrorCommand);
    }

    /**
     * Each of the three payment-type visibility setters has its own command class, so replaying
     * one never touches the visibility of the others.
     */
    @Override
    public void setCardPaymentTypeVisible(boolean visible) {
        SetCardPaymentTypeVisibleCommand setCardPaymentTypeVisibleCommand
                = new SetCardPaymentTypeVisibleCommand(visible);
        mViewCommands.beforeApply(setCardPaymentTypeVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCardPaymentTypeVisible(visible);
        }

        mViewCommands.afterApply(setCardPaymentTypeVisibleCommand);
    }

    /**
     * Same sequence as setCardPaymentTypeVisible, recording a SetCashPaymentTypeVisibleCommand
     * with the given flag.
     */
    @Override
    public void setCashPaymentTypeVisible(boolean visible) {
        SetCashPaymentTypeVisibleCommand setCashPaymentTypeVisibleCommand
                = new SetCashPaymentTypeVisibleCommand(visible);
        mViewCommands.beforeApply(setCashPaymentTypeVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setCashPaymentTypeVisible(visible);
        }

        mViewCommands.afterApply(setCashPaymentTypeVisibleCommand);
    }

    /**
     * Same sequence, recording a SetAccountPaymentTypeVisibleCommand with the given flag.
     */
    @Override
    public void setAccountPaymentTypeVisible(boolean visible) {
        SetAccountPaymentTypeVisibleCommand setAccountPaymentTypeVisibleCommand
                = new SetAccountPaymentTypeVisibleCommand(visible);
        mViewCommands.beforeApply(setAccountPaymentTypeVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setAccountPaymentTypeVisible(visible);
        }

        mViewCommands.afterApply(setAccountPaymentTypeVisibleCommand);
    }

    /**
     * Separate from openNewCreditCardEditor: each has its own command, and both are kept for
     * replay if both are called.
     */
    @Override
    public void openSecureNewCreditCardEditor() {
        OpenSecureNewCreditCardEditorCommand openSecureNewCreditCardEditorCommand
                = new OpenSecureNewCreditCardEditorCommand();
        mViewCommands.beforeApply(openSecureNewCreditCardEditorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openSecureNewCreditCardEditor();
        }

        mViewCommands.afterApply(openSecureNewCreditCardEditorCommand);
    }

    /**
     * Null or empty text is queued and forwarded unchanged; on replay the view ends with the text
     * from the last call, since commands run in call order.
     */
    @Override
    public void setFeeInformationText(String text) {
        SetFeeInformationTextCommand setFeeInformationTextCommand
                = new SetFeeInformationTextCommand(text);
        mViewCommands.beforeApply(setFeeInformationTextCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setFeeInformationText(text);
        }

        mViewCommands.afterApply(setFeeInformationTextCommand);
    }

    /**
     * Visibility of the fee text is recorded apart from the text itself, so the two can be
     * replayed independently.
     */
    @Override
    public void setFeeInformationVisible(boolean visible) {
        SetFeeInformationVisibleCommand setFeeInformationVisibleCommand
                = new SetFeeInformationVisibleCommand(visible);
        mViewCommands.beforeApply(setFeeInformationVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setFeeInformationVisible(visible);
        }

        mViewCommands.afterApply(setFeeInformationVisibleCommand);
    }

    /**
     * No arguments are stored; every call still queues one SetAccountSelectedCommand.
     */
    @Override
    public void setAccountSelected() {
        SetAccountSelectedCommand setAccountSelectedCommand
                = new SetAccountSelectedCommand();
        mViewCommands.beforeApply(setAccountSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.setAccountSelected();
        }

        mViewCommands.afterApply(setAccountSelectedCommand);
    }

    /**
     * Takes a CreditCard like onCreditCardSelected but records a distinct command class, so the
     * replayed view method matches the one originally called.
     */
    @Override
    public void onAccountSelected(CreditCard creditCard) {
        OnAccountSelectedCommand onAccountSelectedCommand
                = new OnAccountSelectedCommand(creditCard);
        mViewCommands.beforeApply(onAccountSelectedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.onAccountSelected(creditCard);
        }

        mViewCommands.afterApply(onAccountSelectedCommand);
    }

    /**
     * Every command passes the name of the view method it stands for and the same AddToEndStrategy
     * class to its superclass.
     */
    public class SetCashPaymentTypeVisibleCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        /**
         * Captured once at construction; being final, it is the value every replay uses.
         */
        public final boolean visible;

        /**
         * Package-private, so these commands are built only from this package, here by the
         * matching view-state method.
         */
        SetCashPaymentTypeVisibleCommand(boolean visible) {
            super("setCashPaymentTypeVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        /**
         * Called per view during replay; repeats the original call with the stored flag.
         */
        @Override
        public void apply(ProfileBrowserView view) {
            view.setCashPaymentTypeVisible(visible);
        }
    }

    public class ShowMopErrorCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        /**
         * Stored under the name error and passed unchanged to showMopError on each replay.
         */
        public final BookingException error;

        ShowMopErrorCommand(BookingException error) {
            super("showMopError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.showMopError(error);
        }
    }

    /**
     * Holds the visibility flag for setFeeInformationVisible, fixed when the command is created.
     */
    public class SetFeeInformationVisibleCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        public final boolean visible;

        SetFeeInformationVisibleCommand(boolean visible) {
            super("setFeeInformationVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setFeeInformationVisible(visible);
        }
    }

    /**
     * Keeps the card reference given at creation; replay passes that same object, including null.
     */
    public class OnCreditCardSelectedCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        public final CreditCard creditCard;

        OnCreditCardSelectedCommand(CreditCard creditCard) {
            super("onCreditCardSelected", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.creditCard = creditCard;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.onCreditCardSelected(creditCard);
        }
    }

    /**
     * The boolean stored here decides the method-of-payment visibility each replaying view
     * receives.
     */
    public class SetMopVisibleCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        public final boolean visible;

        SetMopVisibleCommand(boolean visible) {
            super("setMopVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setMopVisible(visible);
        }
    }

    /**
     * Carries no state, so every instance applies the identical call.
     */
    public class ShowMopProgressCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        ShowMopProgressCommand() {
            super("showMopProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.showMopProgress();
        }
    }

    /**
     * Stateless; replay just repeats setAccountSelected on the view.
     */
    public class SetAccountSelectedCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        SetAccountSelectedCommand() {
            super("setAccountSelected", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setAccountSelected();
        }
    }

    /**
     * Stores a card like OnCreditCardSelectedCommand but replays onAccountSelected instead.
     */
    public class OnAccountSelectedCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        public final CreditCard creditCard;

        OnAccountSelectedCommand(CreditCard creditCard) {
            super("onAccountSelected", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.creditCard = creditCard;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.onAccountSelected(creditCard);
        }
    }

    /**
     * Stateless command for setCashSelected, kept apart from OnCashSelectedCommand so each replays
     * its own view method.
     */
    public class SetCashSelectedCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        SetCashSelectedCommand() {
            super("setCashSelected", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setCashSelected();
        }
    }

    /**
     * Stateless command that replays onCashSelected.
     */
    public class OnCashSelectedCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        OnCashSelectedCommand() {
            super("onCashSelected", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.onCashSelected();
        }
    }

    public class SetFeeInformationTextCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        /**
         * Stored as given; null or empty text reaches the view unchanged on replay.
         */
        public final String text;

        SetFeeInformationTextCommand(String text) {
            super("setFeeInformationText", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setFeeInformationText(text);
        }
    }

    /**
     * Stateless; each replay reopens the secure editor on the view it is applied to.
     */
    public class OpenSecureNewCreditCardEditorCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        OpenSecureNewCreditCardEditorCommand() {
            super("openSecureNewCreditCardEditor",
                    com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.openSecureNewCreditCardEditor();
        }
    }

    public class SetAccountPaymentTypeVisibleCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        /**
         * Flag for the account payment type, fixed at construction.
         */
        public final boolean visible;

        SetAccountPaymentTypeVisibleCommand(boolean visible) {
            super("setAccountPaymentTypeVisible",
                    com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setAccountPaymentTypeVisible(visible);
        }
    }

    public class SetCardPaymentTypeVisibleCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        /**
         * Flag for the card payment type, fixed at construction.
         */
        public final boolean visible;

        SetCardPaymentTypeVisibleCommand(boolean visible) {
            super("setCardPaymentTypeVisible",
                    com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setCardPaymentTypeVisible(visible);
        }
    }

    public class SetAddCardVisibleCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        /**
         * Flag replayed to setAddCardVisible.
         */
        public final boolean visible;

        SetAddCardVisibleCommand(boolean visible) {
            super("setAddCardVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setAddCardVisible(visible);
        }
    }

    /**
     * Stateless; replay calls openNewCreditCardEditor on the view again.
     */
    public class OpenNewCreditCardEditorCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        OpenNewCreditCardEditorCommand() {
            super("openNewCreditCardEditor", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.openNewCreditCardEditor();
        }
    }

    public class SetCreditCardSelectedCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        /**
         * The card reference replayed to setCreditCardSelected.
         */
        public final CreditCard creditCard;

        SetCreditCardSelectedCommand(CreditCard creditCard) {
            super("setCreditCardSelected", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.creditCard = creditCard;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.setCreditCardSelected(creditCard);
        }
    }

    public class ShowCreditCardsCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        /**
         * Holds the caller's list, not a copy, so the contents at replay time are what the view
         * receives.
         */
        public final List<CreditCard> creditCards;

        ShowCreditCardsCommand(List<CreditCard> creditCards) {
            super("showCreditCards", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.creditCards = creditCards;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.showCreditCards(creditCards);
        }
    }

    /**
     * Stateless; replay hides the method-of-payment progress on the view.
     */
    public class HideMopProgressCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        HideMopProgressCommand() {
            super("hideMopProgress", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView view) {
            view.hideMopProgress();
        }
    }

    public class SetCreditCardInvalidCommand
            extends com.arellomobile.mvp.viewstate.ViewCommand<ProfileBrowserView> {
        public final CreditCard creditCard;

        SetCreditCardInvalidCommand(CreditCard creditCard) {
            super("setCreditCardInvalid", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.creditCard = creditCard;
        }

        @Override
        public void apply(ProfileBrowserView view) {
            // Repeats setCreditCardInvalid with the card stored at construction.
            view.setCreditCardInvalid(creditCard);
        }
    }
}
