/*
 * Lists banners, each with an image URL, a target id and type, and a brand id.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class MobileBannerModel<T> extends HumaraShopResponseModel {

    public Mobilebanners[] banners;

    public class Mobilebanners {
        public String contenturl;

        public String targetid;
        public String targettype;

        public String brandid;

        /**
         * Always returns true without checking any field.
         */
        public boolean isBannerImageAvailable() {
            return true;
        }
    }
}
