/*
 * Holds an access token, its type and a numeric expires_in, with no refresh token.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class NewUserToken extends HumaraShopResponseModel{

    public String access_token;
    public String token_type;
    public long expires_in;
}
