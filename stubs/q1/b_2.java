package q1;

import com.android.billingclient.api.BillingResult;

/** Stand-in for Play Billing's acknowledge listener. */
public interface b_2 {
    void a(BillingResult billingResult);
}
