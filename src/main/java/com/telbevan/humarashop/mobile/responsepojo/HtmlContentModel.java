package com.telbevan.humarashop.mobile.responsepojo;

/**
 * Not a HumaraShopResponseModel. Its content sits in the property values.
 */
public class HtmlContentModel {

    public String message;
    
    public String messagecode;

    public Properties[] properties;
    
    public class Properties{
        public String propertyvalue;
    }

}
