/*
 * Runs Retrofit calls synchronously and turns their HTTP result into a body or a typed exception,
 * restoring the session once when the server answers 401. A shared AtomicBoolean marks a restore
 * in progress: the thread that sets it calls authService.refresh and then retries without further
 * restores, while other threads spin until the flag clears or 30 seconds pass and then retry.
 * Subclasses go through executeRequest, and the injected AuthService, LoginManager, NetworkManager
 * and ErrorParser must be set before the first request.
 */
package com.valmelia.booking.lib.network

import com.google.inject.Inject
import com.valmelia.booking.lib.exception.AuthenticationException
import com.valmelia.booking.lib.exception.CommunicationException
import com.valmelia.booking.lib.exception.NotModifiedException
import com.valmelia.booking.lib.model.AccountLogin
import com.valmelia.booking.lib.network.http.error.ErrorParser
import com.valmelia.booking.lib.network.http.response.WsResponse
import com.valmelia.booking.lib.services.LoginManager

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import retrofit2.Call

public open class SessionHandler {

    @Inject
    protected lateinit var authService: AuthService

    @Inject
    lateinit var networkManager: NetworkManager

    @Inject
    protected lateinit var loginManager: LoginManager

    @Inject
    protected lateinit var errorParser: ErrorParser

    /**
     * True only while one thread is inside a session restore; tryRestoreSession and the
     * missing-credentials path clear it.
     */
    private val triedToRestoreSession = AtomicBoolean(false)

    /**
     * Spins without sleeping while the restore flag is set, returning once it clears or 30 seconds
     * have passed, whichever comes first.
     */
    private fun checkOrWaitSessionRestore() {
        val s = System.currentTimeMillis()
        while (triedToRestoreSession.get() && System.currentTimeMillis() - s < RESTORE_SESSION_MAX_WAITING_TIME) {
        }
    }

    private fun handleHttpIoException(): CommunicationException {
        // Picks code 503 when any network is available and 1031 otherwise.
        val code = if (networkManager.isAnyNetworkAvailable()) 503 else 1031
        val e = CommunicationException.Builder()
            .addCode(code)
            .build()

        return e as CommunicationException
    }

    /**
     * Default entry point, which allows one session restore on a 401.
     */
    protected fun <T : WsResponse<*>?> executeRequest(call: Call<T>): T? {
        return executeRequest(call, true)
    }

    @Throws(RestoreSessionException::class)
    protected fun tryRestoreSession(authenticationInfo: AccountLogin) {
        try {
            authService.refresh(authenticationInfo)
        } finally {
            // Clearing the flag in finally releases the waiting threads even when refresh throws.
            triedToRestoreSession.set(false)
        }
    }

    protected fun <T : WsResponse<*>?> executeRequest(call: Call<T>, allowRestore: Boolean): T? {
        try {
            // Waits first, so a request started during another thread's restore goes out with the
            // refreshed session.
            checkOrWaitSessionRestore()

            // Executes a clone, because a Retrofit Call runs only once and the same call may be
            // retried below.
            val response = call.clone().execute()
            var res: T? = null

            if (response.code() == 401) {
                if (!allowRestore) {
                    throw AuthenticationException.Builder()
                        .setMessage(errorParser.parseError(response.errorBody()!!.string()))
                        .build()
                }

                // Only the thread that flips the flag from false to true restores; a second thread
                // getting 401 at the same time waits for that restore and then retries with
                // restore still allowed.
                if (!triedToRestoreSession.compareAndSet(false, true)) {
                    checkOrWaitSessionRestore()
                    return executeRequest(call, true)
                }

                try {
                    val authenticationInfo = loginManager.getCurrentUser().authenticationInfo
                    // With no stored credentials, the flag is released and null is returned
                    // instead of an exception.
                    if (authenticationInfo == null) {
                        triedToRestoreSession.set(false)
                        return res
                    }

                    tryRestoreSession(authenticationInfo)
                    // The retry does not restore again, so a second 401 ends in an
                    // AuthenticationException.
                    res = executeRequest(call, false)
                } catch (ex: RestoreSessionException) {
                    // A failed restore logs out the current user's profile and passes the
                    // exception on.
                    loginManager.logout(loginManager.getCurrentUser().profile!!)
                    throw ex
                }
            } else if (response.code() == 304) {
                throw NotModifiedException("Not modified")
            } else if (response.code() != 200) {
                // Any status other than 200, 304 or 401 uses the error body for message, code and
                // original type, for example 500 becomes a CommunicationException with code 500.
                val error = response.errorBody()!!.string()
                throw CommunicationException.Builder()
                    .setMessage(errorParser.parseError(error))
                    .addCode(response.code())
                    .setOriginalType(errorParser.parseErrorType(error))
                    .build()
            } else {
                // A 200 with a null body or one that is not of type T returns null rather than
                // throwing.
                res = response.body() as? T
                if (res == null) {
                    return res
                }

                // A 200 whose body reports failure still becomes a CommunicationException carrying
                // the body's message.
                if (!res.isSuccessful()) {
                    throw CommunicationException.Builder()
                        .setMessage(res.message)
                        .build()
                }
            }

            return res
        } catch (e: IOException) {
            // Also catches IO errors from the recursive retries, so every IO failure leaves this
            // method as a CommunicationException from handleHttpIoException.
            throw handleHttpIoException()
        }
    }

    companion object {
        private val RESTORE_SESSION_MAX_WAITING_TIME = TimeUnit.SECONDS.toMillis(30)
    }
}
