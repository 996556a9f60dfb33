package com.android.billingclient.api;

/** Stand-in for Play Billing's result; getResponseCode() is the response code, 0 for OK. */
public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
