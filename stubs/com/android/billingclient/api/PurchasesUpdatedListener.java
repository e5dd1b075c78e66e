package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's listener of purchase flow results. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
