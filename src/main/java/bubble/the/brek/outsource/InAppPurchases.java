/*
 * Connects the game's native code to the Android billing client. It registers the store product
 * ids, connects a BillingClient and loads product details. It then launches purchases, consumes
 * completed or restored purchases and queues each outcome for the native callBackOnPurchase. The
 * constructor must run first: it wires the purchase listener into the client and starts the
 * connection, and a successful connection triggers the product query that fills skuDetailsList.
 * Results pass through handlePurchaseResponse in stages (launch, purchase callback, verify,
 * optional AppsFlyer verify, restore), and each stage either moves on or sends a result code.
 * Static state (connection flag, pending-response flag, last purchased SKU and pending restore
 * count) links the asynchronous callbacks.
 */
package bubble.the.brek.outsource;

import android.app.Activity;

import androidx.annotation.NonNull;

import bubble.the.brek.R;
import bubble.the.brek.analytics.AppsFlyerAnalytics;
import bubble.the.brek.main.BubbleShooterOriginal;
import bubble.the.brek.tools.NativeMethodsExecutorManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ilyon.crosspromotion.CrossPromotion;
import com.ilyon.global_module.Logger;
import com.ilyon.global_module.remoteconfig.RemoteConfigManger;

import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All state is static, so building a second instance replaces _activity, items, skuList and
 * billingClient for every caller.
 */
public class InAppPurchases {
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * These are read from app resources when the class is first loaded, through
     * BubbleShooterOriginal._activity, so that activity field must already be set before anything
     * touches this class.
     */
    public static String starter_pack_discount_id = BubbleShooterOriginal._activity.getResources().getString(R.string.starter_pack_discount_id);
    public static Integer starter_pack_coins_amount = BubbleShooterOriginal._activity.getResources().getInteger(R.integer.starter_pack_coins_amount);
    public static Integer starter_pack_discount_percentage = BubbleShooterOriginal._activity.getResources().getInteger(R.integer.starter_pack_discount_percentage);
    public static Integer starter_pack_timing = BubbleShooterOriginal._activity.getResources().getInteger(R.integer.starter_pack_timing);
    /**
     * Prefix for the SKU stored under item key 10, which gives "bundle30coins".
     */
    private static String bundleId = "bundle";

    /**
     * Item ids that Buy receives and that callBackOnPurchase reports back. Only ids put into items
     * by initStractures can be bought, so an id such as CHALLENGE_SMALL (37) finds no details and
     * Buy reports FAILER.
     */
    public static final Integer NO_ADS_ID = 22;
    public static final Integer CHALLENGE_XSMALL = 36;
    public static final Integer CHALLENGE_SMALL = 37;
    public static final Integer CHALLENGE_BIG = 38;
    public static final Integer CHALLENGE_XBIG = 39;
    public static final Integer CLAS_EXTRA_MOVES = 27;
    public static final Integer ARCEDXTRAMOVES = 40;
    public static final Integer BEGINNER_BUNDLE = 48;
    public static final Integer SHOOTER_BUNDLE = 49;
    public static final Integer SUPER_BUNDLE = 50;
    public static final Integer MEGA_BUNDLE = 51;
    public static final Integer GIANT_BUNDLE = 52;
    public static final Integer LEGEND_BUNDLE = 53;
    public static final Integer MINI_COIN_PACK = 54;
    public static final Integer SMALL_COIN_PACK = 55;
    public static final Integer MEDIUM_COIN_PACK = 56;
    public static final Integer LARGE_COIN_PACK = 57;
    public static final Integer HUGE_COIN_PACK = 58;
    public static final Integer XL_COIN_PACK = 59;

    /**
     * Maps item id to store SKU. getItemIdByItemName reads it in reverse, so each SKU should
     * appear once and match an entry in skuList.
     */
    public static ConcurrentHashMap<Integer, String> items;

    public static AppsFlyerAnalytics _AppsFlyerAnalytics = null;
    public static Activity _activity = null;

