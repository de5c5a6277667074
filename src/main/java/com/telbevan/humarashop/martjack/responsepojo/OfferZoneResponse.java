/*
 * Groups offer-zone products by top category name, with each group reusing the list entry shape of
 * ProductListResponse.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class OfferZoneResponse extends HumaraShopResponseModel {


    /**
     * Both arrays hold the same element type.
     */
    public ProductList[] products;
    public ProductList[] productlist;

    public String last_page;

    public String paging;

    public class ProductList {
        public String category1_name;
        public ProductListResponse.ProductList[] categorized_products;
    }
}
