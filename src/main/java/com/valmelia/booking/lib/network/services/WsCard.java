/*
 * Declares Retrofit POST calls for credit cards: adding one, deleting, setting the default and
 * voiding a receipt. Each call sends its argument as the request body.
 */
package com.valmelia.booking.lib.network.services;

import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.network.VoidRequest;
import com.valmelia.booking.lib.network.http.request.AddCreditCardRequest;
import com.valmelia.booking.lib.network.http.request.IdListRequest;
import com.valmelia.booking.lib.network.http.request.IdRequest;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.payment2.CardSecureResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WsCard {

    @POST("card/add")
    Call<WsResponse<CreditCard>> addCreditCard(@Body AddCreditCardRequest cardRequest);

    /**
     * Takes an IdListRequest rather than the single IdRequest used by setDefaultCreditCard, and
     * its reply declares no payload.
     */
    @POST("card/delete")
    Call<WsResponse> deleteCreditCard(@Body IdListRequest idListRequest);

    @POST("card/setDefaultCreditCard")
    Call<WsResponse> setDefaultCreditCard(@Body IdRequest idRequest);

    @POST("card/voidReceipt")
    Call<WsResponse<CardSecureResult>> voidReceipt(@Body VoidRequest request);
}
