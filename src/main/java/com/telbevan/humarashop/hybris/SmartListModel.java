/*
 * Holds a product list with its count and the brands and categories it spans. Each product carries
 * a price, offer price, stock status, categories and whether it is available in the current store.
 * Price and OfferPrice wrap their values as strings, so they must be parsed before any comparison
 * or arithmetic.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class SmartListModel extends HumaraShopResponseModel{

    public int productCount;
    public String[] brands;
    public String[] categories;
    public Products[] products;

    public class Entry
    {
        public String key;
        public String value;
    }

    public class Products
    {

        public String variantValue;
        public int qty;
        public String brandName;
        /**
         * availableInCurrentStore is a boolean while active beside it is a string, so the two are
         * checked differently.
         */
        public boolean availableInCurrentStore;
        public String code;
        public Price price;
        public String active;
        public String baseProduct;
        public OfferPrice offerPrice;
        public String productImagePath;
        public String name;
        public Stock stock;
        /**
         * A product can list several categories and also has a single categoryName string.
         */
        public Categories[] categories;
        public String categoryName;
    }

    public class Price
    {

        public String value;
    }

    public class OfferPrice
    {

        public String value;
    }

    public class Stock
    {

        public String stockLevelStatus;
    }

    public class Categories
    {

        public String name;
        public String code;
    }
}
