/*
 * Adds no fields; only the shared status and error fields of HumaraShopResponseModel apply.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class DeleteAddressResponseModel extends HumaraShopResponseModel {

}
