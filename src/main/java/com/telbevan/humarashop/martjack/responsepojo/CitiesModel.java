/*
 * Lists cities as id and name pairs on top of the shared response fields.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class CitiesModel extends HumaraShopResponseModel {

    public City[] cities;

    public class City {
        public String cityid;
        public String city;


    }
}
