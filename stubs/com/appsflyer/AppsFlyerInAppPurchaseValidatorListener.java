/*
 * Stand-in for the AppsFlyer SDK's listener of in-app purchase validation.
 */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
