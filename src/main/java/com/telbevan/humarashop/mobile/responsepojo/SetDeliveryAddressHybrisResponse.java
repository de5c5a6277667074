/*
 * No fields of its own; only the shared response fields apply.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class SetDeliveryAddressHybrisResponse extends HumaraShopResponseModel {

}
