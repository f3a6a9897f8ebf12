/*
 * Performs deferred wipes of local account data. The target account id and the kinds of wipe (all,
 * bookings, recent addresses) are stored as SharedPreferences entries, and checkAndWipe later runs
 * whichever kinds are set. Because the entries live in preferences, they persist until
 * checkAndWipe succeeds, so setting accountForWipe and calling the schedule methods must come
 * first. After a successful run on the io scheduler, every entry is reset, a synchronisation is
 * launched and an analytics event is logged. Errors are only logged and leave the entries in place
 * for the next call.
 */
package com.valmelia.booking.lib.services.push

import android.content.SharedPreferences

import com.google.inject.Inject
import com.valmelia.booking.lib.log.AnalyticsLogger
import com.valmelia.booking.lib.log.AppLog
import com.valmelia.booking.lib.services.LoginManager
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor
import com.valmelia.booking.lib.services.SpecialAddressProvider
import com.valmelia.booking.lib.services.sync.SyncProcessor
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.lib.utils.StringHelper

import rx.Observable
import rx.schedulers.Schedulers

class WipeService @Inject constructor(private val databaseHelper: BookingDatabaseHelper,
                                      private val specialAddressProvider: SpecialAddressProvider,
                                      private val sharedPreferences: SharedPreferences,
                                      private val syncProcessor: SyncProcessor,
                                      private val loginManager: LoginManager) {

    /**
     * checkAndWipe reads only the stored preference; the setter writes non-null values to it, and
     * assigning null changes just the in-memory field, leaving the stored id.
     */
    var accountForWipe : Int? = null
        set(value) {
            value?.let {
                sharedPreferences.edit().putInt(WIPED_ACCOUNT_ID, it).apply()
            }
            field = value
        }

    private fun clearSchedulePreferences() {
        // Resetting the id to DEFAULT_NO_ACCOUNT makes the next checkAndWipe return false at once,
        // and all three flags are dropped with it.
        sharedPreferences.edit()
                .putInt(WIPED_ACCOUNT_ID, DEFAULT_NO_ACCOUNT)
                .putBoolean(RECENT_KEY, false)
                .putBoolean(BOOKING_KEY, false)
                .putBoolean(ALL_KEY, false)
                .apply()
    }

    private fun clearSyncStatistics() {
        ObtainEverythingRequestProcessor.getSyncStatistic(loginManager).disposeStatistic()
    }

    private fun wipeAllForAccount(accountId: Int) {
        databaseHelper.wipeAccount(accountId)
        // Sync statistics are disposed after both database wipes but not after the recent-address
        // wipe.
        clearSyncStatistics()
    }

    private fun wipeBookingsForAccount(accountId: Int) {
        databaseHelper.deleteBookingsForAccount(accountId)
        clearSyncStatistics()
    }

    private fun wipeRecentForAccount(accountId: Int) {
        specialAddressProvider.deleteRecentAddresses(accountId)
    }

    fun checkAndWipe() {
        Observable.fromCallable {
                    val accountId = sharedPreferences.getInt(WIPED_ACCOUNT_ID, DEFAULT_NO_ACCOUNT)
                    // Zero is the marker for no account, so no work is done and any set flags are
                    // kept for a later call.
                    if (accountId == DEFAULT_NO_ACCOUNT) {
                        return@fromCallable false
                    }
                    // The flags are checked independently in the order all, bookings, recent, and
                    // each one that is set runs its step.
                    if (sharedPreferences.getBoolean(ALL_KEY, false)) {
                        wipeAllForAccount(accountId)
                    }
                    if (sharedPreferences.getBoolean(BOOKING_KEY, false)) {
                        wipeBookingsForAccount(accountId)
                    }
                    if (sharedPreferences.getBoolean(RECENT_KEY, false)) {
                        wipeRecentForAccount(accountId)
                    }
                    true
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    // true only means an account id was stored. For example, id 5 with no flags
                    // set deletes nothing but still resets the preferences and launches a sync.
                    if (it) {
                        clearSchedulePreferences()
                        syncProcessor.launchSynchronisation()
                        AnalyticsLogger.logEvent("SuccessfulWipeFromPush", null)
                    }
                }, {
                    AppLog.logException(TAG, it)
                })

    }

    /**
     * This only sets a flag; nothing is deleted until checkAndWipe runs with a stored account id.
     */
    fun scheduleWipeAll() {
        sharedPreferences.edit().putBoolean(ALL_KEY, true).apply()
    }

    fun scheduleWipeBooking() {
        sharedPreferences.edit().putBoolean(BOOKING_KEY, true).apply()
    }

    fun scheduleWipeRecent() {
        sharedPreferences.edit().putBoolean(RECENT_KEY, true).apply()
    }

    companion object {
        private val TAG = StringHelper.classNameOf(WipeService::class.java)
        const val WIPED_ACCOUNT_ID = "accountId"
        const val RECENT_KEY = "deleteRecentAddresses"
        const val BOOKING_KEY = "deleteBookings"
        const val ALL_KEY = "deleteAll"
        const val DEFAULT_NO_ACCOUNT = 0
    }
}
