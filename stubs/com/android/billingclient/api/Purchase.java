/*
 * Stand-in for Google Play Billing's purchase. b() is the order id, which this stand-in store also
 * takes as the purchase token; d() lists the skus. The stand-in store holds no developer key, so
 * its purchases carry no signature.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String mOrderId;
    private final String mSku;

    Purchase(String orderId, String sku) {
        mOrderId = orderId;
        mSku = sku;
    }

    public String b() {
        return mOrderId;
    }

    public List<String> d() {
        return Collections.singletonList(mSku);
    }

    public String getOriginalJson() {
        return "{\"orderId\":\"" + mOrderId + "\",\"productId\":\"" + mSku + "\"}";
    }

    public String getSignature() {
        return "";
    }
}
