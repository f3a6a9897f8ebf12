/*
 * Verifies an account login by sending it through the shared WsClient and, on success, marks the
 * login active and returns the resulting Customer. It can also obtain a fresh pseudo-anonymous
 * login from the same client.
 */
package com.valmelia.booking.lib.network;

import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.AccountLogin;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.utils.StringHelper;

import lombok.SneakyThrows;

/**
 * Class is responsible for verification of customer credentials
 */
public class Authenticator {

    private static final String TAG = StringHelper.classNameOf(Authenticator.class);

    private WsClient client;

    Authenticator(WsClient client) {
        this.client = client;
    }

    /**
     * SneakyThrows lets the checked exceptions escape without a throws clause. Unchanged
     * credentials fail at once, before any request, when the client holds no access token.
     */
    @SneakyThrows
    protected Customer authenticate(AccountLogin accountLogin) {
        //if current authentication is not altered then we should have active access token
        if (!accountLogin.hasDifferentCredentials() && client.getAccessToken() == null) {
            throw new AuthenticationException();
        }

        Customer customer;
        try {
            customer = client.sendAuthRequest(accountLogin);
        } catch (CommunicationException e) {
            // A CommunicationException passes through unchanged; any other failure is logged and
            // wrapped, so callers see one exception type for request failures.
            throw e;
        } catch (Throwable e) {
            AppLog.logTraceException(TAG, "Something wrong during profile applying", e);
            throw new CommunicationException(e);
        }

        // The login is activated only after the request has returned without throwing.
        accountLogin.activate();

        return customer;
    }

    protected AccountLogin registerAnonymous() {
        AccountLogin authenticationInfo = client.registerPseudoAnonymousUser();
        // The newly registered login is tagged with the anonymous profile before it is returned.
        authenticationInfo.setProfile(Profile.ANONYMOUS);
        return authenticationInfo;
    }
}
