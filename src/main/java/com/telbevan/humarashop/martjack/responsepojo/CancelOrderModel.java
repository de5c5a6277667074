/*
 * Reports a cancellation's message type and its status change from fromStatus to toStatus.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class CancelOrderModel extends HumaraShopResponseModel {
    /**
     * Private with getters only; no setter or constructor in this class assigns these three
     * fields.
     */
    private String messageType;
    private String fromStatus;
    private String toStatus;

    public String getFromStatus() {
        return fromStatus;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getToStatus() {
        return toStatus;
    }

}
