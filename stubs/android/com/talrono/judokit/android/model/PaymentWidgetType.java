// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.model;

public enum PaymentWidgetType {
    CARD_PAYMENT,
    PRE_AUTH,
    REGISTER_CARD
}