    /**
     * Set by the billing connection listener. While it is false, a purchase launch reports FAILER
     * and RestorePurchases does nothing.
     */
    public static Boolean clientIsConnected = false;
    /**
     * Filled only by the asynchronous response in loadProducts, so lookups made before that
     * response return null and prices fall back to "BUY".
     */
    static List<SkuDetails> skuDetailsList = null;
    private static String currencyCode = "";
    /**
     * True between a successful launch of the billing flow and the next queued native callback;
     * onStop uses it to report CANCEL when no result has been sent yet.
     */
    public static AtomicBoolean needToResponseToCpp = new AtomicBoolean(false);
    private static final Object lockCppCallBacks = new Object();
    /**
     * Empty means restore every owned item; otherwise RestorePurchases restores only the purchase
     * whose first SKU equals this value.
     */
    private static String lastPurchaseSKU = "";
    /**
     * Pending restore items: set to the owned-purchase count by RestorePurchases and lowered by
     * one for each failed consume.
     */
    private static int restoreItemsAmount = 0;
    private PurchasesUpdatedListener purchasesUpdatedListener;

    List<String> skuList = null;

    private static BillingClient billingClient;

    /**
     * Order matters: initStractures must fill skuList before the connection can trigger
     * loadProducts, and the listener must exist before initBillingClient passes it to the builder,
     * or the client would receive null.
     */
    public InAppPurchases(Activity activity) {
        _activity = activity;
        initAppsflyerForBilling();
        initStractures();
        initPurchasesUpdatedListener();
        initBillingClient();
    }


