/*
 * Builds the order-filter request that lists the session user's Pending orders at the store in
 * UserSession, as a non-retailer, with form content and error events enabled.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to get OrderHistorySummery details by request the server
 *
 */

public class OrderHistoryHybrisApi extends HumaraShopRequestApi {

    public OrderHistoryHybrisApi() {
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 0;
        // Every value is read from UserSession when the object is built, not when the request is
        // sent.
        contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/stores/" + UserSession.StoreId + "/unileverorders/filter?"
                + "storeId=" + UserSession.StoreId
                + "&locale=en"
                +"&isRetailer=false"
                + "&userId=" + UserSession.HYB_UID
                + "&status=Pending";
        isHybrisApi = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
    }

}
