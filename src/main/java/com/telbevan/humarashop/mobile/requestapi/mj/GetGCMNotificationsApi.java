/*
 * Requests the current user's message list, adding the current time as dummyid so repeated
 * requests differ in URL, with caching turned off.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetGCMNotificationsApi<T> extends HumaraShopRequestApi<T> {

    public GetGCMNotificationsApi()
    {
        setupRequest();
    }

    @Override
    void setupRequest() {
        contextUrl = AppConstant.CATALOG_API_VER + "/messages/list/android/"+ UserSession.HYB_UID +"?dummyid=" + System.currentTimeMillis();
        requestMethod = 0;
        isCached = false;
    }
}
