/*
 * Declares no fields; it relies entirely on the inherited response fields.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class SetPaymentModeHybrisResponse extends HumaraShopResponseModel {

}
