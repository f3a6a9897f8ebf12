/*
 * Records each result callback as a ViewCommand with AddToEndStrategy, then forwards it to every
 * attached AddCardResultView. Each of the three methods hands its command to
 * mViewCommands.beforeApply before it checks for views. When no view is attached, the method
 * returns after that step and skips afterApply. The nested command classes re-run the matching
 * view method when the command is applied again.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class AddCreditCardViewImpl extends MvpViewState<AddCardResultView> implements AddCardResultView {

    @Override
    public void onFailure(String declineMessage) {
        ShowDeclinedCommand showDeclinedCommand = new ShowDeclinedCommand(declineMessage);
        // The command is handed to the queue before the check for attached views, so it is
        // recorded even when no view is present.
        mViewCommands.beforeApply(showDeclinedCommand);

        // With no attached views, the method returns before afterApply is called for this command.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddCardResultView view : mViews) {
            view.onFailure(declineMessage);
        }

        mViewCommands.afterApply(showDeclinedCommand);
    }

    @Override
    public void onSuccess() {
        OnSuccessCommand onSuccessCommand = new OnSuccessCommand();
        mViewCommands.beforeApply(onSuccessCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddCardResultView view : mViews) {
            view.onSuccess();
        }

        mViewCommands.afterApply(onSuccessCommand);
    }

    @Override
    public void onCancel() {
        ShowSecureErrorCommand showSecureErrorCommand = new ShowSecureErrorCommand();
        mViewCommands.beforeApply(showSecureErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddCardResultView view : mViews) {
            view.onCancel();
        }

        mViewCommands.afterApply(showSecureErrorCommand);
    }


    /**
     * Keeps the decline message so that re-applying the command calls onFailure with the same
     * text.
     */
    public class ShowDeclinedCommand extends ViewCommand<AddCardResultView> {
        public final String declineMessage;

        ShowDeclinedCommand(String declineMessage) {
            super("showDeclined", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.declineMessage = declineMessage;
        }

        @Override
        public void apply(AddCardResultView viewState) {
            viewState.onFailure(declineMessage);
        }
    }

    /**
     * Its tag is "showSecureError", but applying it calls onCancel. This matches the presenter's
     * showSecureError, which forwards to onCancel.
     */
    public class ShowSecureErrorCommand extends ViewCommand<AddCardResultView> {
        ShowSecureErrorCommand() {
            super("showSecureError", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddCardResultView viewState) {
            viewState.onCancel();
        }
    }

    public class OnSuccessCommand extends ViewCommand<AddCardResultView> {
        OnSuccessCommand() {
            super("onSuccess", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
        }

        @Override
        public void apply(AddCardResultView viewState) {
            viewState.onSuccess();
        }
    }
}
