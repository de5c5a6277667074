/*
 * Requests the delivery modes available to the session user at the session store. The store id
 * appears twice, once in the path and once as a query parameter.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetHybrisShippingAddressApi<T> extends HumaraShopRequestApi {

    public GetHybrisShippingAddressApi()
    {
        setupRequest();
    }

    @Override
    void setupRequest() {
        isHybrisApi = true;

        contextUrl =  "ulfusioncommwebservices/v2/humarashop/unileverusers/"+UserSession.HYB_UID+"/stores/"+UserSession.StoreId+"/deliveryModes?storeId="+UserSession.StoreId+"&locale=en";
        requestMethod = 0;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
    }
}
