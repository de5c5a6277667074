/*
 * Wraps one CustomerWsDTO together with the shared response fields.
 */
package com.telbevan.humarashop.mobile.responsepojo;

import com.telbevan.humarashop.hybris.CustomerWsDTO;

public class UserProfileModelCheck extends HumaraShopResponseModel {

	public CustomerWsDTO customerWsDTO;

}
