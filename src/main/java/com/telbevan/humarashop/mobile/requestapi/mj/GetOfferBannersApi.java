/*
 * Requests offer-zone banners for the session city and store type, cached for two hours.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetOfferBannersApi<T> extends BannerAPI<T> {

    public GetOfferBannersApi() {
        setupRequest();
    }

    @Override
    void setupRequest() {
        // A null or blank store type is replaced with GT and written back to the shared
        // UserSession, so later readers of HYB_STORE_TYPE see GT too.
        if(UserSession.HYB_STORE_TYPE == null || UserSession.HYB_STORE_TYPE.trim().length() == 0)
            UserSession.HYB_STORE_TYPE = "GT";
        
        contextUrl = AppConstant.CATALOG_API_VER + "/banners/"+ UserSession.citiCode +"/M/"+UserSession.HYB_STORE_TYPE
                +"/"+ MJConfigProperty.HYB_OFFERZONE_PAGE_BANNER_TYPE;

        requestMethod = 0;

        isCached = true;
        retentionPeriod = 2*60*60*1000;  // 2 hrs
    }
}
