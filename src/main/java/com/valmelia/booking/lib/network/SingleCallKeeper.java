/*
 * Keeps at most one live Retrofit call: storing a new call cancels the previously stored one
 * first.
 */
package com.valmelia.booking.lib.network;

import com.valmelia.booking.lib.network.http.response.WsResponse;

import retrofit2.Call;

public class SingleCallKeeper<T> {

    private Call<WsResponse<T>> call;

    public Call<WsResponse<T>> getNewCall(Call<WsResponse<T>> call) {
        if (this.call != null) {
            this.call.cancel();
        }
        this.call = call;
        return this.call;
    }

}
