package com.android.billingclient.api;

/** Stand-in for Play Billing's acknowledge parameters: the purchase token. */
public class AcknowledgePurchaseParams {
    public final String token;

    AcknowledgePurchaseParams(String token) {
        this.token = token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder setPurchaseToken(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(token);
        }
    }
}
