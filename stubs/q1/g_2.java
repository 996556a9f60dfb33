package q1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/** Stand-in for Play Billing's purchases-updated listener. */
public interface g_2 {
    void w(BillingResult billingResult, List<Purchase> purchases);
}
