package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's product details: b() the product id, a() its one-time offer with
 * a() the formatted price and b() the price in micros.
 */
public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String formattedPrice, long priceMicros) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice, priceMicros);
    }

    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public String b() {
        return productId;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceMicros;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceMicros) {
            this.formattedPrice = formattedPrice;
            this.priceMicros = priceMicros;
        }

        public String a() {
            return formattedPrice;
        }

        public long b() {
            return priceMicros;
        }
    }
}
