/*
 * Response model that carries a guest customer's profile in one Hybris CustomerWsDTO field.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.hybris.CustomerWsDTO;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class GuestUserProfileModel  extends HumaraShopResponseModel{
   public CustomerWsDTO customerWsDTO;
}
