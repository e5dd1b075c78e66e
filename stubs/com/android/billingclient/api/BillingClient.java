package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play Billing 8's client; the store service is not rebuilt. It answers unpaid: the
 * store sells only what a test adds and takes only the payments a test sets (the static methods
 * below play the store's part). Results reach the listeners later, on the main looper.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "productDetails";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, ProductDetails> catalogue = new HashMap<>();
    private static final Map<String, Integer> payments = new HashMap<>();
    private static final List<Purchase> held = new ArrayList<>();
    private static int orders = 0;

    /** Puts a one-time product on sale. */
    public static void addProduct(String productId, String title, long priceAmountMicros, String currencyCode) {
        catalogue.put(productId, new ProductDetails(productId, title, priceAmountMicros, currencyCode));
    }

    /** Makes the buyer pay for the product: its purchases get this Purchase.PurchaseState. */
    public static void setPayment(String productId, int purchaseState) {
        payments.put(productId, purchaseState);
    }

    /** Empties the store: nothing on sale, paid or held. */
    public static void resetStore() {
        catalogue.clear();
        payments.clear();
        held.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            // The library's build throws when no listener is set or pending purchases are not
            // enabled; this stub checks neither, so a missing listener fails only when a result is
            // posted to it.
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private BillingResult answer(int okCode) {
        return new BillingResult(ready ? okCode : BillingResponseCode.SERVICE_DISCONNECTED, "");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            // Setup here always succeeds, and onBillingServiceDisconnected is never called.
            stateListener.onBillingSetupFinished(answer(BillingResponseCode.OK));
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        return answer(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product p : params.products) {
                if (ready && ProductType.INAPP.equals(p.productType) && catalogue.containsKey(p.productId)) {
                    found.add(catalogue.get(p.productId));
                }
            }
            l.onProductDetailsResponse(answer(BillingResponseCode.OK), new QueryProductDetailsResult(found));
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        main.post(() -> l.onQueryPurchasesResponse(answer(BillingResponseCode.OK),
                ready && ProductType.INAPP.equals(params.productType) ? new ArrayList<>(held) : new ArrayList<>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        main.post(() -> {
            boolean consumed = ready && held.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            l.onConsumeResponse(answer(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                    params.purchaseToken);
        });
    }

    /** The buyer's answer: already owned, paid as the test set, or else cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = BillingResponseCode.USER_CANCELED;
        List<Purchase> bought = null;
        Integer state = payments.get(params.productId);
        for (Purchase p : held) {
            if (p.getProducts().contains(params.productId)) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        if (ready && code == BillingResponseCode.USER_CANCELED && state != null) {
            code = BillingResponseCode.OK;
            bought = new ArrayList<>();
            bought.add(new Purchase(params.productId, UUID.randomUUID().toString(), "order-" + ++orders, state,
                    new AccountIdentifiers(params.accountId, params.profileId)));
            held.addAll(bought);
        }
        BillingResult result = answer(code);
        List<Purchase> purchases = bought;
        main.post(() -> listener.onPurchasesUpdated(result, purchases));
        // The return carries the flow's outcome, such as USER_CANCELED, and is the same result
        // posted to the listener; the library's return tells only whether the flow could start,
        // and the outcome comes later through the listener.
        return result;
    }
}
