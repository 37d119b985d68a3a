/*
 * Stand-in for Google Play Billing's listener of a consume.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
