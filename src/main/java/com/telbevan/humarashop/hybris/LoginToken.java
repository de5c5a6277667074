/*
 * Holds access and refresh tokens with the token type and a numeric expires_in lifetime.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class LoginToken extends HumaraShopResponseModel{

    public String access_token;
    public String token_type;
    public String refresh_token;
    public long expires_in;
}
