/*
 * Adds nothing to the shared response model and only gives that shape its own name.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class CommonResponseModel extends HumaraShopResponseModel {
}
