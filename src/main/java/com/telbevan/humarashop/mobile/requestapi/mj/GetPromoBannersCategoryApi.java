/*
 * Requests category-page banners for one category in the session city, cached for two hours.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetPromoBannersCategoryApi<T> extends BannerAPI<T> {

    private String categoryId;

    public GetPromoBannersCategoryApi(String categoryId)
    {
        this.categoryId = categoryId;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // A null category id returns before any field is set. Otherwise HYB_STORE_TYPE is used as
        // it stands, without the GT fallback the other banner requests apply, so a null value
        // enters the URL as the text null.
        if(categoryId == null)
        {
            return;
        }
        //Banner API URL...
        contextUrl = AppConstant.CATALOG_API_VER + "/banners/"+ UserSession.citiCode +"/M/"+UserSession.HYB_STORE_TYPE+"/"
                +MJConfigProperty.HYB_CATEGORYPAGE_BANNER_TYPE+ "?categories="+categoryId;

        requestMethod = 0;

        isCached = true;
        retentionPeriod = 2*60*60*1000;  // 2 hrs
    }
}
