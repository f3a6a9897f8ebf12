// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android;

import com.talrono.judokit.android.model.JudoResult;

/**
 * Not part of JudoKit: the switch of this stand-in. Unless a test has called setNextResult, the
 * next payment, pre-auth, 3-D Secure check or card registration is declined, and JudoActivity
 * returns result code RESULT_DECLINED with a JudoResult whose result is "Declined". Only tests
 * may call setNextResult; the app must not.
 */
public final class JudoStandIn {
    /** The code JudoActivity returns with a declined result (PaymentProvider's declineResultCode). */
    public static final int RESULT_DECLINED = 11;

    private static Outcome next;

    private JudoStandIn() {
    }

    /**
     * For tests: the next Judo call (one only) answers with this result; JudoActivity returns it
     * with the given result code. An API payment succeeds when result.getResult() is "Success".
     */
    public static synchronized void setNextResult(int activityResultCode, JudoResult result) {
        next = result == null ? null : new Outcome(activityResultCode, result);
    }

    /** Used by the stand-in: the outcome a test set (once), or a decline. */
    public static synchronized Outcome takeNextOutcome() {
        Outcome outcome = next != null ? next
                : new Outcome(RESULT_DECLINED, new JudoResult(null, "Declined", "Card declined", null, null, null));
        next = null;
        return outcome;
    }

    public static final class Outcome {
        public final int resultCode;
        public final JudoResult result;

        Outcome(int resultCode, JudoResult result) {
            this.resultCode = resultCode;
            this.result = result;
        }

        public boolean isSuccess() {
            return "Success".equals(result.getResult());
        }
    }
}
