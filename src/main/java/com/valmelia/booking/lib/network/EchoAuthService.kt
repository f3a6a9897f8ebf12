/*
 * Implements the session operations on top of LoginManager and WsUser: logged-in state is read
 * from LoginManager, interactive login does nothing, and logout uses the base server call. Refresh
 * restores the session by sending the stored credentials to wsUser.restoreSession synchronously.
 * Every failure path of refresh, from missing credentials to an IO error, a null body or an
 * unsuccessful response, is turned into a RestoreSessionException, and success returns normally
 * without storing anything.
 */
package com.valmelia.booking.lib.network

import android.app.Activity

import com.valmelia.booking.lib.model.AccountLogin
import com.valmelia.booking.lib.network.http.response.WsResponse
import com.valmelia.booking.lib.network.services.WsUser
import com.valmelia.booking.lib.services.LoginManager

import javax.inject.Inject

import java.io.IOException

public class EchoAuthService : AuthService() {
    @Inject
    lateinit var loginManager: LoginManager

    @Inject
    lateinit var wsUser: WsUser

    override fun isLoggedIn(): Boolean  = loginManager.hasCorrectAuthInfo()

    override fun login(fromActivity: Activity, scopes: List<String?>, callback: AuthenticationCallback) {
        //no -op
    }

    /**
     * Logs out on the server through the base logout.
     */
    override fun logOut(callback: ((Boolean) -> Unit)?) {
        super.logOut(callback)
    }

    @Throws(RestoreSessionException::class)
    override fun refresh(authenticationInfo: AccountLogin) {
        // Missing login or password fails at once, before any network call.
        if (authenticationInfo.login == null || authenticationInfo.password == null) {
            throw RestoreSessionException()
        }

        var response: WsResponse<*>? = null
        try {
            // execute() blocks the calling thread, so refresh must not run on the main thread.
            response = wsUser.restoreSession(authenticationInfo).execute().body()
        } catch (ex: IOException) {
            throw RestoreSessionException()
        }

        // A null body counts as a failure, just like a response the WsResponse marks as
        // unsuccessful.
        if (response == null || !response.isSuccessful()) {
            throw RestoreSessionException()
        }
    }
}
