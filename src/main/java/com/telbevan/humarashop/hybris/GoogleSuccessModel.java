/*
 * Holds a token response with access and refresh tokens, type and scope, plus mobileNumber and
 * accountsCount. Here expires_in and accountsCount are strings.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class GoogleSuccessModel extends HumaraShopResponseModel {

    public String access_token;
    public String refresh_token;
    public String expires_in;
    public String token_type;
    public String scope;
    public String mobileNumber;
    public String accountsCount;
}
