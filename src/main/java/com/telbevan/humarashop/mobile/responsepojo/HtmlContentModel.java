package com.telbevan.humarashop.mobile.responsepojo;

/**
 * Its content sits in the property values.
 */
public class HtmlContentModel extends HumaraShopResponseModel {

    public Properties[] properties;
    
    public class Properties{
        public String propertyvalue;
    }

}
