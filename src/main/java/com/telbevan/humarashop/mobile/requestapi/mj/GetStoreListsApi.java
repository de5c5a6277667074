/*
 * Builds a GET request for the store list of one location, with locationId as the last path
 * segment and the response cached for ONE_DAY (7,200,000 ms).
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;

public class GetStoreListsApi<T> extends HumaraShopRequestApi<T> {
    String locationId;

    public GetStoreListsApi(String locationId) {
        this.locationId = locationId;
        setupRequest();
    }

    @Override
    void setupRequest() {
        this.contextUrl = AppConstant.CATALOG_API_VER + "/location/storeslist/" + this.locationId;
        this.requestMethod = 0;
        this.isCached = true;
        this.retentionPeriod = ONE_DAY;
    }
}
