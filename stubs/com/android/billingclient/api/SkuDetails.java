/*
 * Stand-in for Google Play Billing's product details: a() is the price, b() the currency and c()
 * the sku, as InAppPurchases reads them.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mCurrency;

    SkuDetails(String sku, String price, String currency) {
        mSku = sku;
        mPrice = price;
        mCurrency = currency;
    }

    public String a() {
        return mPrice;
    }

    public String b() {
        return mCurrency;
    }

    public String c() {
        return mSku;
    }
}
