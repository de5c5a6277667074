/*
 * Adds a single response string to the shared fields for password reset results.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class ResetPasswordResponseModel extends HumaraShopResponseModel {

    public String response;
}
