// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The card screen, as a plain Activity that finishes at once: it sets the result code and puts
 * the JudoResult under "com.talrono.judokit.android.result" (declined unless a test set it).
 */
public class JudoActivity extends Activity {
    static final String RESULT_EXTRA = "com.talrono.judokit.android.result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ignores the intent's Judo options, from which the real screen builds its card form.
        JudoStandIn.Outcome outcome = JudoStandIn.takeNextOutcome();
        setResult(outcome.resultCode, new Intent().putExtra(RESULT_EXTRA, outcome.result));
        finish();
    }
}
