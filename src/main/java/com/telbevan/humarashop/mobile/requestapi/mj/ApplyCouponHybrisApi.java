/*
 * Applies a coupon code to the current cart, choosing the logged-in or the anonymous cart path
 * from UserSession, and sends the code URL-encoded in the query.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import android.text.TextUtils;

import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApplyCouponHybrisApi extends CartAPI {

    private String couponCodeStr = "";
    boolean isDeleteMode = false;

    public ApplyCouponHybrisApi(String couponCodeStr, boolean isDelMode) {
        this.couponCodeStr = couponCodeStr;
        this.isDeleteMode = false;
        setupRequest();

    }

    @Override
    void setupRequest() {

        if (isDeleteMode)
            requestMethod = 3;
        else
            requestMethod = 1;

        String code = "";
        try {
            // URLEncoder uses form encoding, so SAVE 10% becomes SAVE+10%25; if encoding throws,
            // code stays "" and the URL carries an empty couponCode.
            code = URLEncoder.encode(CommonService.ifNullEmpty(couponCodeStr), "UTF-8");
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            e.printStackTrace();
        }

        // TextUtils.isEmpty is true for null or "", so a missing HYB_UID selects the anonymous
        // cart addressed by HYB_GUID; otherwise the user's HYB_CARTID cart is used.
        contextUrl = (!TextUtils.isEmpty(UserSession.HYB_UID) ? ("ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.HYB_UID + "/unilevercarts/" + UserSession.HYB_CARTID) : ("ulfusioncommwebservices/v2/humarashop/unileverusers/anonymous/unilevercarts/" + UserSession.HYB_GUID)) + "/coupons?couponCode=" + code + "" + "&storeId=" + UserSession.StoreId + "&locale=" + "en" + "&fields=FULL";

        isHybrisApi = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;

    }
}
