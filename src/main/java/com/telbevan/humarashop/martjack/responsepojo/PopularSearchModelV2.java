/*
 * Lists popular search suggestions, each with a type, a name and two ids, all strings, on top of
 * the shared response fields.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class PopularSearchModelV2 extends HumaraShopResponseModel {

    public AreaStores[] areas_stores;

    public class AreaStores {
        public String searchtype;
        public String searchdpdid;
        public String searchname;
        public String searchid;
    }
}
