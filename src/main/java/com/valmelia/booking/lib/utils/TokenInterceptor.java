/*
 * OkHttp interceptor that stamps each outgoing request with the current token. setToken may run on
 * any thread, and intercept reads the volatile field once per request, so a change applies from
 * the next request on.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the access token that WsClient.setAccessToken hands over to every request as a bearer
 * Authorization header. Without a token, requests go out unchanged.
 */
public class TokenInterceptor implements Interceptor {

    /**
     * volatile, so a token set on one thread is seen by the network threads without locking.
     */
    private volatile String token;

    /**
     * The token comes only through setToken, so the context is not kept.
     */
    public TokenInterceptor(Context context) {
    }

    /**
     * Null removes the header from later requests.
     */
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read once into a local, so the check and the header use the same value even if setToken
        // runs in between.
        String currentToken = token;
        // An empty token is treated the same as none.
        if (currentToken == null || currentToken.isEmpty()) {
            return chain.proceed(request);
        }
        // header() replaces any Authorization header already on the request rather than adding a
        // second one.
        return chain.proceed(request.newBuilder()
                .header("Authorization", "Bearer " + currentToken)
                .build());
    }
}
