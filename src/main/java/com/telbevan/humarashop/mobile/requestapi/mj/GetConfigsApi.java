/*
 * Requests configuration details, cached for a shorter window than the location requests:
 * 20*60*1000 = 1,200,000 ms, or twenty minutes.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;

public class GetConfigsApi<T> extends HumaraShopRequestApi<T> {

    public GetConfigsApi()
    {
        setupRequest();
    }

    @Override
    void setupRequest() {
        contextUrl = AppConstant.CATALOG_API_VER + "/secure/M/config_details";
        requestMethod = 0;
        isCached = true;
        retentionPeriod = 20*60*1000;  // 20 minutes.
    }
}
