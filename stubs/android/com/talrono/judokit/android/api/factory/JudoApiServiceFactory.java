// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.api.factory;

import android.content.Context;

import com.talrono.judokit.android.Judo;
import com.talrono.judokit.android.JudoStandIn;
import com.talrono.judokit.android.api.JudoApiService;
import com.talrono.judokit.android.api.model.request.TokenRequest;
import com.talrono.judokit.android.api.model.response.JudoApiCallResult;
import com.talrono.judokit.android.api.model.response.Receipt;
import com.talrono.judokit.android.model.JudoResult;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class JudoApiServiceFactory {
    private JudoApiServiceFactory() {
    }

    /** A service whose calls answer at once with a receipt: declined unless a test set the result. */
    public static JudoApiService createApiService(Context context, Judo judo) {
        String baseUrl = judo.isSandboxed() ? "https://api-sandbox.judopay.com/" : "https://api.judopay.com/";
        return new JudoApiService() {
            @Override
            public Call<JudoApiCallResult<Receipt>> tokenPayment(TokenRequest request) {
                // The outcome is taken when the call is made, not when it runs, so an unexecuted
                // call still uses up a result a test set.
                return new AnsweredCall<>(new Request.Builder().url(baseUrl + "transactions/payments").build(), receipt());
            }

            @Override
            public Call<JudoApiCallResult<Receipt>> preAuthTokenPayment(TokenRequest request) {
                return new AnsweredCall<>(new Request.Builder().url(baseUrl + "transactions/preauths").build(), receipt());
            }
        };
    }

    private static JudoApiCallResult<Receipt> receipt() {
        JudoResult r = JudoStandIn.takeNextOutcome().result;
        return new JudoApiCallResult.Success<>(new Receipt(r.getReceiptId(), r.getResult(), r.getMessage(),
                r.getAmount(), r.getCardDetails(), r.getConsumer()));
    }

    /** A call whose HTTP 200 answer is already known; enqueue calls back before it returns. */
    private static final class AnsweredCall<T> implements Call<T> {
        private final Request request;
        private final T body;
        private boolean executed;
        private boolean canceled;

        AnsweredCall(Request request, T body) {
            this.request = request;
            this.body = body;
        }

        @Override
        public synchronized Response<T> execute() throws IOException {
            markExecuted();
            if (canceled) {
                throw new IOException("Canceled");
            }
            return Response.success(body);
        }

        @Override
        public void enqueue(Callback<T> callback) {
            // Retrofit calls back later on its callback executor; here the callback runs on the
            // caller's thread before enqueue returns.
            markExecuted();
            if (canceled) {
                callback.onFailure(this, new IOException("Canceled"));
            } else {
                callback.onResponse(this, Response.success(body));
            }
        }

        private synchronized void markExecuted() {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public synchronized void cancel() {
            canceled = true;
        }

        @Override
        public synchronized boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new AnsweredCall<>(request, body);
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
