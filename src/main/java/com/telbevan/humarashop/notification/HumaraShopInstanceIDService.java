/*
 * Stores each refreshed push token in the private "MyPrefs" preferences and clears the registered
 * flag, then, for a signed-in non-guest user with a non-empty token, sends the token to the server
 * through Utils with this service as the callback. A "200" message code in the reply sets the flag
 * and records the app build number. The static prefs field is assigned in onTokenRefresh and read
 * in onResponse, so a reply is handled only after a refresh.
 */
package com.telbevan.humarashop.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.requestpojo.GCMRegistrationDetails;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.util.Utils;

/* instance id service to get the push notification token */
public class HumaraShopInstanceIDService extends FirebaseInstanceIdService implements HumarashopHttpResponse {
	private static final String TAG = "HumaraShopInstanceIDService";
	public static final String MyPREFERENCES = "MyPrefs";

	/**
	 * Stays null until onTokenRefresh runs.
	 */
	static SharedPreferences prefs;

	/**
	 * Called when the InstanceID token is generated or updated.
	 */
	@SuppressLint("ApplySharedPref")
	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "Refreshed token received");
		prefs = getApplicationContext().getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("FCM_TOKEN", refreshedToken).commit();
		// Marks registration as pending; only a successful server reply sets it back to true.
		editor.putBoolean("isGCMRegisterMJ1", false).commit();

		// Registration needs a non-empty user id, a non-guest session and a non-empty token;
		// otherwise the token is only saved locally.
		if (UserSession.HYB_UID!= null && UserSession.HYB_UID.length()> 0 && !AppConfig.isGuestUser && !TextUtils.isEmpty(refreshedToken)) {
			Utils.sendRegistrationToServer(refreshedToken,getBaseContext(),getContentResolver(),this);
		}
	}


	@Override
	public void onResponse(Object response) {

		if(response instanceof GCMRegistrationDetails){
			Log.d(TAG,"onResponse "+response);
		}else if(response instanceof HumaraShopResponseModel){
			HumaraShopResponseModel model = (HumaraShopResponseModel) response;
			if(model.messagecode != null && model.messagecode.equals("200")){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isGCMRegisterMJ1", true);
				// A build number of 0 is read from the package info; if that lookup fails, 0 is
				// stored.
				if(UserSession.APP_BUILD_NO == 0) {
					try {
						UserSession.APP_BUILD_NO = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				editor.putFloat("isGCMRegisterMJAppVer", UserSession.APP_BUILD_NO);
				editor.commit();
				Log.v("GCM","device/manage/android :: Registered");
			}
		}
	}

	/**
	 * Errors leave the registered flag false.
	 */
	@Override
	public void onError(String errorTitle, String errorMesage, int errorCode) {

	}
}
