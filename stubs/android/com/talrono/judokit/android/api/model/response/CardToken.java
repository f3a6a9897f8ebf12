// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.api.model.response;

/** A saved card: last four digits, token, card type and expiry (MM/YY). */
public final class CardToken {
    private final String lastFour;
    private final String token;
    private final int type;
    private final String endDate;

    public CardToken(String lastFour, String token, int type, String endDate) {
        this.lastFour = lastFour;
        this.token = token;
        this.type = type;
        this.endDate = endDate;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getEndDate() {
        return endDate;
    }
}
