/*
 * Removes a coupon from the current cart, choosing the logged-in or the anonymous cart path as
 * ApplyCouponHybrisApi does, with the encoded code as a path segment.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import android.text.TextUtils;

import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeleteCouponHybrisApi<T> extends CartAPI<T> {
    String couponCode;

    public DeleteCouponHybrisApi(String couponCode) {
        this.couponCode = couponCode;
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 3;
        if (couponCode != null) {
            try {
                // The field is overwritten with its encoded form, so setupRequest should run only
                // once; a second pass would encode % again and turn %25 into %2525.
                couponCode = URLEncoder.encode(CommonService.ifNullEmpty(couponCode), "UTF-8");

            } catch (UnsupportedEncodingException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // An empty HYB_UID (null or "") selects the anonymous path keyed by HYB_GUID.
        contextUrl = (!TextUtils.isEmpty(UserSession.HYB_UID) ? ("ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.HYB_UID + "/unilevercarts/" + UserSession.HYB_CARTID) : ("ulfusioncommwebservices/v2/humarashop/unileverusers/anonymous/unilevercarts/" + UserSession.HYB_GUID)) + "/" + "coupons" + "/" + couponCode + "?storeId=" + UserSession.StoreId + "&locale=" + "en" + "&fields=FULL";

        isHybrisApi = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;

    }


}
