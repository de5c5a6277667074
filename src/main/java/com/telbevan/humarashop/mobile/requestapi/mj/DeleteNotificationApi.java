/*
 * Deletes one user notification. The constructor copies the type, date and id out of the
 * notification data, and setupRequest puts them in the query string.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.martjack.responsepojo.NotificationsModel;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class DeleteNotificationApi<T> extends HumaraShopRequestApi<T> {


    private String msgType;
    private String numMsgDate;
    private String msgId;

    public DeleteNotificationApi(NotificationsModel.Data notificationData) {
        super();
        // A null notificationData throws a NullPointerException here.
        this.msgType = notificationData.msgtype;
        this.numMsgDate = notificationData.num_msg_date;
        this.msgId = notificationData.msg_id;
        this.setupRequest();

    }

    @Override
    void setupRequest() {
        this.requestParameter = "msgtype=" + msgType + "&num_msg_date=" + numMsgDate + "&msg_id=" + msgId;
        // dummyid appends System.currentTimeMillis(), so calls made at different milliseconds
        // produce different URLs.
        this.contextUrl = AppConstant.CATALOG_API_VER + "/messages/user/" + UserSession.HYB_UID + "/deleted?" + requestParameter + "&dummyid=" + System.currentTimeMillis();
        this.requestMethod = 3;
        this.isCached = false;
    }
}
