/*
 * Builds an uncached request that marks all messages of the current user, taken from
 * UserSession.HYB_UID, as archived; the constructor calls setupRequest once.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class UpdateAllNotificationsStatusAsArchivedApi<T> extends HumaraShopRequestApi<T> {

    public UpdateAllNotificationsStatusAsArchivedApi() {
        setupRequest();
    }

    @Override
    void setupRequest() {
        // The dummyid parameter carries the current time, so each request URL differs from earlier
        // ones.
        contextUrl = AppConstant.CATALOG_API_VER + "/messages/bulkmsgs/"+UserSession.HYB_UID+"/archived?dummyid="+System.currentTimeMillis();
        requestMethod = 1;
        isCached = false;
    }


}
