/*
 * Pages offer-zone products grouped by productid, where each group holds hsid variants with full
 * product records. Unlike the other catalog models here, last_page is a boolean and inventory is
 * an int.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class OfferZoneModel extends HumaraShopResponseModel {

    public String paging;
    public boolean last_page;

    public Productlist[] productlist;

    public class Productlist {
        /**
         * An entry carries both a products array and a raw MobileBannerModel, and this class does
         * not decide which one is filled.
         */
        public int viewType;
        public String productid;
        public Products[] products;

        public MobileBannerModel mobileBannerModel;

        public class Products {
            public String hsid;

            public Product product;

            public class Product {
                public String mrp;
                public boolean isFavourite = false;

                public String productid;
                public String smallimage;
                public String variantvalue;
                public String discount;
                public String hsid;
                public String producttitle;
                public String brand;
                public String webprice;
                public String storeid;
                public String h2catname;
                public String h3catname;
                public String h1catname;
                public String qty;
                /**
                 * An int, so a missing value reads 0.
                 */
                public int inventory;
                public String brandid;
                /**
                 * A string, and found in none of the other product shapes here.
                 */
                public String popularity;
            }
        }
    }
}
