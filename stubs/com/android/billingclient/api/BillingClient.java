package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing client. It answers unpaid: the store holds no purchases and no
 * products until a test's own call adds them (purchases, products, or deliver for a purchase made
 * while the app runs). Acknowledging marks the store's purchase as acknowledged.
 */
public class BillingClient {
    public static final List<Purchase> purchases = new ArrayList<>();
    public static final List<ProductDetails> products = new ArrayList<>();
    private static BillingClient latest;
    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        latest = this;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** A test's own call: a purchase made in the store reaches the running app's listener. */
    public static void deliver(Purchase purchase) {
        purchases.add(purchase);
        List<Purchase> update = new ArrayList<>();
        update.add(purchase);
        latest.listener.onPurchasesUpdated(new BillingResult(0), update);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(0));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == 1) {
                owned.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(0), owned);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.products) {
            for (ProductDetails details : products) {
                if (details.getProductId().equals(wanted.productId)) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(0), found);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.token)) {
                purchase.acknowledged = true;
            }
        }
        acknowledgeListener.onAcknowledgePurchaseResponse(new BillingResult(0));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
