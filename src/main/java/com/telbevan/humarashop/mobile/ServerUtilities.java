package com.telbevan.humarashop.mobile;

import android.content.Context;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.Log;

/**
 * Device registration with the app server for push messages. Registering goes through
 * HumaraShopMJServerApi.sendGCMRegistrationID.
 */
public final class ServerUtilities {

    private static final String TAG = "ServerUtilities";

    /**
     * The server has no call to drop a device; the registration flag in "MyPrefs" is cleared so
     * the next registration id is sent to the server again.
     */
    public static void unregister(Context context, String regId) {
        Log.i(TAG, "unregistering device (regId = " + regId + ")");
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean(AppConstant.GCM_PREF, false).commit();
    }
}
