package com.android.billingclient.api;

/** Stand-in for Play Billing's pending-purchase setting; the stand-in takes pending payments anyway. */
public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
