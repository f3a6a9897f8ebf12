/*
 * Fills the two hooks of ObtainBookingsRequestProcessor for active bookings. The request comes
 * from EverythingRequest.Builder.createBookingRequest, and the timestamp is the activeRevision
 * held in SyncStatistic, which is a separate field from the one the history processor reads.
 */
package com.valmelia.booking.lib.services

import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.request.BookingRequest
import com.valmelia.booking.lib.network.http.request.EverythingRequest
import com.valmelia.booking.lib.services.sync.SyncStatistic
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper

class ObtainActiveBookingsRequestProcessor(client: WsClient,
                                           helper: BookingDatabaseHelper) : ObtainBookingsRequestProcessor(client, helper) {

    override fun createBookingRequest(): BookingRequest = EverythingRequest.Builder.createBookingRequest()

    override fun getTimestamp(syncStatistic: SyncStatistic): Long {
        return syncStatistic.activeRevision
    }

}
