/*
 * Sits between DeepLinkRouterPresenter and its views. Each call becomes a command that beforeApply
 * queues, then is forwarded to every attached view before afterApply runs. Calls made while no
 * view is attached stay queued and are replayed when one attaches. All three commands use
 * AddToEndStrategy, so they stay queued after delivery as well.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import java.util.Set;

public class DeepLinkRouterViewState extends com.arellomobile.mvp.viewstate.MvpViewState<DeepLinkRouterView> implements DeepLinkRouterView {

    @Override
    public void openSuccessRegistrationScreen(String accountNumber, String login, String password) {
        // Since AddToEndStrategy keeps this command after delivery, a view attaching later to the
        // same presenter has the navigation replayed.
        OpenSuccessRegistrationScreenCommand command = new OpenSuccessRegistrationScreenCommand(accountNumber, login, password);
        mViewCommands.beforeApply(command);

        Set<DeepLinkRouterView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (DeepLinkRouterView view : views) {
                view.openSuccessRegistrationScreen(accountNumber, login, password);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showDeepLinkFail(String errorMessage) {
        // Failure messages accumulate in the queue, so a replay shows each one again in order.
        ShowDeepLinkFailCommand command = new ShowDeepLinkFailCommand(errorMessage);
        mViewCommands.beforeApply(command);

        Set<DeepLinkRouterView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (DeepLinkRouterView view : views) {
                view.showDeepLinkFail(errorMessage);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void openResetPasswordScreen(String confirmationCode, String accountNumber, String login) {
        OpenResetPasswordScreenCommand command = new OpenResetPasswordScreenCommand(confirmationCode, accountNumber, login);
        mViewCommands.beforeApply(command);

        Set<DeepLinkRouterView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (DeepLinkRouterView view : views) {
                view.openResetPasswordScreen(confirmationCode, accountNumber, login);
            }

            mViewCommands.afterApply(command);
        }
    }

    public class OpenResetPasswordScreenCommand extends com.arellomobile.mvp.viewstate.ViewCommand<DeepLinkRouterView> {
        public final String confirmationCode;
        public final String accountNumber;
        public final String login;

        OpenResetPasswordScreenCommand(String confirmationCode, String accountNumber, String login) {
            // The tag and strategy match the other two commands here; only the arguments differ.
            super("openResetPasswordScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.confirmationCode = confirmationCode;
            this.accountNumber = accountNumber;
            this.login = login;
        }

        @Override
        public void apply(DeepLinkRouterView mvpView) {
            mvpView.openResetPasswordScreen(confirmationCode, accountNumber, login);
        }
    }

    public class OpenSuccessRegistrationScreenCommand extends com.arellomobile.mvp.viewstate.ViewCommand<DeepLinkRouterView> {
        public final String accountNumber;
        public final String login;
        public final String password;

        /**
         * Login, account number and password are kept in the command so a replay can start the
         * activation screen again with them.
         */
        OpenSuccessRegistrationScreenCommand(String accountNumber, String login, String password) {
            super("openSuccessRegistrationScreen", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.accountNumber = accountNumber;
            this.login = login;
            this.password = password;
        }

        @Override
        public void apply(DeepLinkRouterView mvpView) {
            mvpView.openSuccessRegistrationScreen(accountNumber, login, password);
        }
    }

    public class ShowDeepLinkFailCommand extends com.arellomobile.mvp.viewstate.ViewCommand<DeepLinkRouterView> {
        /**
         * Holds the errorMessage argument passed to showDeepLinkFail.
         */
        public final String message;

        ShowDeepLinkFailCommand(String message) {
            super("showDeepLinkFail", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(DeepLinkRouterView mvpView) {
            mvpView.showDeepLinkFail(message);
        }
    }
}
