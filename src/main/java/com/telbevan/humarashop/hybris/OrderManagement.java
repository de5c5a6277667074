/*
 * Holds a list of order summaries, each with code, status, store, creation time and posName, all
 * stored as strings.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class OrderManagement extends HumaraShopResponseModel{

    public OrderWsDTOList[] orderWsDTOList;

    public class OrderWsDTOList
    {

        public String status;
        public String code;
        public String store;
        public String created;
        public String posName;
    }
}
