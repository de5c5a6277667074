/*
 * Pages product lists: each list entry groups hsid variants under one productid, and each variant
 * wraps a full product record. Paging and last_page are strings.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class ProductListResponse extends HumaraShopResponseModel {


    public String paging;
    public String last_page;

    public ProductList[] productlist;

    /**
     * OfferZoneResponse reuses this entry type for its categorized products.
     */
    public class ProductList {
        public int viewType;
        public String productid;
        public Products[] products;
    }

    public class Products {
        public String hsid;
        public Product product;
    }

    public class Product {
        public boolean isFavourite = false;
        /**
         * Both flags start false, and nothing in this class sets them.
         */
        public boolean addtocartClicked;

        public String mrp;
        public String productid;
        public String smallimage;
        public String variantvalue;
        public String hsid;
        public String producttitle;
        public String brand;
        public String webprice;
        public String storeid;
        public String hsidwebprice;
        public String h2catname;
        public String h3catname;
        public String h1catname;
        public String qty;
        public String inventory;
        public String brandid;
        public String tag;
        public String hsidmrp;
    }
}
