/*
 * A lazily created singleton wraps the AppsFlyer SDK: initAppsFlyer starts it,
 * checkAppsflyerValidationCallBack registers one listener on the running activity, and
 * verifyDeveloperPayloadByApsFlayer stores the purchase in a static field before asking the SDK to
 * validate it. The listener reads that field back when the SDK answers, because the answer carries
 * no purchase. A second validation started before the first answers overwrites the field, so both
 * answers then report the newer purchase. Results reach InAppPurchases as code 0 for success and 6
 * for failure.
 */
package bubble.the.brek.analytics;

import android.app.Application;

import bubble.the.brek.main.BubbleShooterOriginal;
import bubble.the.brek.outsource.InAppPurchases;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.ilyon.global_module.Logger;
import com.ilyon.global_module.utils.SharedPreferncesManager;

/**
 * Starts the AppsFlyer SDK for the app and has it validate in-app purchases. Its answer goes back
 * to InAppPurchases as the APPSFLYER_VERIFY flow.
 */
public class AppsFlyerAnalytics {
    private static final String TAG = "ilyon_appsflyer";
    private static AppsFlyerAnalytics sInstance;
    /**
     * The purchase under validation; the SDK's answer does not name it.
     */
    private static Purchase sPurchaseInValidation;

    /**
     * Synchronized so that callers racing on first use all get the same instance.
     */
    public static synchronized AppsFlyerAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerAnalytics();
        }
        return sInstance;
    }

    /**
     * A setting read like "logging_enabled"; on when the key is unset.
     */
    public boolean isEnabled() {
        return SharedPreferncesManager.getBool("appsflyer_enabled", true);
    }

    public void initAppsFlyer(Application application) {
        AppsFlyerLib.getInstance().start(application);
    }

    public void checkAppsflyerValidationCallBack() {
        AppsFlyerLib.getInstance().registerValidatorListener(BubbleShooterOriginal._activity, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                Logger.logmsg(TAG, "in-app purchase validated");
                // Code 0 marks success. The purchase comes from the static field set by
                // verifyDeveloperPayloadByApsFlayer, and the last argument is always null here.
                InAppPurchases.handlePurchaseResponse(0, InAppPurchases.FLOW_TYPE.APPSFLYER_VERIFY, sPurchaseInValidation, null);
            }

            @Override
            public void onValidateInAppFailure(String error) {
                Logger.logmsg(TAG, "in-app purchase validation failed [%s]", error);
                // Code 6 marks failure. The SDK's error text only goes to the log and is not
                // passed on.
                InAppPurchases.handlePurchaseResponse(6, InAppPurchases.FLOW_TYPE.APPSFLYER_VERIFY, sPurchaseInValidation, null);
            }
        });
    }

    public static void verifyDeveloperPayloadByApsFlayer(Purchase purchase) {
        // Stored before the SDK call so that the listener can pass the purchase on when the answer
        // arrives.
        sPurchaseInValidation = purchase;
        // The first element of purchase.d() serves as the sku for the local price sent along with
        // the signature and the original JSON.
        String sku = purchase.d().get(0);
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(BubbleShooterOriginal._activity, InAppPurchases.base64EncodedPublicKey,
                purchase.getSignature(), purchase.getOriginalJson(), InAppPurchases.GetLocalePriceBySku(sku), InAppPurchases.GetCurrency());
    }
}
