/*
 * Requests the areas and stores of one city, keyed by the city code passed to the constructor. The
 * response is cacheable for two hours.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;

public class GetAreasAndStoresApi<T> extends HumaraShopRequestApi<T> {

    String cityCode;

    public GetAreasAndStoresApi(String cityCode) {
        this.cityCode = cityCode;
        setupRequest();
    }

    @Override
    void setupRequest() {
        contextUrl = AppConstant.CATALOG_API_VER + "/location/cityareasstores/" +cityCode+"?areaidstr=true";
        requestMethod = 0;
        isCached = true;
        retentionPeriod = 2*60*60*1000;  // 2 hrs
    }
}
