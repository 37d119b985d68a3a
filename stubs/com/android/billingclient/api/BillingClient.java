/*
 * Stand-in for Google Play Billing's client; the Play Store is not here. Member names are kept as
 * InAppPurchases calls them. It connects and answers on the main thread after each call returns,
 * as the store does. Its catalogue is empty and it answers unpaid: a purchase flow ends
 * USER_CANCELED. Only a test's own call adds products, pays the next flow or owns a sku.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_ALREADY_OWNED = 7;
    static final int ITEM_NOT_OWNED = 8;

    private static final Map<String, SkuDetails> sCatalogue = new LinkedHashMap<>();
    /** Owned purchases by sku. */
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sPayNextFlow;
    private static int sOrderCount;

    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /** Called before a(); the stand-in needs nothing from it. */
        public Builder b() {
            return this;
        }

        public BillingClient a() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mMainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (sCatalogue.containsKey(sku)) {
                found.add(sCatalogue.get(sku));
            }
        }
        mMainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.c();
        mMainHandler.post(() -> {
            if (sOwned.containsKey(sku)) {
                mListener.onPurchasesUpdated(new BillingResult(ITEM_ALREADY_OWNED), Collections.singletonList(sOwned.get(sku)));
            } else if (sPayNextFlow) {
                sPayNextFlow = false;
                mListener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(own(sku)));
            } else {
                mListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
            }
        });
        return new BillingResult(OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        int code = ITEM_NOT_OWNED;
        for (Purchase purchase : sOwned.values()) {
            if (purchase.b().equals(token)) {
                sOwned.remove(purchase.d().get(0));
                code = OK;
                break;
            }
        }
        final BillingResult result = new BillingResult(code);
        mMainHandler.post(() -> listener.onConsumeResponse(result, token));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<>(sOwned.values());
        mMainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), owned));
    }

    /** Test call: the store lists this product from the next catalogue query on. */
    public static void addProduct(String sku, String price, String currency) {
        sCatalogue.put(sku, new SkuDetails(sku, price, currency));
    }

    /** Test call: the next purchase flow is paid. */
    public static void payNextFlow() {
        sPayNextFlow = true;
    }

    /** Test call: the player owns this sku until it is consumed. */
    public static Purchase own(String sku) {
        Purchase purchase = new Purchase("GPA.0000-" + (++sOrderCount), sku);
        sOwned.put(sku, purchase);
        return purchase;
    }

    /** Test call: back to an empty, unpaid store. */
    public static void resetStore() {
        sCatalogue.clear();
        sOwned.clear();
        sPayNextFlow = false;
    }
}
