package com.telbevan.humarashop.mobile.util;

/**
 * Push payload wrapper {"notification":"..."}; the field holds the OrderCreation JSON as a string.
 */
public class NotificationData {

    private String notification;

    public String getNotification() {
        return notification;
    }
}
