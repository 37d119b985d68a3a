package bubble.the.brek.outsource;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import bubble.the.brek.GameTestCase;
import bubble.the.brek.R;
import bubble.the.brek.outsource.InAppPurchases.FLOW_TYPE;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ilyon.global_module.remoteconfig.RemoteConfigManger;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class InAppPurchasesTest extends GameTestCase {
    private static final String COINS = "mini_coin_pack_android";
    private static final String NO_ADS = "noads.bundle.premium";

    @Before
    public void openStore() {
        BillingClient.resetStore();
        BillingClient.addProduct(COINS, "€0.99", "EUR");
        // The XL coin pack is left out on purpose, so its price lookups fall back and buying it
        // fails.
        BillingClient.addProduct(NO_ADS, "€2.99", "EUR");
        startGame();
    }

    private static List<String> purchaseCallbacks() {
        // Each entry is one callback line in the form compared below, such as "prod = 0 status =
        // CANCEL sku = ".
        return logs("INAPP->purchaseCallBackToCpp ");
    }

    @Test
    public void pricesComeFromTheStoreAndStarterPackFromResources() {
        assertEquals("€0.99", InAppPurchases.GetLocalePrice(InAppPurchases.MINI_COIN_PACK));
        assertEquals("€2.99", InAppPurchases.GetLocalePriceBySku(NO_ADS));
        assertEquals("BUY", InAppPurchases.GetLocalePrice(InAppPurchases.XL_COIN_PACK));
        assertEquals("BUY", InAppPurchases.GetLocalePriceBySku("xl_coin_pack_android"));
        assertEquals("EUR", InAppPurchases.GetCurrency());
        // The starter pack figures are read from integer resources and not from the store, so they
        // hold whatever the catalogue lists.
        assertEquals(activity.getResources().getInteger(R.integer.starter_pack_coins_amount), InAppPurchases.GetStPackCoinsAmount());
        assertEquals(activity.getResources().getInteger(R.integer.starter_pack_discount_percentage), InAppPurchases.GetStPackPercentage());
        assertEquals(activity.getResources().getInteger(R.integer.starter_pack_timing), InAppPurchases.GetStPackTiming());
    }

    @Test
    public void unpaidPurchaseCallsBackCancel() {
        InAppPurchases.Buy(InAppPurchases.MINI_COIN_PACK);
        settle();

        assertEquals(singletonList("prod = 0 status = CANCEL sku = "), purchaseCallbacks());
        assertEquals(singletonList("callBackOnPurchase"), nativeCallbacksRun());
    }

    @Test
    public void paidPurchaseIsConsumedAndCallsBackSuccess() {
        BillingClient.payNextFlow();
        InAppPurchases.Buy(InAppPurchases.MINI_COIN_PACK);
        settle();

        assertEquals(singletonList("prod = 54 status = SUCCESS sku = " + COINS), purchaseCallbacks());
        assertEquals(singletonList("callBackOnPurchase"), nativeCallbacksRun());
        // The consume log shows that the bought coins were consumed and not left owned.
        assertTrue(logs("INAPP->purchase").contains("verifyPurchase onConsumeResponse SKU" + COINS));
    }

    @Test
    public void itemTheStoreDoesNotListCallsBackFailer() {
        // The store has no details for this item, so the purchase ends FAILER rather than CANCEL.
        InAppPurchases.Buy(InAppPurchases.XL_COIN_PACK);
        settle();

        assertEquals(singletonList("prod = 0 status = FAILER sku = "), purchaseCallbacks());
    }

    @Test
    public void ownedSkuGoesThroughTheRestoreFlow() {
        BillingClient.own(NO_ADS);
        InAppPurchases.Buy(InAppPurchases.NO_ADS_ID);
        settle();

        assertEquals(singletonList("prod = 22 status = RESTORE_SUCCEED sku = " + NO_ADS), purchaseCallbacks());
    }

    @Test
    public void stopAfterALaunchWithNoAnswerCallsBackCancel() {
        BillingClient.payNextFlow();
        InAppPurchases.Buy(InAppPurchases.MINI_COIN_PACK);
        // Pausing and stopping before any settle() leaves the posted store answer unrun, yet a
        // CANCEL is expected first; later callbacks are not checked.
        controller.pause().stop();

        assertEquals("prod = 0 status = CANCEL sku = ", purchaseCallbacks().get(0));
    }

    @Test
    public void restoreConsumesEachOwnedPurchaseThenFailsWithNoneLeft() {
        BillingClient.own(COINS);
        BillingClient.own(NO_ADS);
        InAppPurchases.RestorePurchases();
        settle();
        InAppPurchases.RestorePurchases();
        settle();

        assertEquals(asList("prod = 54 status = RESTORE_SUCCEED sku = " + COINS,
                "prod = 22 status = RESTORE_SUCCEED sku = " + NO_ADS,
                "prod = 0 status = RESTORE_FAILED sku = "), purchaseCallbacks());
    }

    @Test
    public void appsFlyerValidationRejectsThePurchaseWithThePlaceholderKey() {
        // commit() writes synchronously, so the validation flag is already set when Buy reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(RemoteConfigManger.APPSFLYER_IN_APP_VALIDATION_KEY, true).commit();
        BillingClient.payNextFlow();
        InAppPurchases.Buy(InAppPurchases.MINI_COIN_PACK);
        settle();

        assertEquals(singletonList("prod = 0 status = FAILER sku = "), purchaseCallbacks());
        assertEquals(singletonList("NOT VERIFY"), logs("INAPP->APPSFLYER_VERIFY"));
    }

    @Test
    public void purchaseFlowResponseCodesOtherThanOkAndCancelFail() {
        // Each of these nine codes is expected to produce exactly one FAILER callback.
        for (int code : new int[]{-3, -2, -1, 2, 3, 4, 5, 6, 12}) {
            InAppPurchases.handlePurchaseResponse(code, FLOW_TYPE.PURCHASE_CALLBACK, null, null);
        }
        // Codes 0 and 1 with null purchases add just one callback between them, a CANCEL, which
        // makes the total ten.
        InAppPurchases.handlePurchaseResponse(0, FLOW_TYPE.PURCHASE_CALLBACK, null, null);
        InAppPurchases.handlePurchaseResponse(1, FLOW_TYPE.PURCHASE_CALLBACK, null, null);

        List<String> callbacks = purchaseCallbacks();
        assertEquals(10, callbacks.size());
        for (String callback : callbacks.subList(0, 9)) {
            assertEquals("prod = 0 status = FAILER sku = ", callback);
        }
        assertEquals("prod = 0 status = CANCEL sku = ", callbacks.get(9));
    }

    @Test
    public void launchVerifyAndRestoreBranches() {
        // own() returns the purchase it registers, so this COINS purchase can be passed straight
        // to the handler.
        Purchase purchase = BillingClient.own(COINS);

        InAppPurchases.handlePurchaseResponse(0, FLOW_TYPE.LAUNCHING_BILLING, null, null);
        // An OK launch only marks that a callback is still due, and it reports nothing yet.
        assertTrue(InAppPurchases.needToResponseToCpp.get());
        assertEquals(emptyList(), purchaseCallbacks());
        // The seven calls from here on produce the six callbacks asserted below, in call order.
        InAppPurchases.handlePurchaseResponse(3, FLOW_TYPE.LAUNCHING_BILLING, null, null);
        InAppPurchases.handlePurchaseResponse(8, FLOW_TYPE.VERIFIY_PURCHASE, purchase, null);
        InAppPurchases.handlePurchaseResponse(0, FLOW_TYPE.VERIFIY_PURCHASE, purchase, null);
        InAppPurchases.handlePurchaseResponse(0, FLOW_TYPE.APPSFLYER_VERIFY, purchase, null);
        InAppPurchases.handlePurchaseResponse(0, FLOW_TYPE.RESTORE_PURCHASE, null, purchase);
        InAppPurchases.handlePurchaseResponse(8, FLOW_TYPE.RESTORE_PURCHASE, null, purchase);
        InAppPurchases.handlePurchaseResponse(5, FLOW_TYPE.RESTORE_PURCHASE, null, null);

        assertEquals(asList("prod = 0 status = FAILER sku = ",
                "prod = 0 status = FAILER sku = ",
                "prod = 54 status = SUCCESS sku = " + COINS,
                "prod = 54 status = SUCCESS sku = " + COINS,
                "prod = 54 status = RESTORE_SUCCEED sku = " + COINS,
                "prod = 0 status = RESTORE_FAILED sku = "), purchaseCallbacks());
    }
}
