/*
 * Builds a request that checks a one-time code, placing the user id and the code as path segments
 * before "validate", with the store id as a parameter.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class validateOTPHybrisApi<T> extends HumaraShopRequestApi<T> {

    String userId, otp;

    public validateOTPHybrisApi(String userId, String otp) {
        this.userId = userId;
        this.otp = otp;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // Only userId is checked; a null otp is written into the path as the text "null".
        if (userId == null) {
            return;
        }
        requestMethod = 1;
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + userId + "/" + otp + "/validate" + "?storeId=" + UserSession.StoreId + "&locale=en";
        isHybrisApi = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
    }
}
