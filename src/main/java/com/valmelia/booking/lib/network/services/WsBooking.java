/*
 * Declares the Retrofit calls for bookings, covering availability and route checks, pricing,
 * updates, readiness, cancellation, completion, receipts, ratings, flights, vehicles, response
 * times, references, capacity checks and quotes. Most are POSTs whose single argument becomes the
 * request body. Each returns an unexecuted Call whose WsResponse carries a typed payload, or none
 * declared when the raw type is used. Several calls add a Connection: close header, and the one
 * GET sends an If-None-Match header.
 */
package com.valmelia.booking.lib.network.services;

import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.CheckBookingAvailabilityResponse;
import com.valmelia.booking.lib.model.CheckDropAvailabilityResponse;
import com.valmelia.booking.lib.model.EstimatedPickup;
import com.valmelia.booking.lib.model.ResponseTime;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.network.http.request.BookingVehicleInfoRequest;
import com.valmelia.booking.lib.network.http.request.CancelQuoteRequest;
import com.valmelia.booking.lib.network.http.request.CapacityManagementCheckRequest;
import com.valmelia.booking.lib.network.http.request.CheckBookingAvailabilityRequest;
import com.valmelia.booking.lib.network.http.request.CheckStopAvailabilityRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmBookingRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmQuoteRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmRequest;
import com.valmelia.booking.lib.network.http.request.FlightDatesRequest;
import com.valmelia.booking.lib.network.http.request.FlightDetailsReq;
import com.valmelia.booking.lib.network.http.request.FlightDetailsValidationRequest;
import com.valmelia.booking.lib.network.http.request.GetResponseTimeRequest;
import com.valmelia.booking.lib.network.http.request.IdRequest;
import com.valmelia.booking.lib.network.http.request.ReadyRequest;
import com.valmelia.booking.lib.network.http.request.ReceiptRequest;
import com.valmelia.booking.lib.network.http.request.ReferencesRequest;
import com.valmelia.booking.lib.network.http.request.RouteListRequest;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;
import com.valmelia.booking.lib.network.http.request.SuggestedInfoRequest;
import com.valmelia.booking.lib.network.http.request.SurveyRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePickupTimeRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePushNotificationStatusRequest;
import com.valmelia.booking.lib.network.http.response.BookingPhotosResponse;
import com.valmelia.booking.lib.network.http.response.BookingVehicleInfoResponse;
import com.valmelia.booking.lib.network.http.response.CancellationResultResponse;
import com.valmelia.booking.lib.network.http.response.CapacityManagementCheckResponse;
import com.valmelia.booking.lib.network.http.response.FlightDatesResponse;
import com.valmelia.booking.lib.network.http.response.FlightResponse;
import com.valmelia.booking.lib.network.http.response.FlightValidationRecord;
import com.valmelia.booking.lib.network.http.response.ReferenceResponseResult;
import com.valmelia.booking.lib.network.http.response.WsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WsBooking {

    /**
     * Connection: close asks the server to close the connection after the response, so it is not
     * kept for reuse by later requests.
     */
    @Headers({"Connection: close"})
    @POST("booking/checkBookingAvailability")
    Call<WsResponse<CheckBookingAvailabilityResponse>> checkBookingAvailability(@Body CheckBookingAvailabilityRequest booking);

    @Headers({"Connection: close"})
    @POST("booking/findRoute2")
    Call<WsResponse<RoutePointRecord>> findRoute(@Body RouteListRequest booking);

    /**
     * Retrofit does not care about annotation order; this call gets the same Connection: close
     * header as the ones above.
     */
    @POST("booking/getPrice2")
    @Headers({"Connection: close"})
    Call<WsResponse<Booking>> getBookingPrice(@Body Booking routeRecord);

    @POST("booking/update")
    Call<WsResponse<Booking>> update(@Body Booking booking);

    @Headers({"Connection: close"})
    @POST("booking/getBookingRoute")
    Call<WsResponse<RoutePointRecord>> getBookingRoute(@Body IdRequest booking);

    @Headers({"Connection: close"})
    @POST("booking/getBookingPhotos")
    Call<WsResponse<BookingPhotosResponse>> getBookingPhotos(@Body IdRequest request);

    /**
     * The raw WsResponse result declares no payload, so callers can only read the wrapper itself.
     */
    @POST("booking/ready")
    Call<WsResponse> ready(@Body ReadyRequest request);

    /**
     * The whole Booking model is posted, but the result is a CancellationResultResponse rather
     * than a Booking.
     */
    @POST("booking/cancel2")
    Call<WsResponse<CancellationResultResponse>> cancelBooking(@Body Booking booking);

    @POST("booking/confirmCompletion")
    Call<WsResponse<Booking>> confirmCompletion(@Body ConfirmBookingRequest booking);

    @POST("booking/updatePickupTime")
    Call<WsResponse> updatePickupTime(@Body UpdatePickupTimeRequest request);

    @POST("booking/resumeWait")
    Call<WsResponse> resumeWait(@Body IdRequest request);

    /**
     * A second completion call with its own request type and path; like confirmCompletion, it
     * returns a Booking payload.
     */
    @POST("booking/confirmCompletionWithDefaultGrats")
    Call<WsResponse<Booking>> confirmCompletionWithDefaultGrats(@Body ConfirmRequest request);

    @POST("booking/checkDropAvailability")
    Call<WsResponse<CheckDropAvailabilityResponse>> checkDropAvailability(@Body CheckStopAvailabilityRequest stopAvailabilityRequest);

    /**
     * Receipt and rating submissions declare no payload type in their replies.
     */
    @POST("booking/receipt")
    Call<WsResponse> sendReceipt(@Body ReceiptRequest receiptRequest);

    @POST("booking/survey")
    Call<WsResponse> sendRating(@Body SurveyRequest surveyRequest);

    @POST("booking/getFlightNearestDatesWithDepartureAirportList")
    Call<WsResponse<FlightDatesResponse>> getFlightDates(@Body FlightDatesRequest flightDatesRequest);

    @POST("booking/flightDetails")
    Call<WsResponse<FlightResponse>> flightDetails(@Body FlightDetailsReq flightDetailsReq);

    /**
     * Shares its request type with getResponseTime below, so one GetResponseTimeRequest can feed
     * both calls; each reads a different payload.
     */
    @POST("booking/loadVehicles")
    Call<WsResponse<VehicleInfo>> loadVehicles(@Body GetResponseTimeRequest responseTimeRequest);

    @POST("booking/getResponseTime")
    Call<WsResponse<ResponseTime>> getResponseTime(@Body GetResponseTimeRequest responseTimeRequest);

    @POST("booking/getSuggestedInfo")
    Call<WsResponse<EstimatedPickup>> getSuggestedInfo(@Body SuggestedInfoRequest suggestedInfoRequest);

    @POST("booking/findReferences")
    Call<WsResponse<ReferenceResponseResult>> findReferences(@Body ReferencesRequest referencesRequest);

    /**
     * Retrofit ignores parameter names, so only the declared type CapacityManagementCheckRequest
     * decides what body is sent.
     */
    @POST("booking/cmCheck")
    Call<WsResponse<CapacityManagementCheckResponse>> checkCapacityManagement(@Body CapacityManagementCheckRequest referencesRequest);

    /**
     * The body is a ConfirmQuoteRequest whatever the parameter is called. WsResponse<Object> binds
     * no model class to the payload.
     */
    @POST("booking/confirmQuote")
    Call<WsResponse<Object>> confirmQuote(@Body ConfirmQuoteRequest cancelQuoteRequest);

    @POST("booking/cancelQuote")
    Call<WsResponse<Object>> cancelQuote(@Body CancelQuoteRequest cancelQuoteRequest);

    /**
     * GET with the booking id in the path, so bookingId 42 gives booking/longRecord/42. The long
     * tag is sent as the text of the If-None-Match header, which HTTP defines as a conditional
     * request.
     */
    @GET("booking/longRecord/{id}")
    @Headers({"Connection: close"})
    Call<WsResponse<Booking>> updateBooking(@Header("If-None-Match") long tag,
                                            @Path("id") long bookingId);

    @Headers({"Connection: close"})
    @POST("booking/getVehicleInfo")
    Call<WsResponse<BookingVehicleInfoResponse>> getVehicleInfo(@Body BookingVehicleInfoRequest bookingVehicleInfoRequest);

    @POST("booking/validateFlightDate")
    Call<WsResponse<FlightValidationRecord>> validateFlightDate(@Body FlightDetailsValidationRequest flightDetailsValidationRequest);

    @Headers({"Connection: close"})
    @POST("booking/updatePushNotificationStatus")
    Call<WsResponse> updatePushNotificationStatus(@Body UpdatePushNotificationStatusRequest updatePushNotificationStatusRequest);
}
