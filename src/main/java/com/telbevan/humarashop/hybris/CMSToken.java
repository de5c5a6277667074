/*
 * Holds the fields of a token response: access token, token type, a numeric expires_in lifetime
 * and scope.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class CMSToken extends HumaraShopResponseModel{

    public String access_token;
    public String token_type;
    public long expires_in;
    public String scope;

}
