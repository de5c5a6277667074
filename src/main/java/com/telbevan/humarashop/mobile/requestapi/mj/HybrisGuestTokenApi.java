/*
 * Builds a POST to the Hybris guest login endpoint. The session store id and the given user id go
 * into the query string, and no body is set.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HybrisGuestTokenApi extends HumaraShopRequestApi {
    String userId="";

    public HybrisGuestTokenApi(String userId) {
        this.userId = userId;
        setupRequest();
    }
    @Override
    void setupRequest() {
        this.requestMethod = 1;
        this.isHybrisApi = true;
        this.contextUrl = "/storecommwebservices/v2/demoshop/demousers/guest/login?storeId="+ UserSession.StoreId+"" +
                "&locale=en&userId="+userId+"&lang=en";


        this.isFormContentTypeRequired = true;

        this.iserroreventreq = true;
    }
}
