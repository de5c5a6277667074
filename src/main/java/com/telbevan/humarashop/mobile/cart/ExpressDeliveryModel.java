/*
 * Server response carrying a single express delivery value as a string.
 */
package com.telbevan.humarashop.mobile.cart;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class ExpressDeliveryModel extends HumaraShopResponseModel {

    public String expressDelivery;
}