    /**
     * Runs on the game activity's UI thread. An unmapped id or missing details yields null, which
     * launchThePurchaseFlow turns into a FAILER callback.
     */
    public static void Buy(int item) {

        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchThePurchaseFlow(getSkuDetailsForItem(item));

            }
        });

    }

    /**
     * Empty until the first product details response arrives; after that it holds the value taken
     * from the first returned entry.
     */
    public static String GetCurrency() {
        return currencyCode;
    }

    /**
     * Falls back to the literal "BUY" when details are not loaded yet or the id is not in items.
     */
    public static String GetLocalePrice(int item) {
        SkuDetails skuDetails = getSkuDetailsByItemId(item);
        if (skuDetails != null)
            return skuDetails.a();
        else
            return "BUY";
    }

    // returnes the localized price string for a given sku id.
    public static String GetLocalePriceBySku(String skuIdStr) {
        // fetch the correct sku ...
        String localizedStr = "BUY";
        // Iterates skuDetailsList directly, so the constructor must have run and created the list
        // before this is called.
        for (SkuDetails skuDet : skuDetailsList) {
            // check if skuDet is valid
            if (skuDet == null)
                continue;

            // check if we found the sku to the given sku id string.
            if (skuDet.c().equals(skuIdStr)) {
                localizedStr = skuDet.a();
                break;
            }
        }
        return localizedStr;

    }

    public static int GetStPackCoinsAmount() {
        return starter_pack_coins_amount;
    }

    public static int GetStPackPercentage() {
        return starter_pack_discount_percentage;
    }

    public static int GetStPackTiming() {
        return starter_pack_timing;
    }

    //called to restore all items!
    public static void RestorePurchases() {
        // Delegates with toastOnCpp true.
        RestorePurchases(true);
    }

    /**
     * Linear reverse lookup used when reporting results. For example "mega_bundle_android" gives
     * 51, while an unknown SKU gives -1, which is then sent to native code as the product id.
     */
    private static int getItemIdByItemName(String item) {
        for (int p : items.keySet()) {
            if (items.get(p).equals(item)) {
                return p;
            }
        }
        return -1;
    }

    private static String getItemName(int item) {
        return items.get(item);
    }


    /**
     * Returns the first details entry whose c() equals the item's SKU. An unmapped id gives a null
     * name that matches nothing, so null is returned.
     */
    private static SkuDetails getSkuDetailsByItemId(int item) {
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {

            String itemName = getItemName(item);

            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.c().equals(itemName)) {
                    return skuDetails;
                }

            }

        }

        return null;
    }

    /**
     * Stage of the purchase pipeline on which handlePurchaseResponse dispatches.
     */
    public @interface FLOW_TYPE {
        int LAUNCHING_BILLING = 0;
        int PURCHASE_CALLBACK = 1;
        int VERIFIY_PURCHASE = 2;
        int APPSFLYER_VERIFY = 3;
        int RESTORE_PURCHASE = 4;
    }

    /**
     * Result codes passed to callBackOnPurchase; getStatusAsStr turns them into log text.
     */
    public @interface RESPONSE_TO_CPP {
        int FAILER = 1;
        int CANCEL = 2;
        int SUCCESS = 3;
        int RESTORE_SUCCEED = 4;
        int RESTORE_FAILED = 5;
    }

    /**
     * Each stage either moves the purchase on to the next step or ends it by queuing a native
     * result. Failures report product id 0 with an empty order id and SKU.
     */
    public static void handlePurchaseResponse(int billingResult, @FLOW_TYPE int flow, Purchase purchase, Purchase restorePurchase) {
        switch (flow) {
            case InAppPurchases.FLOW_TYPE.LAUNCHING_BILLING:
                // Only code 0 keeps the flow open and arms needToResponseToCpp. Any other code,
                // such as the 6 sent when details are missing, reports FAILER at once.
                switch (billingResult) {
                    case 0:
                        needToResponseToCpp.set(true);
                        Logger.logmsg("INAPP->LAUNCHING_BILLING", "OK");
                        break;
                    default:
                        Logger.logmsg("INAPP->LAUNCHING_BILLING", "FAILER");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                }
                break;

            case InAppPurchases.FLOW_TYPE.PURCHASE_CALLBACK:
                // billing response codes of the purchase flow
                switch (billingResult) {
                    case -3:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "SERVICE_TIMEOUT");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case -2:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "FEATURE_NOT_SUPPORTED");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case -1:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "SERVICE_DISCONNECTED");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    // OK only logs here, because onPurchasesUpdated verifies each purchase itself
                    // after making this call.
                    case 0:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "OK");
                        break;
                    case 1:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "USER_CANCELED");
                        // need to create calback that indicates that item was not bought
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.CANCEL, "", "");
                        break;
                    case 2:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "SERVICE_UNAVAILABLE");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case 3:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "BILLING_UNAVAILABLE");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case 4:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "ITEM_UNAVAILABLE");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case 5:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "DEVELOPER_ERROR");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case 6:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "ERROR");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    // Clears the pending flag so onStop sends no CANCEL, then restores only
                    // lastPurchaseSKU instead of reporting a failure.
                    case 7: {
                        needToResponseToCpp.set(false);
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "ITEM_ALREADY_OWNED");
                        // restore the already owned item instead of reporting a failure
                        RestorePurchases(false);
                    }
                    break;
                    default:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "default");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                }
                break;

            // Reached from the consume response of a normal, non-restore purchase.
            case InAppPurchases.FLOW_TYPE.VERIFIY_PURCHASE:
                switch (billingResult) {
                    case 0:
                        Logger.logmsg("INAPP->VERIFIY_PURCHASE", "OK");
                        // When AppsFlyer is enabled and in-app validation is switched on in remote
                        // config, the purchase is handed to AppsFlyer verification instead of
                        // being reported as a success here.
                        if (_AppsFlyerAnalytics.isEnabled() && RemoteConfigManger.getInstance().isAppsFlyerInAppValidationActive()) {
                            AppsFlyerAnalytics.verifyDeveloperPayloadByApsFlayer(purchase);
                        } else {
                            onPurchaseSuccessAfterVerify(purchase, null);
                        }
                        break;
                    default:
                        Logger.logmsg("INAPP->VERIFIY_PURCHASE", "NOT VERIFY");
                        purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                }
                break;
            case FLOW_TYPE.APPSFLYER_VERIFY:
                if (billingResult == 0) {
                    Logger.logmsg("INAPP->APPSFLYER_VERIFY", "OK");
                    onPurchaseSuccessAfterVerify(purchase, null);
                } else {
                    Logger.logmsg("INAPP->APPSFLYER_VERIFY", "NOT VERIFY");
                    purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.FAILER, "", "");
                }
                break;

            // Per-item restore result: 0 reports RESTORE_SUCCEED for that purchase and 5 reports
            // RESTORE_FAILED. Code 5 is also the internal signal for a restore that failed as a
            // whole. Other codes only log.
            case FLOW_TYPE.RESTORE_PURCHASE:
                if (billingResult == 0) {
                    Logger.logmsg("INAPP->RESTORE_PURCHASE", "OK");
                    onPurchaseSuccessAfterVerify(null, restorePurchase);
                } else if (billingResult == 5) {
                    Logger.logmsg("INAPP->RESTORE_PURCHASE", "FAILER");
                    purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.RESTORE_FAILED, "", "");
                } else {
                    Logger.logmsg("INAPP->RESTORE_PURCHASE", "NOT OK");
                }

                break;
        }
    }

    /**
     * Also sets _AppsFlyerAnalytics, which the VERIFIY_PURCHASE stage dereferences, so the
     * constructor must run before any purchase is verified.
     */
    private void initAppsflyerForBilling() {
        _AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();
        if (_AppsFlyerAnalytics.isEnabled()) {
            _AppsFlyerAnalytics.checkAppsflyerValidationCallBack();
        }
    }

    /**
     * The connection result arrives asynchronously. Only code 0 marks the client connected and
     * starts the product query, so after a failed setup prices stay "BUY" and purchases fail.
     */
    private void initBillingClient() {
        billingClient = BillingClient.newBuilder(_activity).setListener(purchasesUpdatedListener).b().a();

        //connect goggle billing....
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.b() == 0) {
                    // The BillingClient is ready. You can query products
                    clientIsConnected = true;
                    Logger.logmsg("INAPP->onBillingServiceDisconnected", "clientIsConnected = true");
                    // InAppPurchases.this is the instance being built by the constructor;
                    // requestProducts just forwards to its loadProducts.
                    requestProducts(InAppPurchases.this);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                clientIsConnected = false;
            }
        });
    }

    /**
     * There are three outcomes. An OK code with purchases logs OK, then verifies each purchase.
     * Any other code with purchases reports that code once per purchase. No purchases reports the
     * code once; for example, code 1 becomes a single CANCEL callback.
     */
    private void initPurchasesUpdatedListener() {
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.b() == 0
                        && purchases != null) {
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- BillingClient.BillingResponseCode.OK");
                    InAppPurchases.handlePurchaseResponse(0, FLOW_TYPE.PURCHASE_CALLBACK, null, null);
                    for (Purchase purchase : purchases) {
                        // Records the first SKU of each purchase; when there are several
                        // purchases, the last one wins.
                        setLastPurchaseSku(purchase.d().get(0));
                        Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- BillingClient.BillingResponseCode.OK");
                        InAppPurchases.verifyPurchase(purchase, null);
                    }
                } else if (purchases != null) {
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- purchases != null");
                    for (Purchase purchase : purchases) {
                        // Recorded before handling so that an ITEM_ALREADY_OWNED (7) result can
                        // restore just this SKU.
                        setLastPurchaseSku(purchase.d().get(0));
                        InAppPurchases.handlePurchaseResponse(billingResult.b(), FLOW_TYPE.PURCHASE_CALLBACK, purchase, null);
                    }
                } else {
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- purchases == null");
                    InAppPurchases.handlePurchaseResponse(billingResult.b(), FLOW_TYPE.PURCHASE_CALLBACK, null, null);

                }
            }
        };
    }

    /**
     * items and skuList hold the same fifteen SKUs. items maps ids to SKUs for lookups and
     * results, while skuList is what loadProducts asks the store about, so a new product needs an
     * entry in both.
     */
    private void initStractures() {
        items = new ConcurrentHashMap<Integer, String>();


        //store our new product here:
        items.put(17, starter_pack_discount_id);
        items.put(10, bundleId + "30coins");
        items.put(NO_ADS_ID, "noads.bundle.premium");
        items.put(BEGINNER_BUNDLE, "beginners_bundle_android");
        items.put(SHOOTER_BUNDLE, "shooter_bundle_android");
        items.put(SUPER_BUNDLE, "super_bundle_android");
        items.put(MEGA_BUNDLE, "mega_bundle_android");
        items.put(GIANT_BUNDLE, "giant_bundle_android");
        items.put(LEGEND_BUNDLE, "legend_bundle_android");

        items.put(MINI_COIN_PACK, "mini_coin_pack_android");
        items.put(SMALL_COIN_PACK, "small_coin_pack_android");
        items.put(MEDIUM_COIN_PACK, "medium_coin_pack_android");
        items.put(LARGE_COIN_PACK, "large_coin_pack_android");
        items.put(HUGE_COIN_PACK, "huge_coin_pack_android");
        items.put(XL_COIN_PACK, "xl_coin_pack_android");

        skuList = new ArrayList<>();
        // store our new product here:
        skuList.add(starter_pack_discount_id);
        skuList.add(bundleId + "30coins");
        skuList.add("noads.bundle.premium");
        skuList.add("beginners_bundle_android");
        skuList.add("shooter_bundle_android");
        skuList.add("super_bundle_android");
        skuList.add("mega_bundle_android");
        skuList.add("giant_bundle_android");
        skuList.add("legend_bundle_android");

        skuList.add("mini_coin_pack_android");
        skuList.add("small_coin_pack_android");
        skuList.add("medium_coin_pack_android");
        skuList.add("large_coin_pack_android");
        skuList.add("huge_coin_pack_android");
        skuList.add("xl_coin_pack_android");

        // Created empty here; loadProducts appends to it when the details arrive.
        skuDetailsList = new ArrayList<>();
    }

    /**
     * Implemented in native code and reached through NativeMethodsExecutorManager by name and
     * parameter types, so its signature must match the Class array used in purchaseCallBackToCpp.
     */
    public static native void callBackOnPurchase(int procuctId, @RESPONSE_TO_CPP int responseOfPurchase, String orderId, String itemSku);

    public static native void callBackRestorePurchases(boolean toastMessage);


    /**
     * compareAndSet makes the CANCEL fire at most once: a second onStop, or one after a result was
     * already sent, finds the flag false.
     */
    public static void onStop() {
        if (needToResponseToCpp.compareAndSet(true, false)) {
            Logger.logmsg("INAPP->LAUNCHING_BILLING", "onStop");
            purchaseCallBackToCpp(0, InAppPurchases.RESPONSE_TO_CPP.CANCEL, "", "");
        }
    }

    /**
     * The lock keeps the flag reset and the queue insertion together across threads. Rather than
     * calling callBackOnPurchase directly, the call is added to NativeMethodsExecutorManager's
     * queue with its class name, method name, parameter types and arguments.
     */
    public static void purchaseCallBackToCpp(int procuctId, @RESPONSE_TO_CPP int responseOfPurchase, String orderId, String itemSku) {
        synchronized (lockCppCallBacks) {
            needToResponseToCpp.set(false);
            Logger.logmsg("INAPP->purchaseCallBackToCpp ", "prod = " + procuctId + " status = " + getStatusAsStr(responseOfPurchase) + " sku = " + itemSku);

            NativeMethodsExecutorManager.addToQueue(InAppPurchases.class.getName(), "callBackOnPurchase", new Class[]{int.class, int.class, String.class, String.class}, new Object[]{procuctId, responseOfPurchase, orderId, itemSku});
        }
    }

    /**
     * Consumes either a fresh purchase or a restored one, then routes the consume result to
     * handlePurchaseResponse as VERIFIY_PURCHASE or RESTORE_PURCHASE. A non-restore purchase whose
     * b() is null is dropped with no callback.
     */
    public static void verifyPurchase(Purchase purchase, Purchase restorePurchase) {
        boolean isRestore = restorePurchase != null;
        if ((!(purchase == null || purchase.b() == null) || isRestore)) {

            // The value from b() is used both as the logged order id and for the consume params;
            // the first entry of d() is taken as the SKU.
            String orderId = isRestore ? restorePurchase.b() : purchase.b();
            String sku = isRestore ? restorePurchase.d().get(0) : purchase.d().get(0);

            if (restorePurchase != null) {

                Logger.logmsg("INAPP->RestorePurchases", "verifyPurchase RestorePurchases SKU" + sku.toString());
            } else
                Logger.logmsg("INAPP->purchase", "verifyPurchase purchase SKU" + sku.toString());

            ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.b()
                    .b(orderId);

            if (consumeParamsBuilder == null) {
                return;
            }
            final String finalPurchaseId = sku;
            ConsumeParams consumeParams = consumeParamsBuilder.a();

            @FLOW_TYPE int type = isRestore ? FLOW_TYPE.RESTORE_PURCHASE : FLOW_TYPE.VERIFIY_PURCHASE;

            ConsumeResponseListener consumeResponse = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult,
                                              @NonNull String outToken) {

                    if (restorePurchase != null)
                        Logger.logmsg("INAPP->RestorePurchases", "verifyPurchase onConsumeResponse SKU" + finalPurchaseId);
                    else
                        Logger.logmsg("INAPP->purchase", "verifyPurchase onConsumeResponse SKU" + finalPurchaseId);

                    if (billingResult != null) {
                        handlePurchaseResponse(billingResult.b(), type, purchase, restorePurchase);
                    }
                    // report a failed restore once every pending restore item has failed
                    if (getRestoreItemsAmount() > 0) {
                        if (billingResult == null || billingResult.b() != 0) {
                            // For example, with three owned items that all fail, the count goes 3,
                            // 2, 1, 0, and only the last step sends the single RESTORE_FAILED.
                            setRestoreItemsAmount(getRestoreItemsAmount() - 1);
                            if (getRestoreItemsAmount() == 0) {
                                handlePurchaseResponse(5, InAppPurchases.FLOW_TYPE.RESTORE_PURCHASE, null, null);
                            }
                        }
                    }
                }
            };

            if (consumeParams != null) {
                billingClient.consumeAsync(consumeParams, consumeResponse);
            }
        }

    }

    /**
     * Does nothing, and sends no callback, when the client is missing or not connected. False
     * keeps lastPurchaseSKU so only that SKU is restored; true clears it so every owned item is
     * restored.
     */
    public static void RestorePurchases(boolean toastOnCpp) {
        final boolean[] restoreFaild = {true};
        if (billingClient != null && clientIsConnected) {
            restoreFaild[0] = false;
            restoreItemsAmount = 0;
            if (!toastOnCpp) {
                Logger.logmsg("INAPP->RestorePurchases", "RestorePurchases lastPurchaseSKU " + lastPurchaseSKU.toString());
            } else {
                lastPurchaseSKU = "";
                Logger.logmsg("INAPP->RestorePurchases", "RestorePurchases allItems");
            }
            billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.NonNull List<Purchase> purchases) {
                    // Owning no items counts as a failed restore, so RESTORE_FAILED is reported
                    // right away.
                    if (purchases.size() == 0) {
                        handlePurchaseResponse(5, InAppPurchases.FLOW_TYPE.RESTORE_PURCHASE, null, null);
                        return;
                    }
                    // Counts every owned purchase as pending, including purchases skipped below.
                    restoreItemsAmount = purchases.size();
                    for (Purchase purchase : purchases) {
                        // Matching uses only the first SKU of each purchase, and each match is
                        // consumed through verifyPurchase.
                        if (lastPurchaseSKU == null || lastPurchaseSKU.equals("") || lastPurchaseSKU.equals(purchase.d().get(0))) {
                            Logger.logmsg("INAPP->RestorePurchases", "restoring SKU " + purchase.d().get(0).toString());
                            verifyPurchase(null, purchase);
                        } else {
                            Logger.logmsg("INAPP->RestorePurchases", "skipped restore for SKU " + purchase.d().get(0).toString());
                        }
                    }
                    if (restoreFaild[0]) {
                        handlePurchaseResponse(5, InAppPurchases.FLOW_TYPE.RESTORE_PURCHASE, null, null);
                    }
                }
            });
        }

    }

    /**
     * The product id comes from a reverse lookup of the first SKU, so a SKU absent from items is
     * reported with id -1.
     */
    static void onPurchaseSuccessAfterVerify(Purchase purchase, Purchase restorePurchase) {
        if (purchase != null) {
            purchaseCallBackToCpp(getItemIdByItemName(purchase.d().get(0)), InAppPurchases.RESPONSE_TO_CPP.SUCCESS, purchase.b(), purchase.d().get(0));
        } else if (restorePurchase != null) {
            purchaseCallBackToCpp(getItemIdByItemName(restorePurchase.d().get(0)), InAppPurchases.RESPONSE_TO_CPP.RESTORE_SUCCEED, restorePurchase.b(), restorePurchase.d().get(0));
        }

    }

    public PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }


    /**
     * Static entry point so the connection listener can start the product query on a given
     * instance.
     */
    static void requestProducts(InAppPurchases inAppPurchases) {
        inAppPurchases.loadProducts();
    }

    /**
     * Calls CrossPromotion.nativeOpened() before launching. The launch's own code goes through the
     * LAUNCHING_BILLING stage, and the purchase result arrives later in onPurchasesUpdated.
     */
    public static void launchThePurchaseFlow(SkuDetails skuDetails) {

        if (skuDetails != null && clientIsConnected) {
            BillingFlowParams flowParams = BillingFlowParams.a()
                    .setSkuDetails(skuDetails)
                    .a();
            CrossPromotion.nativeOpened();
            int responseCode = billingClient.launchBillingFlow(_activity, flowParams)
                    .b();
            Logger.logmsg("INAPP->LAUNCHING_BILLING", "launchThePurchaseFlow");
            handlePurchaseResponse(responseCode, InAppPurchases.FLOW_TYPE.LAUNCHING_BILLING, null, null);
        } else {
            handlePurchaseResponse(6, FLOW_TYPE.LAUNCHING_BILLING, null, null);
            // ERROR
            Logger.logmsg("INAPP->LAUNCHING_BILLING", "launchThePurchaseFlow-ERROR");
        }
    }

    /**
     * Requests details for every skuList entry as in-app products. A null or empty answer leaves
     * skuDetailsList and currencyCode unchanged. Each successful answer is appended, so if this
     * runs twice the lookups still return the first matching entry.
     */
    private void loadProducts() {

        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.setSkusList(skuList)
                .setType("inapp");
        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(params.a(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> info) {
                            if (info != null && !info.isEmpty()) {
                                skuDetailsList.addAll(info);
                                // Currency is taken from the first returned entry only.
                                setCurrencyCode(info.get(0).b());
                            }

                        }
                    }
            );
        }

    }

    private static void setCurrencyCode(String currency) {
        currencyCode = currency;
    }

    /**
     * Used only for log text; unknown codes read "ERROR".
     */
    static String getStatusAsStr(@RESPONSE_TO_CPP int status) {
        switch (status) {
            case InAppPurchases.RESPONSE_TO_CPP.CANCEL:
                return "CANCEL";
            case InAppPurchases.RESPONSE_TO_CPP.FAILER:
                return "FAILER";
            case InAppPurchases.RESPONSE_TO_CPP.SUCCESS:
                return "SUCCESS";
            case InAppPurchases.RESPONSE_TO_CPP.RESTORE_SUCCEED:
                return "RESTORE_SUCCEED";
            case InAppPurchases.RESPONSE_TO_CPP.RESTORE_FAILED:
                return "RESTORE_FAILED";
            default:
                return "ERROR";
        }
    }

    private static void setLastPurchaseSku(String sku) {
        lastPurchaseSKU = sku;
    }


    static String getLastPurchaseSku() {
        return lastPurchaseSKU;
    }

    private static void setRestoreItemsAmount(int amount) {
        restoreItemsAmount = amount;
    }

    static int getRestoreItemsAmount() {
        return restoreItemsAmount;
    }

    /**
     * Used by Buy to resolve an item id to its loaded details, or null.
     */
    static SkuDetails getSkuDetailsForItem(int item) {
        return getSkuDetailsByItemId(item);
    }


}
