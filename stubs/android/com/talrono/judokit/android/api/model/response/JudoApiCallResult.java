// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.api.model.response;

import com.talrono.judokit.android.model.JudoError;

/** What an API call gave: Success with its data (which may be null), or Failure with an error. */
public abstract class JudoApiCallResult<T> {
    private JudoApiCallResult() {
    }

    public static final class Success<T> extends JudoApiCallResult<T> {
        private final T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    public static final class Failure<T> extends JudoApiCallResult<T> {
        private final int statusCode;
        private final JudoError error;

        public Failure(int statusCode, JudoError error) {
            this.statusCode = statusCode;
            this.error = error;
        }

        public JudoError getError() {
            return error;
        }

        @Override
        public String toString() {
            return "Failure{statusCode=" + statusCode + ", error=" + error + "}";
        }
    }
}
