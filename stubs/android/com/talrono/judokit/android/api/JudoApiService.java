// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.api;

import com.talrono.judokit.android.api.model.request.TokenRequest;
import com.talrono.judokit.android.api.model.response.JudoApiCallResult;
import com.talrono.judokit.android.api.model.response.Receipt;

import retrofit2.Call;

/** The payment gateway's API (a Retrofit service in the real SDK). */
public interface JudoApiService {
    Call<JudoApiCallResult<Receipt>> tokenPayment(TokenRequest request);

    Call<JudoApiCallResult<Receipt>> preAuthTokenPayment(TokenRequest request);
}
