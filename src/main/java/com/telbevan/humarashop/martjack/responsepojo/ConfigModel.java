/*
 * Returns configuration as an array of name and value string pairs; nothing here checks for
 * duplicate names.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class ConfigModel extends HumaraShopResponseModel {

    public Properties[] properties;

    public class Properties {
        public String propertyname;
        public String propertyvalue;
    }
}
