/*
 * Builds a GET request to the Hybris validateUser endpoint for the user given by the mobile value,
 * within the session store.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HybrisUserCheckApi<T> extends HumaraShopRequestApi<T> {

    private String storeid;
    private String mobile;

    public HybrisUserCheckApi(String storeid, String mobile) {
        this.storeid = storeid;
        this.mobile = mobile;
        setupRequest();
    }
    @Override
    void setupRequest() {
        // The storeid argument only gates setup, and a null value leaves the request empty. The
        // URL itself takes the store from UserSession.StoreId.
        if (storeid == null) {
            return;
        }
        this.requestMethod = 0;
        this.contextUrl = "storecommwebservices/v2/demoshop/demousers/" + mobile + "/stores/" +UserSession.StoreId + "/validateUser?storeId=" + UserSession.StoreId + "&locale=en";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;
    }
}
