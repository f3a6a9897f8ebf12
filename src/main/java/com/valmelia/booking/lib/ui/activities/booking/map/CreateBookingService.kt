/*
 * Produces a Booking for the current user and hands it to every attached OnBookingCreateListener,
 * repairing local data first when it is incomplete. createBooking checks DataConsistencyPolicy;
 * when that reports missing data, loadData fetches the parts named by the exception's bit mask
 * from the web service on an IO thread. getEverything merges them into the local database through
 * MergeProcessor, and createBooking is tried again on the main thread. The booking is cached, so
 * listeners should be attached before init, and onBookingCancelled discards it to build a new one.
 */
package com.valmelia.booking.lib.ui.activities.booking.map

import com.google.inject.Inject
import com.valmelia.booking.lib.decorators.booking.DataConsistencyPolicy
import com.valmelia.booking.lib.exception.AuthenticationException
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.DataNotConsistenceForBookingCreationException
import com.valmelia.booking.lib.log.AppLog
import com.valmelia.booking.lib.model.AccountLogin
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.BookingProperty
import com.valmelia.booking.lib.model.BookingService
import com.valmelia.booking.lib.model.Customer
import com.valmelia.booking.lib.model.Entity
import com.valmelia.booking.lib.model.ReferenceType
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.request.EverythingRequest
import com.valmelia.booking.lib.services.BookingBusinessLogic
import com.valmelia.booking.lib.services.LoginManager
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor
import com.valmelia.booking.lib.services.merge.MergeProcessor
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.lib.store.database.BookingServiceDao
import com.valmelia.booking.lib.store.database.MagentaBaseDao
import com.valmelia.booking.lib.store.database.ReferenceTypeDao
import com.valmelia.booking.lib.utils.EntityCallback
import com.valmelia.booking.lib.utils.reactive.RxErrorActions
import org.apache.commons.collections4.CollectionUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.sql.SQLException
import java.util.LinkedList

class CreateBookingService {
    companion object {
        private val TAG = CreateBookingService::class.java.simpleName
    }

    /**
     * Cached result; null means the next createBooking builds a new booking instead of announcing
     * this one again.
     */
    private var booking: Booking? = null

    @Inject
    lateinit var dataConsistencePolicy: DataConsistencyPolicy

    @Inject
    lateinit var dataBaseHelper: BookingDatabaseHelper

    @Inject
    lateinit var loginManager: LoginManager

    @Inject
    lateinit var wsClient: WsClient

    private val listeners: MutableList<OnBookingCreateListener> = LinkedList()

    private fun createBooking() {
        try {
            AppLog.logVerbose(TAG, "Start creating booking")
            dataConsistencePolicy.validate()
            if (booking == null) {
                // For each current-user value emitted, a new booking replaces the cached one and
                // listeners are notified.
                loginManager.currentUserAsObservable.subscribe({
                    booking = BookingBusinessLogic.createNewBooking(it, dataBaseHelper)
                    onBookingCreated()
                }, {
                    AppLog.logError(TAG, "ECHO-18057: error creating booking, booking is null", it)
                    RxErrorActions.onErrorLogger()
                })
            } else {
                onBookingCreated()
            }
        } catch (e: BookingException) {
            if (e is DataNotConsistenceForBookingCreationException) {
                AppLog.logError(TAG, "Services, payments or references is unavailable, start reloading", e)
                // Each successful reload is followed by a full new attempt, which validates again
                // before creating.
                loadData(e.mask).subscribe(
                    { createBooking() },
                    RxErrorActions.onErrorLogger()
                )
            }
        }
    }

