/*
 * Requests the current user's message count. The dummyid query value is the current time in
 * milliseconds, so each constructed request has its own URL and is not cached.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetGCMNotificationCountApi<T> extends HumaraShopRequestApi<T> {

    public GetGCMNotificationCountApi()
    {
        setupRequest();
    }

    @Override
    void setupRequest() {

        contextUrl = AppConstant.CATALOG_API_VER + "/messages/msgcount/android/"+ UserSession.HYB_UID +"?dummyid=" + System.currentTimeMillis();
        requestMethod = 0;
        isCached = false;
    }
}
