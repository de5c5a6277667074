/*
 * Deletes the session user's cart named by UserSession.HYB_CARTID. Its path uses users/ and carts/
 * segments, unlike the other cart paths shown.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class DeleteCartApi<T> extends CartAPI<T> {


    public DeleteCartApi() {
        setupRequest();
    }

    @Override
    protected void setupRequest() {
        this.requestMethod = 3;
        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/users/" + UserSession.HYB_UID +
                "/carts/" + UserSession.HYB_CARTID + "?storeId=" + UserSession.StoreId + "&locale=en&fields=FULL";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;

    }


}
