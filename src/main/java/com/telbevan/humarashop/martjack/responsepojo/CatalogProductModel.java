/*
 * Pages catalog products: each list entry groups several hsid variants under one productid, and
 * each variant wraps a full product record. Because paging and last_page are strings, callers
 * compare them as text rather than as numbers or booleans.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class CatalogProductModel extends HumaraShopResponseModel {

    public Productlist[] productlist;
    public String paging;
    public String last_page;

    public class Productlist {
        public String productid;
        public Products[] products;

        public class Products {
            public String hsid;
            public Product product;

            public class Product {
                /**
                 * Both flags start false and sit outside the price and stock data; they hold
                 * per-item state that only code outside this class can set.
                 */
                public boolean isClicked = false;
                public boolean isFavourite = false;
                /**
                 * Prices, discount, quantity and inventory are strings; hsidwebprice and hsidmrp
                 * sit beside webprice and mrp in the same record.
                 */
                public String mrp;
                public String productid;
                public String smallimage;
                public String variantvalue;
                public String discount;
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
    }
}
