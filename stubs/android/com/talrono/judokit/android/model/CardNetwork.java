// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.model;

public enum CardNetwork {
    VISA,
    MASTERCARD,
    AMEX,
    DINERS_CLUB,
    DISCOVER,
    JCB,
    CHINA_UNION_PAY
}
