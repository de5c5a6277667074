/*
 * Adds one string response field to what HumaraShopResponseModel already defines.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class ZipValidationEdit extends HumaraShopResponseModel{

    public String response;
}
