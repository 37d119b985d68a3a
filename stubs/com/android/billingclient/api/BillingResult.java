/*
 * Stand-in for Google Play Billing's result; b() is its response code, as InAppPurchases reads it.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int b() {
        return mResponseCode;
    }
}
