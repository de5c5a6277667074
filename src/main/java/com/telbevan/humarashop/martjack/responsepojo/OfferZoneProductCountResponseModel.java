/*
 * Returns offer-zone totals as product and brand counts, both strings that need parsing before
 * numeric use.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class OfferZoneProductCountResponseModel extends HumaraShopResponseModel {

    public Count count;

    public class Count {
        public String product_count;
        public String brand_count;

    }

}
