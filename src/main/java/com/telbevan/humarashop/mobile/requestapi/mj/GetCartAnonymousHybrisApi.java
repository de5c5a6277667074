/*
 * Fetches full cart details for a guest session, identified by UserSession.HYB_GUID rather than a
 * user id, and flags the request as anonymous.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetCartAnonymousHybrisApi extends CartAPI{

    public GetCartAnonymousHybrisApi()
    {
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 0;

        // The GUID and store id are read when the object is built.
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/anonymous/unilevercarts/"+UserSession.HYB_GUID+"/cartdetails?storeId="+UserSession.StoreId+"&locale=en&fields=FULL";

        isHybrisApi = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;

        isAnonymousUser = true;
    }
}
