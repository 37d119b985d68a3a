/*
 * Stand-in for the AppsFlyer SDK; AppsFlyer's servers are not here. It starts, and validates an
 * in-app purchase by checking the purchase's signature against the public key it is given, then
 * tells the registered listener on the main thread.
 */
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private AppsFlyerInAppPurchaseValidatorListener mValidatorListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void start(Context context) {
        Log.i(TAG, "AppsFlyer started");
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        mValidatorListener = listener;
    }

    /**
     * Here the signature is checked locally against the given key; the AppsFlyer SDK sends the
     * purchase to AppsFlyer's servers for validation.
     */
    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData, String price, String currency) {
        final boolean valid = isSignedBy(publicKey, signature, purchaseData);
        if (valid) {
            Log.i(TAG, "In-app purchase of " + price + " " + currency + " logged");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mValidatorListener == null) {
                return;
            }
            if (valid) {
                mValidatorListener.onValidateInApp();
            } else {
                mValidatorListener.onValidateInAppFailure("The purchase is not signed by the given public key");
            }
        });
    }

    private static boolean isSignedBy(String publicKey, String signature, String purchaseData) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Validation failed: " + e);
            return false;
        }
    }
}
