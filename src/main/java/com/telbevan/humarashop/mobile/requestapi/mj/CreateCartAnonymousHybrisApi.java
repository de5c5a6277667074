/*
 * Creates a new anonymous cart for the store in UserSession.StoreId; the path carries no user or
 * cart id, and isAnonymousUser marks the request as anonymous.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class CreateCartAnonymousHybrisApi extends HumaraShopRequestApi {

    public CreateCartAnonymousHybrisApi() {
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 1;
        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/anonymous/" +
                "unilevercarts?storeId=" + UserSession.StoreId + "&locale=en&refreshCart=false";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;
        this.isAnonymousUser = true;

    }
}
