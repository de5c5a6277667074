/*
 * Builds a GET request that fetches rating data for the current store and Hybris user, both read
 * from the session when setupRequest runs.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HybrisRequestOrderFeedBackApi<T> extends HumaraShopRequestApi {
    public HybrisRequestOrderFeedBackApi() {
        setupRequest();
    }
    @Override
    void setupRequest() {
        this.isHybrisApi = true;
        this.contextUrl = "storecommwebservices/v2/demoshop/demoproducts/rating?store="+UserSession.StoreId+"&userId="+UserSession.HYB_UID;
        this.requestMethod = 0;

         this.isCanConnectPageNeedsToIgnore = true;

        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;

    }
}
