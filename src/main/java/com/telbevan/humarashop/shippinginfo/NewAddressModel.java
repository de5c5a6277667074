/*
 * Carries one address as public fields, with the default flag as a String rather than a boolean
 * and the serviceable area flattened into areaId and areaName.
 */
package com.telbevan.humarashop.shippinginfo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class NewAddressModel extends HumaraShopResponseModel{
    public String id;
    public String firstName;
    public String lastName;
    public String line1;
    public String line2;
    public String town;
    public String postalCode;
    public String phone;
    public String email;
    public String defaultAddress;
    public Country country;
    public String areaId;
    public String areaName;

    public class Country{
        public String isocode;
    }
}
