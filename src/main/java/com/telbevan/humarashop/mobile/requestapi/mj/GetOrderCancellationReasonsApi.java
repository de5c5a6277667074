/*
 * Requests the order cancellation reasons for the session store. The store id is read from
 * UserSession when the object is constructed, and no caching flag is set here.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetOrderCancellationReasonsApi<T> extends HumaraShopRequestApi<T> {

    public GetOrderCancellationReasonsApi() {
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 0;
        isHybrisApi = true;
        contextUrl = "ulfusioncommwebservices/v2/humarashop/stores/"+UserSession.StoreId+"/unileverorders/cancellationReasons?locale=en&cache=true&customer=true&lang=en";
    }
}
