package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a Play Billing purchase: its products, its state (1 purchased, 2 pending), its token
 * and whether it is acknowledged.
 */
public class Purchase {
    private final String product;
    private final int state;
    private final String token;
    boolean acknowledged;

    public Purchase(String product, int state, String token) {
        this.product = product;
        this.state = state;
        this.token = token;
    }

    /**
     * A purchase here holds one product; Play Billing's purchase can list several.
     */
    public List<String> getProducts() {
        return Collections.singletonList(product);
    }

    public int getPurchaseState() {
        return state;
    }

    public String getPurchaseToken() {
        return token;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
