/*
 * Carries product detail records with images, prices, stock and category placement on top of the
 * shared response fields.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class ProductDetailModel extends HumaraShopResponseModel {

    public Productdetail[] productdetail;

    public class Productdetail {
        public String largeimage;
        public String h1catname;
        public String smallimage;
        public String storeid;
        public String brand;
        public String h3catname;
        public String inventory;
        public String h2catname;
        public String webprice;
        public String qty;
        public String variantvalue;
        public String productid;
        public String hsid;
        public String longdescription;
        public String cat3;
        public String cat1;
        public String brandid;
        public String cat2;
        public String mrp;
        public boolean isFavourite = false;
        public String producttitle;

        public int thumbnailcount;

        /**
         * Equality uses hsid alone, so two records with the same hsid but different prices are
         * equal and a HashSet keeps only one of them. The getClass check makes a subclass instance
         * unequal to a Productdetail. If this record's hsid is null the call throws
         * NullPointerException, and if only the other's is null it returns false.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Productdetail that = (Productdetail) o;

            return hsid.equals(that.hsid);

        }

        @Override
        public int hashCode() {
            return hsid.hashCode();
        }
    }
}
