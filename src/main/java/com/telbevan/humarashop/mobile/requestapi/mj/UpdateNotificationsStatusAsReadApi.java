/*
 * Builds an uncached request that marks one message as seen for UserSession.HYB_UID. It sends the
 * message's type, date and id, plus a fixed source value, as map parameters. The constructor fills
 * the parameters before setupRequest sets the URL.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.martjack.responsepojo.NotificationsModel;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class UpdateNotificationsStatusAsReadApi<T> extends HumaraShopRequestApi<T> {


    public UpdateNotificationsStatusAsReadApi(NotificationsModel.Data notifObj) {
        // notifObj must be non-null; its field values are put into the map as they are.
        requestMapParameter.put("msgtype", notifObj.msgtype);
        requestMapParameter.put("num_msg_date", notifObj.num_msg_date);
        requestMapParameter.put("msg_id", notifObj.msg_id);
        requestMapParameter.put("source", "android");
        setupRequest();
    }

    @Override
    void setupRequest() {
        // The current time in dummyid makes each request URL distinct.
        contextUrl = AppConstant.CATALOG_API_VER + "/messages/user/"+UserSession.HYB_UID+"/saw?dummyid="+System.currentTimeMillis();
        requestMethod = 1;
        isCached = false;
    }


}
