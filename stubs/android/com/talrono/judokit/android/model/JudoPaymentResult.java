// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.model;

/** The outcome of a payment: Success, Error or UserCancelled. */
public abstract class JudoPaymentResult {
    private JudoPaymentResult() {
    }

    public static final class Success extends JudoPaymentResult {
        private final JudoResult result;

        public Success(JudoResult result) {
            this.result = result;
        }

        public JudoResult getResult() {
            return result;
        }
    }

    public static final class Error extends JudoPaymentResult {
        private final JudoError error;

        public Error(JudoError error) {
            this.error = error;
        }

        public JudoError getError() {
            return error;
        }
    }

    public static final class UserCancelled extends JudoPaymentResult {
        private final JudoError error;

        public UserCancelled(JudoError error) {
            this.error = error;
        }

        public JudoError getError() {
            return error;
        }
    }
}
