/*
 * Builds the request for one order's full details. The store segment comes from the given store id
 * or, failing that, from the session user id.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to get OrderDetailApi  details by request the server
 *
 */
public class OrderDetailApi<T> extends HumaraShopRequestApi<T> {

    String orderId, storeId;

    public OrderDetailApi(String storeId, String orderId) {
        this.orderId = orderId;
        this.storeId = storeId;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // Without an order id, nothing is set up.
        if (orderId == null)
            return;
        // This keeps only the text before the first underscore, so "S12_abc" becomes "S12". An
        // underscore at index 0 is left in place.
        if (storeId != null && storeId.indexOf("_")>0) {
            storeId = storeId.split("_")[0];
        }
        // A null or empty store id falls back to UserSession.HYB_UID, which then fills both the
        // path and the storeId parameter.
        if (storeId==null || storeId.length()==0){
            storeId = UserSession.HYB_UID;
        }
        requestMethod = 0;
        contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/stores/" + storeId + "/unileverorders/" + orderId + "?"
                + "storeId=" + storeId
                + "&fields=FULL"
                + "&locale=en"+"&lang=en";
        isHybrisApi = true;
    }
}
