/*
 * Lets callers attach login credentials to any request type that implements it.
 */
package com.valmelia.booking.lib.network.http.request;

import com.valmelia.booking.lib.model.AccountLogin;

public interface RequestWithAuthInfo {
    void setAuthInfo(AccountLogin login);
}
