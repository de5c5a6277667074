/*
 * Carries an int count of unread notifications with the shared response fields.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class NotificationCountModel extends HumaraShopResponseModel {

	public int unreadcount;
}
