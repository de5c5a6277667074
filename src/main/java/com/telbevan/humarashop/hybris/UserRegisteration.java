/*
 * Adds no fields of its own; it carries only what HumaraShopResponseModel defines.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class UserRegisteration extends HumaraShopResponseModel{

}
