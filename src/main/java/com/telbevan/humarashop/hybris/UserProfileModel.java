/*
 * Wraps a single CustomerWsDTO holding the user's profile and cart fields.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class UserProfileModel extends HumaraShopResponseModel {

    public CustomerWsDTO customerWsDTO;

}
