/*
 * Contract for the deep-link router: open the activation screen with credentials, open the
 * reset-password screen, or report a failed link.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

public interface DeepLinkRouterView extends com.arellomobile.mvp.MvpView {
    void openSuccessRegistrationScreen(String accountNumber, String login, String password);
    void showDeepLinkFail(String errorMessage);
    void openResetPasswordScreen(String confirmationCode, String accountNumber, String login);
}
