/*
 * Narrows the inherited everything sync to a request that asks only for the profile and bookings.
 * Subclasses choose the booking request and its starting timestamp, while the count still comes
 * from the inherited getBookingCountToSync.
 */
package com.valmelia.booking.lib.services;

import com.valmelia.booking.lib.model.AccountLogin;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.BookingRequest;
import com.valmelia.booking.lib.network.http.request.EverythingRequest;
import com.valmelia.booking.lib.services.sync.SyncStatistic;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

public abstract class ObtainBookingsRequestProcessor extends ObtainEverythingRequestProcessor {

    public ObtainBookingsRequestProcessor(WsClient client, BookingDatabaseHelper helper) {
        super(client, helper);
    }

    @Override
    protected EverythingRequest createEverythingRequest(AccountLogin accountLogin, SyncStatistic syncStatistic) {
        EverythingRequest.Builder builder = new EverythingRequest.Builder();
        final BookingRequest bookingRequest = createBookingRequest();
        bookingRequest.setCount(getBookingCountToSync());
        // The subclass's getTimestamp takes the place of the active revision the parent request
        // uses, so each subclass decides where its booking window starts.
        bookingRequest.setDataNewerThanTimestamp(getTimestamp(syncStatistic));
        builder.authenticationInfo(accountLogin)
                .requestProfile()
                .requestBookings(bookingRequest);
        return builder.build();
    }

    /**
     * The returned request has its count and timestamp set on it here, so return a fresh object on
     * each call.
     */
    abstract BookingRequest createBookingRequest();

    abstract long getTimestamp(SyncStatistic syncStatistic);
}
