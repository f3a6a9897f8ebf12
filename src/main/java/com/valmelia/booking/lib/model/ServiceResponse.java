/*
 * Immutable pairing of a booking service with a response time range. Both references are fixed at
 * construction and exposed only through getters.
 */
package com.valmelia.booking.lib.model;

public class ServiceResponse
{
    private final BookingService bookingService;
    private final ResponseTimeRange responseTimeRange;

    public ServiceResponse(BookingService bookingService, ResponseTimeRange responseTimeRange)
    {
        this.bookingService = bookingService;
        this.responseTimeRange = responseTimeRange;
    }

    public BookingService getBookingService()
    {
        return bookingService;
    }

    public ResponseTimeRange getResponseTimeRange()
    {
        return responseTimeRange;
    }
}
