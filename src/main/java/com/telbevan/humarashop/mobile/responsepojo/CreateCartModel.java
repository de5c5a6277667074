/*
 * Response for a created cart: code, guid, type, a total price with currency, and its line entries
 * as Entries objects.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class CreateCartModel extends HumaraShopResponseModel {
    
    public String code;

    public TotalPrice totalPrice;

    public String type;

    public String guid;
    
    public class TotalPrice{
        public String currencyIso;
        public String value;
    }

    public Entries[] entries;
}
