// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrono.judokit.android.api.model.Authorization;
import com.talrono.judokit.android.model.Amount;
import com.talrono.judokit.android.model.CardNetwork;
import com.talrono.judokit.android.model.NetworkTimeout;
import com.talrono.judokit.android.model.PaymentWidgetType;
import com.talrono.judokit.android.model.Reference;
import com.talrono.judokit.android.model.UiConfiguration;

/**
 * The options of one Judo screen or API call. As a Parcelable it carries the widget type, Judo id
 * and sandbox flag only (the rest is not read back by this stand-in).
 */
public final class Judo implements Parcelable {
    private final PaymentWidgetType paymentWidgetType;
    private final String judoId;
    private final boolean isSandboxed;
    private final Authorization authorization;
    private final Reference reference;
    private final Amount amount;
    private final UiConfiguration uiConfiguration;
    private final NetworkTimeout networkTimeout;
    private final CardNetwork[] supportedCardNetworks;

    private Judo(Builder b) {
        this.paymentWidgetType = b.paymentWidgetType;
        this.judoId = b.judoId;
        this.isSandboxed = b.isSandboxed != null && b.isSandboxed;
        this.authorization = b.authorization;
        this.reference = b.reference;
        this.amount = b.amount;
        this.uiConfiguration = b.uiConfiguration;
        this.networkTimeout = b.networkTimeout;
        this.supportedCardNetworks = b.supportedCardNetworks;
    }

    public String getJudoId() {
        return judoId;
    }

    public boolean isSandboxed() {
        return isSandboxed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentWidgetType.name());
        dest.writeString(judoId);
        dest.writeInt(isSandboxed ? 1 : 0);
    }

    public static final Creator<Judo> CREATOR = new Creator<Judo>() {
        @Override
        public Judo createFromParcel(Parcel in) {
            return new Builder(PaymentWidgetType.valueOf(in.readString()))
                    .setJudoId(in.readString())
                    .setIsSandboxed(in.readInt() == 1)
                    .build();
        }

        @Override
        public Judo[] newArray(int size) {
            return new Judo[size];
        }
    };

    public static final class Builder {
        private final PaymentWidgetType paymentWidgetType;
        private String judoId;
        private Boolean isSandboxed;
        private Authorization authorization;
        private Reference reference;
        private Amount amount;
        private UiConfiguration uiConfiguration;
        private NetworkTimeout networkTimeout;
        private CardNetwork[] supportedCardNetworks;

        public Builder(PaymentWidgetType paymentWidgetType) {
            this.paymentWidgetType = paymentWidgetType;
        }

        public Builder setJudoId(String judoId) {
            this.judoId = judoId;
            return this;
        }

        public Builder setIsSandboxed(Boolean isSandboxed) {
            this.isSandboxed = isSandboxed;
            return this;
        }

        public Builder setAuthorization(Authorization authorization) {
            this.authorization = authorization;
            return this;
        }

        public Builder setReference(Reference reference) {
            this.reference = reference;
            return this;
        }

        public Builder setAmount(Amount amount) {
            this.amount = amount;
            return this;
        }

        public Builder setUiConfiguration(UiConfiguration uiConfiguration) {
            this.uiConfiguration = uiConfiguration;
            return this;
        }

        public Builder setNetworkTimeout(NetworkTimeout networkTimeout) {
            this.networkTimeout = networkTimeout;
            return this;
        }

        public Builder setSupportedCardNetworks(CardNetwork[] supportedCardNetworks) {
            this.supportedCardNetworks = supportedCardNetworks;
            return this;
        }

        public Judo build() {
            // Nothing is checked here; the real build() throws when a required value such as the
            // Judo id, amount or reference is missing.
            return new Judo(this);
        }
    }
}
