/*
 * Adds nothing, so only the inherited response fields are available.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class SetDeliveryModeHybrisResponse extends HumaraShopResponseModel {

}
