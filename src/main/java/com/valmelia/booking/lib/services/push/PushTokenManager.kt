/*
 * Keeps the push token sent through wsUser in line with the device's notification setting, and
 * caches the last token sent in SharedPreferences under TOKEN_KEY. updateTokenIfNeeded picks one
 * case: it sends null when notifications are off but a token is cached, fetches and sends a token
 * when notifications are on and none is cached, or resends when forced. backgroundUpdatePushToken
 * sends only when the token differs from the cached one. Sends run on the io scheduler and write
 * the cache only after they succeed, while clearPushToken sends null on the caller's thread.
 */
package com.valmelia.booking.lib.services.push

import android.content.Context
import android.content.SharedPreferences

import androidx.core.app.NotificationManagerCompat

import com.google.firebase.iid.FirebaseInstanceId
import com.valmelia.booking.lib.network.SessionHandler
import com.valmelia.booking.lib.network.http.request.UpdatePushTokenRequest
import com.valmelia.booking.lib.network.services.WsUser
import com.valmelia.booking.lib.utils.reactive.RxErrorActions

import java.io.IOException

import javax.inject.Inject
import javax.inject.Singleton

import rx.Observable
import rx.schedulers.Schedulers

@Singleton
class PushTokenManager @Inject constructor(val context: Context,
                                            private val wsUser: WsUser,
                                            private val sharedPreferences: SharedPreferences) : SessionHandler() {

    private fun getToken(): String? {
        return sharedPreferences.getString(TOKEN_KEY, null)
    }

    private val notificationsEnabled: Boolean
        get() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    private fun saveToken(token: String?) {
        sharedPreferences.edit().putString(TOKEN_KEY, token).apply()
    }

    private fun updateToken(token: String?) {
        // With no login nothing is sent and the cache is left as it is, so a later call tries
        // again.
        if (loginManager.hasNoLogin()) {
            return
        }
        // retry(1) re-runs the callable once on error, so there are at most two attempts before
        // the error is logged and the cache stays unchanged.
        Observable.fromCallable { executeRequest(wsUser.updatePushToken(UpdatePushTokenRequest(token)), true) }
                .retry(1)
                .subscribeOn(Schedulers.io())
                .subscribe({ saveToken(token) }, { RxErrorActions.onErrorLogger() })
    }

    @JvmOverloads fun backgroundUpdatePushToken(token: String? = FirebaseInstanceId.getInstance().getToken()) {
        // For example, if the cached value is "a" and the new token is "a", no request is made; a
        // null token with nothing cached is also skipped.
        if (notificationsEnabled && token != getToken()) {
            updateToken(token)
        }
    }

    @Throws(IOException::class)
    fun clearPushToken() {
        // If this throws, saveToken is never reached and the cached token stays.
        wsUser.updatePushToken(UpdatePushTokenRequest(null)).execute();
        saveToken(null)
    }

    @JvmOverloads fun updateTokenIfNeeded(force: Boolean = false) {
        if (!notificationsEnabled && getToken() != null) {
            updateToken(null)
        } else if (notificationsEnabled && getToken() == null) {
            backgroundUpdatePushToken()
        } else if (notificationsEnabled && force) {
            updateToken(FirebaseInstanceId.getInstance().getToken())
        }
    }

    companion object {
        const val TOKEN_KEY = "pushToken"
    }
}
