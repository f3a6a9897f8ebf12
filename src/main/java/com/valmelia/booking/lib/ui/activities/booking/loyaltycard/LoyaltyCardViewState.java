/*
 * Stands between LoyaltyCardPresenter and its views. Every LoyaltyCardView method builds a
 * command, lets the inherited command queue record it, sends the call to each attached view and
 * then tells the queue the call was applied. The strategy named in each command decides replay.
 * AddToEndStrategy commands stay queued and are replayed, in order, to each view that attaches
 * later. OneExecutionStateStrategy commands leave the queue once applied. With no view attached, a
 * method returns before afterApply, so its command waits for the next view.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.model.LoyaltyCard;

/**
 * Records each LoyaltyCardView call as a command before passing it to the attached views, so a view
 * that attaches later gets the recorded calls replayed.
 */
public class LoyaltyCardViewState extends MvpViewState<LoyaltyCardView> implements LoyaltyCardView {

    @Override
    public void showProgramName(String programName) {
        ShowProgramNameCommand command = new ShowProgramNameCommand(programName);
        // Recorded before dispatch, so the call is kept even when no view is attached yet.
        mViewCommands.beforeApply(command);

        // With no view, afterApply is skipped; three showProgramName calls made now are all
        // replayed, in that order, to the next view that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView view : mViews) {
            view.showProgramName(programName);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowProgramNameCommand extends ViewCommand<LoyaltyCardView> {
        public final String programName;

        ShowProgramNameCommand(String programName) {
            // The string is the command's tag; the field keeps the argument so apply can replay
            // it.
            super("showProgramName", AddToEndStrategy.class);
            this.programName = programName;
        }

        @Override
        public void apply(LoyaltyCardView mvpView) {
            mvpView.showProgramName(programName);
        }
    }

    @Override
    public void showLoyaltyCard(LoyaltyCard loyaltyCard) {
        ShowLoyaltyCardCommand command = new ShowLoyaltyCardCommand(loyaltyCard);
        // One-shot: a card sent while no view is attached waits for the next view, but once a view
        // has shown it, a view that attaches later does not get it again.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView view : mViews) {
            view.showLoyaltyCard(loyaltyCard);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowLoyaltyCardCommand extends ViewCommand<LoyaltyCardView> {
        public final LoyaltyCard loyaltyCard;

        ShowLoyaltyCardCommand(LoyaltyCard loyaltyCard) {
            super("showLoyaltyCard", OneExecutionStateStrategy.class);
            this.loyaltyCard = loyaltyCard;
        }

        @Override
        public void apply(LoyaltyCardView mvpView) {
            mvpView.showLoyaltyCard(loyaltyCard);
        }
    }

    @Override
    public void showBalance(String formatPriceAmount) {
        // The amount arrives already formatted and is passed on unchanged.
        ShowBalanceCommand command = new ShowBalanceCommand(formatPriceAmount);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView view : mViews) {
            view.showBalance(formatPriceAmount);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowBalanceCommand extends ViewCommand<LoyaltyCardView> {
        public final String formatPriceAmount;

        ShowBalanceCommand(String formatPriceAmount) {
            super("showBalance", AddToEndStrategy.class);
            this.formatPriceAmount = formatPriceAmount;
        }

        @Override
        public void apply(LoyaltyCardView mvpView) {
            mvpView.showBalance(formatPriceAmount);
        }
    }

    @Override
    public void setDoneEnabled(boolean enabled) {
        // Each enabled or disabled state piles up in the queue, so a replay ends on the last value
        // sent.
        SetDoneEnabledCommand command = new SetDoneEnabledCommand(enabled);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (LoyaltyCardView view : mViews) {
            view.setDoneEnabled(enabled);
        }

        mViewCommands.afterApply(command);
    }

    public class SetDoneEnabledCommand extends ViewCommand<LoyaltyCardView> {
        public final boolean enabled;

        SetDoneEnabledCommand(boolean enabled) {
            super("setDoneEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(LoyaltyCardView mvpView) {
            mvpView.setDoneEnabled(enabled);
        }
    }
}
