/*
 * Result of placing an order, adding a type, a code and a site to the shared response fields.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

import java.io.Serializable;

public class PlaceOrderHybrisResponse extends HumaraShopResponseModel implements Serializable {

    public String type;

    public String code;

    public String site;
}
