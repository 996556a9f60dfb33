package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a Play Billing purchase: c() its products, d() its state (1 purchased, 2 pending),
 * e() its token, g() whether it is acknowledged.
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

    public List<String> c() {
        return Collections.singletonList(product);
    }

    public int d() {
        return state;
    }

    public String e() {
        return token;
    }

    public boolean g() {
        return acknowledged;
    }
}
