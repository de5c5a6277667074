/*
 * Requests home-page banners for the session city, store type and store, cached for two hours.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import android.text.TextUtils;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetPromoBannersApi<T> extends BannerAPI<T> {

    String storeId;

    public GetPromoBannersApi()
    {
        // isDataInitialized and storeId are set before setupRequest, which reads storeId. The
        // store id is captured once here, so later session changes do not alter this request.
        isDataInitialized = true;
        storeId = UserSession.StoreId;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // Without a store id, the request is left unconfigured.
        if(storeId == null)
        {
            return;
        }
        
        if(TextUtils.isEmpty(UserSession.HYB_STORE_TYPE))
            UserSession.HYB_STORE_TYPE = "GT";


        //Banner API URL...
        contextUrl = AppConstant.CATALOG_API_VER + "/banners/"+ UserSession.citiCode +"/M/"+UserSession.HYB_STORE_TYPE+"/"
                +MJConfigProperty.HYB_HOMEPAGE_BANNER_TYPE+"?storeid="+storeId;

        requestMethod = 0;

        isCached = true;
        retentionPeriod = 2*60*60*1000;  // 2 hrs
    }
}
