// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.ui.cardverification;

import androidx.fragment.app.DialogFragment;

import com.talrono.judokit.android.JudoStandIn;
import com.talrono.judokit.android.api.JudoApiService;
import com.talrono.judokit.android.model.CardVerificationModel;
import com.talrono.judokit.android.model.JudoError;
import com.talrono.judokit.android.model.JudoPaymentResult;

/**
 * The 3-D Secure dialog: once shown it reports the check's outcome (a decline unless a test set
 * the result) to the callback and dismisses itself.
 */
public class ThreeDSOneCardVerificationDialogFragment extends DialogFragment {
    private final JudoApiService service;
    private final CardVerificationModel model;
    private final ThreeDSOneCompletionCallback callback;
    private boolean completed;

    public ThreeDSOneCardVerificationDialogFragment(JudoApiService service, CardVerificationModel model,
                                                    ThreeDSOneCompletionCallback callback) {
        this.service = service;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (completed) {
            return;
        }
        completed = true;
        // service and model go unused here: the SDK's dialog loads the issuer's check page and
        // completes it through the service, while this one just takes JudoStandIn's next outcome.
        JudoStandIn.Outcome outcome = JudoStandIn.takeNextOutcome();
        if (outcome.isSuccess()) {
            callback.onSuccess(new JudoPaymentResult.Success(outcome.result));
        } else {
            callback.onFailure(new JudoPaymentResult.Error(new JudoError(0, outcome.result.getMessage())));
        }
        dismissAllowingStateLoss();
    }
}
