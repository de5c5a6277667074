/*
 * No fields of its own; it holds only the shared response fields.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class HumaraShopSubscription extends HumaraShopResponseModel {

}
