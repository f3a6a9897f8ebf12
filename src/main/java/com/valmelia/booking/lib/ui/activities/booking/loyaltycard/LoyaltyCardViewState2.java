/*
 * Records and dispatches the LoyaltyCardView2 calls for LoyaltyCardPresenter2 in the same way
 * LoyaltyCardViewState does for its view. The empty-amount, balance, amount-text and
 * confirm-button calls use AddToEndStrategy, so they stay queued and are replayed in order to each
 * view that attaches. The card, the numeric amount and the error use OneExecutionStateStrategy, so
 * a view gets them once, or later if none was attached when they were sent. A recreated view
 * therefore rebuilds its texts and button state, but it does not see an old error again or get the
 * numeric amount set a second time.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.LoyaltyCard;

/**
 * Records each LoyaltyCardView2 call as a command before passing it to the attached views, so a view
 * that attaches later gets the recorded calls replayed.
 */
public class LoyaltyCardViewState2 extends MvpViewState<LoyaltyCardView2> implements LoyaltyCardView2 {

    @Override
    public void showEmptyAmount() {
        // Has no argument, so its command carries no field; each call still adds one more entry to
        // be replayed.
        ShowEmptyAmountCommand command = new ShowEmptyAmountCommand();
        mViewCommands.beforeApply(command);

        // Returning here skips afterApply, which leaves a one-shot command queued for the next
        // view; an AddToEnd command stays queued either way.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView2 view : mViews) {
            view.showEmptyAmount();
        }

        mViewCommands.afterApply(command);
    }

    public class ShowEmptyAmountCommand extends ViewCommand<LoyaltyCardView2> {

        ShowEmptyAmountCommand() {
            super("showEmptyAmount", AddToEndStrategy.class);
        }

        @Override
        public void apply(LoyaltyCardView2 mvpView) {
            mvpView.showEmptyAmount();
        }
    }

    @Override
    public void showBalance(String balance) {
        // Every balance sent stays queued; a view that attaches replays them all, ending on the
        // latest.
        ShowBalanceCommand command = new ShowBalanceCommand(balance);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView2 view : mViews) {
            view.showBalance(balance);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowBalanceCommand extends ViewCommand<LoyaltyCardView2> {
        public final String balance;

        ShowBalanceCommand(String balance) {
            super("showBalance", AddToEndStrategy.class);
            this.balance = balance;
        }

        @Override
        public void apply(LoyaltyCardView2 mvpView) {
            mvpView.showBalance(balance);
        }
    }

    @Override
    public void showAmount(String msg) {
        // Text form of the amount, replayed on every attach, unlike the numeric setAmount below.
        ShowAmountCommand command = new ShowAmountCommand(msg);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView2 view : mViews) {
            view.showAmount(msg);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowAmountCommand extends ViewCommand<LoyaltyCardView2> {
        public final String msg;

        ShowAmountCommand(String msg) {
            super("showAmount", AddToEndStrategy.class);
            this.msg = msg;
        }

        @Override
        public void apply(LoyaltyCardView2 mvpView) {
            mvpView.showAmount(msg);
        }
    }

    @Override
    public void showLoyaltyCard(LoyaltyCard loyaltyCard) {
        ShowLoyaltyCardCommand command = new ShowLoyaltyCardCommand(loyaltyCard);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView2 view : mViews) {
            view.showLoyaltyCard(loyaltyCard);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowLoyaltyCardCommand extends ViewCommand<LoyaltyCardView2> {
        public final LoyaltyCard loyaltyCard;

        ShowLoyaltyCardCommand(LoyaltyCard loyaltyCard) {
            super("showLoyaltyCard", OneExecutionStateStrategy.class);
            this.loyaltyCard = loyaltyCard;
        }

        @Override
        public void apply(LoyaltyCardView2 mvpView) {
            mvpView.showLoyaltyCard(loyaltyCard);
        }
    }

    @Override
    public void setAmount(double amount) {
        // One-shot: the number reaches a view once, so after recreation the view gets back only
        // the showAmount texts.
        SetAmountCommand command = new SetAmountCommand(amount);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView2 view : mViews) {
            view.setAmount(amount);
        }

        mViewCommands.afterApply(command);
    }

    public class SetAmountCommand extends ViewCommand<LoyaltyCardView2> {
        public final double amount;

        SetAmountCommand(double amount) {
            super("setAmount", OneExecutionStateStrategy.class);
            this.amount = amount;
        }

        @Override
        public void apply(LoyaltyCardView2 mvpView) {
            mvpView.setAmount(amount);
        }
    }

    @Override
    public void showError(BookingException exception) {
        // An error is shown once; one raised with no view attached waits for the next view and is
        // then dropped from the queue.
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView2 view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<LoyaltyCardView2> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(LoyaltyCardView2 mvpView) {
            mvpView.showError(exception);
        }
    }

    @Override
    public void setConfirmEnabled(boolean isEnabled) {
        // Confirm states pile up like the other AddToEnd calls, so a replay leaves the button as
        // the last call set it.
        SetConfirmEnabledCommand command = new SetConfirmEnabledCommand(isEnabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView2 view : mViews) {
            view.setConfirmEnabled(isEnabled);
        }

        mViewCommands.afterApply(command);
    }

    public class SetConfirmEnabledCommand extends ViewCommand<LoyaltyCardView2> {
        public final boolean isEnabled;

        SetConfirmEnabledCommand(boolean isEnabled) {
            super("setConfirmEnabled", AddToEndStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(LoyaltyCardView2 mvpView) {
            mvpView.setConfirmEnabled(isEnabled);
        }
    }
}