    @Throws(AuthenticationException::class)
    private fun getEverything(accountLogin: AccountLogin?, mask: Int) {
        val requestBuilder = EverythingRequest.Builder()
        requestBuilder.authenticationInfo(accountLogin)
        if (getHasServices(mask)) {
            requestBuilder.requestServices()
        }
        if (getHasPayment(mask)) {
            requestBuilder.requestBookingSettings()
        }
        if (getHasReferences(mask)) {
            requestBuilder.requestReferenceTypes(EverythingRequest.Builder.createReferenceTypeRequest())
        }
        // Profile is requested whenever services or payment are requested.
        if (mask and 3 != 0) {
            requestBuilder.requestProfile()
        }

        val everythingRequest = requestBuilder.build()

        // Only the first element of the returned data is read below, so the response must hold at
        // least one element.
        val bookingDataList = wsClient.getEverything(everythingRequest).data

        if (getHasReferences(mask)) {
            mergeLoadedData(
                ReferenceType::class.java,
                bookingDataList[0].referenceTypes,
                object : Loader<ReferenceType>() {
                    @Throws(SQLException::class)
                    override fun doLoad(): List<ReferenceType> {
                        val dao = dataBaseHelper.getDao(ReferenceType::class.java)
                        return (dao as ReferenceTypeDao).queryAllForCurrentAccount()
                    }
                },
                null
            )
        }

        if (getHasServices(mask)) {
            mergeLoadedData(
                BookingService::class.java,
                bookingDataList[0].allServices,
                object : Loader<BookingService>() {
                    @Throws(SQLException::class)
                    override fun doLoad(): List<BookingService> {
                        val dao = dataBaseHelper.getDao(BookingService::class.java)
                        return (dao as BookingServiceDao).queryActiveServices()
                    }
                },
                EntityCallback { args -> (args[0] as BookingService).isActive = true }
            )
        }

        // The profile and booking settings are merged against an empty local list, because their
        // loaders return no stored rows.
        mergeLoadedData(Customer::class.java, listOf(bookingDataList[0].profile),
            object : Loader<Customer>() {
                @Throws(SQLException::class)
                override fun doLoad(): List<Customer> {
                    return emptyList()
                }
            },
            null
        )
        mergeLoadedData(BookingProperty::class.java,
            bookingDataList[0].bookingSettings,
            object : Loader<BookingProperty>() {
                @Throws(SQLException::class)
                override fun doLoad(): List<BookingProperty> {
                    return emptyList()
                }
            },
            null
        )
        // The reference sync flag is set whenever reference types were requested, even if their
        // merge logged an SQL error.
        val statistic = ObtainEverythingRequestProcessor.getSyncStatistic(loginManager)
        if (everythingRequest.isReferenceTypeRequested) {
            statistic.isReferenceSyncDone = true
        }
    }

    private fun loadData(mask: Int): Observable<Boolean> {
        // first() takes a single user value, so each call fetches once. The fetch and merges run
        // on an IO thread, and the Boolean result is delivered on the main thread, where
        // createBooking is retried. An exception from getEverything reaches the subscriber's error
        // handler.
        return loginManager.currentUserAsObservable.first()
            .flatMap {  accountLogin ->
                Observable.fromCallable {
                    getEverything(accountLogin.authenticationInfo, mask)
                    true
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun <T : Entity?> mergeLoadedData(entityClazz: Class<T>,
                                              entities: List<T>?,
                                              loader: Loader<T>,
                                              callback: EntityCallback?) {

        // Null or empty input skips the merge entirely, leaving local rows as they are.
        if (CollectionUtils.isNotEmpty(entities)) {
            val currentAccountId = MagentaBaseDao.currentAccountId()

            // Each entity gets the callback and the current account id before the merge compares
            // it with the loaded local rows.
            entities?.forEach {entity ->
                callback?.call(entity)
                entity?.accountId = currentAccountId
            }

            try {
                MergeProcessor(dataBaseHelper).merge(entityClazz, loader.loadFromDb(), entities)
            } catch (e: SQLException) {
                AppLog.logError(TAG, "can't merge entities", e)
            }

        }
    }

    private fun onBookingCreated() {
        // Nothing is sent while no booking exists; listeners are called in the order they were
        // attached.
        booking?.let {
            listeners.forEach {listener -> listener.onBookingCreated(it)}
        }
    }

    fun attach(listener: OnBookingCreateListener): CreateBookingService {
        listeners.add(listener)
        // Returns this so attach calls can be chained before init.
        return this
    }

    fun init() {
        createBooking()
    }

    fun onBookingCancelled() {
        booking = null
        createBooking()
    }

    fun onExtrasUpdateReceived() {
        // Listeners receive the same booking again after extras have been considered.
        BookingBusinessLogic.addExtrasIfNeeded(dataBaseHelper, booking)
        onBookingCreated()
    }


    private fun getHasPayment(mask: Int): Boolean {
        return mask and 2 != 0
    }

    private fun getHasReferences(mask: Int): Boolean {
        return mask and 4 != 0
    }

    private fun getHasServices(mask: Int): Boolean {
        return mask and 1 != 0
    }

    /**
     * Wraps a database query so that an SQLException becomes a logged error and an empty list,
     * which is then passed to the merge as the local rows.
     */
    private abstract class Loader<T> {
        fun loadFromDb(): List<T> {
            return try {
                doLoad()
            } catch (e: SQLException) {
                AppLog.logError(TAG, "can't load data from db", e)
                emptyList()
            }
        }

        @Throws(SQLException::class)
        protected abstract fun doLoad(): List<T>
    }
}
