package com.android.billingclient.api;

/** Stand-in for Play Billing's purchases query; the stand-in store holds one product type only. */
public class QueryPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The type is ignored here; Play Billing queries by it.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
