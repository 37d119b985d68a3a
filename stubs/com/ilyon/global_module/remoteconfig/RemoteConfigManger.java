/*
 * Replacement for the maker's remote config module. The remote config server is not here: the
 * values that a fetch would have stored are read from the app's preferences.
 */
package com.ilyon.global_module.remoteconfig;

import com.ilyon.global_module.utils.SharedPreferncesManager;

public class RemoteConfigManger {
    /** A comma-separated list of the Android IDs of QA devices. */
    public static final String QA_DEVICES_KEY = "remote_config_qa_devices";
    public static final String APPSFLYER_IN_APP_VALIDATION_KEY = "remote_config_appsflyer_in_app_validation";
    private static final RemoteConfigManger sInstance = new RemoteConfigManger();

    public static RemoteConfigManger getInstance() {
        return sInstance;
    }

    public boolean isQaDevice(String androidId) {
        for (String id : SharedPreferncesManager.getInstance().getString(QA_DEVICES_KEY, "").split(",")) {
            if (id.trim().equals(androidId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAppsFlyerInAppValidationActive() {
        return SharedPreferncesManager.getBool(APPSFLYER_IN_APP_VALIDATION_KEY, false);
    }
}
