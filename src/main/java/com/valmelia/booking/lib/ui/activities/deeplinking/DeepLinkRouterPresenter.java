/*
 * Routes a deep link by its Uri host. The register and resetPassword routes each read a success
 * query parameter, and only when it reads as true do they open the matching screen with values
 * taken from the query. Otherwise the view shows a localized expired-link message. Other hosts
 * produce no view call.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.LocalizedStrings;

public class DeepLinkRouterPresenter extends com.arellomobile.mvp.MvpPresenter<DeepLinkRouterView> {
    private LoginManager loginManager;

    public void handleRegisterLink(DeepLinkData data) {
        // BooleanUtils.toBoolean reads values such as true, yes or on, in any case, as true; a
        // missing parameter gives null and therefore false.
        boolean success = org.apache.commons.lang3.BooleanUtils.toBoolean(data.getQueryParameter("success"));

        if (success) {
            String accountNumber = data.getQueryParameter("accountNumber");
            String login = data.getQueryParameter("login");
            // The password comes from LoginManager rather than the link; account number and login
            // stay null when absent from the query.
            getViewState().openSuccessRegistrationScreen(accountNumber, login, loginManager.getBusinessRegistrationDataPassword());
        } else {
            getViewState().showDeepLinkFail(LocalizedStrings.getString(StringResources.expired_link_message));
        }
    }

    public void handleResetPasswordLink(DeepLinkData data) {
        boolean success = org.apache.commons.lang3.BooleanUtils.toBoolean(data.getQueryParameter("success"));

        if (success) {
            String confirmationCode = data.getQueryParameter("confirmationCode");
            String login = data.getQueryParameter("login");
            String accountNumber = data.getQueryParameter("accountNumber");
            // defaultString turns each missing parameter into an empty string, so the reset screen
            // gets no null from this route.
            getViewState().openResetPasswordScreen(org.apache.commons.lang3.StringUtils.defaultString(confirmationCode),
                    org.apache.commons.lang3.StringUtils.defaultString(accountNumber), org.apache.commons.lang3.StringUtils.defaultString(login));
        } else {
            getViewState().showDeepLinkFail(LocalizedStrings.getString(StringResources.reset_password_link_expired));
        }
    }

    public void setLoginManager(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public void handleDeepLink(DeepLinkData data) {
        String host = data.getHost();

        // Matching is exact and case-sensitive, so a host differing only in case takes neither
        // branch.
        if (host.equals("register")) {
            handleRegisterLink(data);
        } else if (host.equals("resetPassword")) {
            handleResetPasswordLink(data);

        }
    }
}
