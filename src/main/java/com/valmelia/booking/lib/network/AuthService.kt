/*
 * Defines login, session refresh and login-state checks for subclasses, and supplies a shared
 * server logout. Logout calls wsClient.logout on the IO scheduler and reports the result on the
 * Android main thread through an optional callback. The wsClient field is injected and must be set
 * before logOut runs.
 */
package com.valmelia.booking.lib.network

import android.app.Activity

import com.google.inject.Inject
import com.valmelia.booking.lib.log.AppLog
import com.valmelia.booking.lib.model.AccountLogin

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

public abstract class AuthService {

    @Inject
    protected lateinit var wsClient: WsClient

    public abstract fun isLoggedIn(): Boolean

    public abstract fun login(activity: Activity, scopes: List<String?>, callback: AuthenticationCallback)

    @Throws(RestoreSessionException::class)
    public abstract fun refresh(authenticationInfo: AccountLogin)

    public open fun logOut(callback: ((Boolean) -> Unit)? = null) {
        // fromCallable defers the blocking logout call until subscription, so it runs on the IO
        // thread and not the caller's.
        Observable.fromCallable {
            wsClient.logout()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The callback receives true when logout completes and false when it throws;
                    // with no callback, only the verbose log is written.
                    callback?.invoke(true)
                    AppLog.logVerbose(TAG, "Success logout")
                },
                {
                    callback?.invoke(false)
                    AppLog.logVerbose(TAG, "Error on logout from server")
                }
            )
    }

    companion object {
        private const val TAG = "AuthService"
    }
}
