package q1;

import com.android.billingclient.api.BillingResult;

/** Stand-in for Play Billing's connection listener: a() when set up, b() when disconnected. */
public interface d_2 {
    void a(BillingResult billingResult);

    void b();
}
