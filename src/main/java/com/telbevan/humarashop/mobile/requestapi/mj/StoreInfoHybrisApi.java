/*
 * Builds a cached request for one store's details, using the given store id both in the path and
 * as the storeId parameter; the constructor calls setupRequest once.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public class StoreInfoHybrisApi<T> extends HumaraShopRequestApi<T> {

    private String storeid;

    public StoreInfoHybrisApi(String storeid) {
        this.storeid = storeid;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // With a null id, setupRequest returns before setting anything, so contextUrl and the
        // flags keep the values the base class gave them.
        if (storeid == null) {
            return;
        }
        requestMethod = 0;
        contextUrl = "ulfusioncommwebservices/v2/humarashop/stores/" + storeid +"?storeId="+storeid+ "&locale=en";
        isHybrisApi = true;
        isFormContentTypeRequired = true;
        isCanConnectPageNeedsToIgnore=true;
        iserroreventreq=true;
        isCached = true;
        retentionPeriod = 7200000L;
    }

}
