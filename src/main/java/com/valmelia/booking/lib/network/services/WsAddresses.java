/*
 * Declares Retrofit calls for searching, updating and deleting addresses, clarifying a W3W address
 * and finding addresses for a location. Each call POSTs its argument as the body, serialised by
 * the configured converter, to a path relative to the base URL. Each returns an unexecuted Call
 * wrapping a WsResponse.
 */
package com.valmelia.booking.lib.network.services;

import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.QueryCorrectionAddress;
import com.valmelia.booking.lib.network.http.request.AddressRequest;
import com.valmelia.booking.lib.network.http.request.AddressesForLocationRequest;
import com.valmelia.booking.lib.network.http.request.W3WAddressRequest;
import com.valmelia.booking.lib.network.http.response.WsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WsAddresses {

    @POST("addresses/searchlistWithCorrection")
    Call<WsResponse<QueryCorrectionAddress>> searchListWithCorrection(@Body AddressRequest query);

    /**
     * The raw WsResponse gives the reply no declared payload type, unlike the other calls here.
     */
    @POST("addresses/delete1")
    Call<WsResponse> deleteAddress(@Body Address address);

    @POST("addresses/update")
    Call<WsResponse<String>> updateAddresses(@Body Address recent);

    @POST("addresses/clarifyW3WAddress")
    Call<WsResponse<Address>> clarifyW3WAddress(@Body W3WAddressRequest w3WAddressRequest);

    @POST("addresses/getAddressesForLocation")
    Call<WsResponse<Address>> findAddressesByPoint(@Body AddressesForLocationRequest addressesForLocationRequest);
}
