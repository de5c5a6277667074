/*
 * Builds a request asking the server to send a one-time code for the given user id, which goes
 * into the path without encoding, together with the store id.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class sendOTPHybrisApi<T> extends HumaraShopRequestApi<T> {

    String userId;

    public sendOTPHybrisApi(String userId) {
        this.userId = userId;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // With a null user id, setupRequest returns before setting the URL and flags, so they stay
        // as the base class left them.
        if (userId == null) {
            return;
        }
        requestMethod = 1;
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + userId + "/sendotp" + "?storeId=" + UserSession.StoreId + "&locale=en";
        isHybrisApi = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
    }
}
