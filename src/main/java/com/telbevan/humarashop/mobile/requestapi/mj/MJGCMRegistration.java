/*
 * Sends the device's registration id and build details, with the session user id, to the Android
 * device-management endpoint in the query string of a POST. setupRequest first prepares a short
 * parameter string and then tries to replace it with the full URL-encoded set. If that attempt
 * throws, the short string is used. A null registrationDetails leaves every field at its default.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import android.os.Build;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.requestpojo.GCMRegistrationDetailsRequest;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MJGCMRegistration<T> extends HumaraShopRequestApi<T> {

    GCMRegistrationDetailsRequest registrationDetails;

    public MJGCMRegistration(GCMRegistrationDetailsRequest registrationDetails) {
        this.registrationDetails = registrationDetails;
        setupRequest();
    }

    @Override
    void setupRequest() {
        if (registrationDetails != null) {
            // mobNo is the same session user id that is sent as user_id; here it goes out again as
            // mobile_no.
            String mobNo = UserSession.HYB_UID;

            // minimal parameters, used when encoding the full set fails
            String httpparameter = "?user_id=" + UserSession.HYB_UID +
                    "&registration_id=" + registrationDetails.device_registration_id +
                    "&os_api_level=" + Build.VERSION.SDK_INT;

            try {
                // Each text value passes through CommonService.ifNullEmpty and then
                // URLEncoder.encode, which turns spaces into + and other reserved characters into
                // %XX; a model "Model A1", for example, is sent as Model+A1.
                httpparameter =
                        "?user_id=" + UserSession.HYB_UID +
                                "&device_id=" + URLEncoder.encode(CommonService.ifNullEmpty(registrationDetails.device_id), "UTF-8") +
                                "&registration_id=" + URLEncoder.encode(CommonService.ifNullEmpty(registrationDetails.device_registration_id), "UTF-8") +
                                "&os_api_level=" + Build.VERSION.SDK_INT +
                                "&product=" + URLEncoder.encode(CommonService.ifNullEmpty(Build.PRODUCT), "UTF-8") +
                                "&manufacturer=" + URLEncoder.encode(CommonService.ifNullEmpty(Build.MANUFACTURER), "UTF-8") +
                                "&model=" + URLEncoder.encode(CommonService.ifNullEmpty(Build.MODEL), "UTF-8") +
                                "&brand=" + URLEncoder.encode(CommonService.ifNullEmpty(Build.BRAND), "UTF-8") +
                                "&host=" + URLEncoder.encode(CommonService.ifNullEmpty(Build.HOST), "UTF-8") +
                                "&os_version=" + URLEncoder.encode(CommonService.ifNullEmpty(Build.VERSION.RELEASE), "UTF-8") +
                                "&mobile_no=" + mobNo;
            } catch (UnsupportedEncodingException | NumberFormatException e) {
                e.printStackTrace();
            }

            // The path is fixed to android and the whole query is appended, giving
            // /device/manage/android?user_id=U&device_id=D&...&mobile_no=U.
            this.contextUrl = AppConstant.CATALOG_API_VER + "/device/manage/android" + httpparameter;


            // 1 matches Volley's POST value; the parameters travel in the URL, not in
            // requestMapParameter.
            this.requestMethod = 1;
            this.isCached = false;
        }
    }
}
