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
    private final q1.g_2 listener;

    BillingClient(q1.g_2 listener) {
        this.listener = listener;
        latest = this;
    }

    public static Builder d(Context context) {
        return new Builder();
    }

    /** A test's own call: a purchase made in the store reaches the running app's listener. */
    public static void deliver(Purchase purchase) {
        purchases.add(purchase);
        List<Purchase> update = new ArrayList<>();
        update.add(purchase);
        latest.listener.w(new BillingResult(0), update);
    }

    public void g(q1.d_2 stateListener) {
        stateListener.a(new BillingResult(0));
    }

    public void f(q1.h_2 params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.d() == 1) {
                owned.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(0), owned);
    }

    public void e(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.products) {
            for (ProductDetails details : products) {
                if (details.b().equals(wanted.productId)) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(0), found);
    }

    public void a(q1.a_2 params, q1.b_2 acknowledgeListener) {
        for (Purchase purchase : purchases) {
            if (purchase.e().equals(params.token)) {
                purchase.acknowledged = true;
            }
        }
        acknowledgeListener.a(new BillingResult(0));
    }

    public static class Builder {
        private q1.g_2 listener;

        public Builder b() {
            return this;
        }

        public Builder c(q1.g_2 purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        public BillingClient a() {
            return new BillingClient(listener);
        }
    }
}
