package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's product details: the product id and its one-time offer with the
 * formatted price and the price in micros.
 */
public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String formattedPrice, long priceMicros) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice, priceMicros);
    }

    /**
     * The offer is never null here; Play Billing returns null for products without a one-time
     * offer, such as subscriptions.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public String getProductId() {
        return productId;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceMicros;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceMicros) {
            this.formattedPrice = formattedPrice;
            this.priceMicros = priceMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceMicros;
        }
    }
}
