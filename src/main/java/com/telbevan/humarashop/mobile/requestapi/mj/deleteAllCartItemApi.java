/*
 * Builds a request that removes every entry from the signed-in user's cart, addressed by
 * UserSession.HYB_UID and HYB_CARTID, through the entries/deleteall path; the constructor calls
 * setupRequest once.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class deleteAllCartItemApi<T> extends CartAPI<T> {

    public deleteAllCartItemApi() {
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 3;
        isHybrisApi = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.HYB_UID + "/unilevercarts/" + UserSession.HYB_CARTID + "/entries/deleteall?storeId=" + UserSession.StoreId + "&locale=en&lang=en";
    }
}
