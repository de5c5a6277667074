/*
 * Declares nothing extra, so only the inherited status and error fields apply.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class EditAddressHumaraShopResponseModel extends HumaraShopResponseModel{

}
