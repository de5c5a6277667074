/*
 * Requests the current user's archived messages. setupRequest, called from the constructor,
 * appends the current time as dummyid, so each call made in a different millisecond produces a
 * different URL.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetArchivedGCMNotificationsApi<T> extends HumaraShopRequestApi<T> {

    public GetArchivedGCMNotificationsApi()
    {
        setupRequest();
    }

    @Override
    void setupRequest() {
        contextUrl = AppConstant.CATALOG_API_VER + "/messages/user/"+ UserSession.HYB_UID +"/archived?dummyid=" + System.currentTimeMillis();
        requestMethod = 0;
        isCached = false;
    }
}
