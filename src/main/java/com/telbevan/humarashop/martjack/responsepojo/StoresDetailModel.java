/*
 * Lists stores with location, contact, rating and opening details on top of the shared response
 * fields; GeoStoresDetailModel inherits this shape.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class StoresDetailModel extends HumaraShopResponseModel {

    public Store[] stores;

    public class Store {
        /**
         * Opening times, the online flags and the pincode are strings, while ranking is an int and
         * ischeetahstore a boolean.
         */
        public String storeontime;
        public String storeid;
        public int storeranking;
        public String cityid;
        /**
         * The explicit 0 matches the float default, so an unrated store reads 0.0.
         */
        public float storerating = 0;
        public String city;
        public String storetype;
        public String statecode;
        public String address;
        public String areaname;
        public String storeonline;
        public String mobile;
        public String pincode;
        public String isOnline;
        public boolean ischeetahstore;
        public String storename;
        public String storeofftime;
        public String state;
        public String country;
        public String area;
    }
}
