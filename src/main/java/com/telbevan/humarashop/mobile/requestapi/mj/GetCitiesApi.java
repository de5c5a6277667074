/*
 * Requests the list of cities, with the response cacheable for two hours (2*60*60*1000 = 7,200,000
 * ms).
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;

public class GetCitiesApi<T> extends HumaraShopRequestApi<T> {

    public GetCitiesApi()
    {
        setupRequest();
    }

    @Override
    void setupRequest() {
        contextUrl = AppConstant.CATALOG_API_VER + "/location/citieslist";
        requestMethod = 0;
        isCached = true;
        retentionPeriod = 2*60*60*1000;  // 2 hrs
    }
}
