/*
 * Builds the same validateUser GET request as the user check, with userid as the user path segment
 * and the store taken from the session. A null storeid argument leaves the request unset.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HybrisUserStoreInfoApi<T> extends HumaraShopRequestApi<T> {

    private String storeid;
    private String userid;

    public HybrisUserStoreInfoApi(String storeid, String userid) {
        this.storeid = storeid;
        this.userid = userid;
        setupRequest();
    }

    @Override
    void setupRequest() {
        if (storeid == null) {
            return;
        }
        this.requestMethod = 0;
        this.contextUrl = "storecommwebservices/v2/demoshop/demousers/" + userid + "/stores/" +UserSession.StoreId + "/validateUser?storeId=" + UserSession.StoreId + "&locale=en";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;

    }
}
