/*
 * Carries a guest user id and password alongside the shared response fields.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class GuestTokenResponse extends HumaraShopResponseModel {
    
    public String guestUserId;
    public String guestPassword;
}
