package com.android.billingclient.api;

/** Stand-in for Play Billing's held-purchases query: the product type asked for. */
public class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Returns unset type unchecked; Play Billing throws without one.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
