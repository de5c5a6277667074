/*
 * Creates a new cart for the logged-in user named by UserSession.HYB_UID in the store
 * UserSession.StoreId; the URL is built once, in setupRequest, which the constructor calls.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class CreateCartApi<T> extends HumaraShopRequestApi<T> {

    public CreateCartApi() {
        setupRequest();
    }

    @Override
    protected void setupRequest() {
        this.requestMethod = 1;
        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" +
                UserSession.HYB_UID + "/unilevercarts?storeId=" + UserSession.StoreId + "&locale=en";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;

    }


}
