/*
 * Carries app version bounds on top of the shared response fields: a minimum, a maximum, a list of
 * latest versions and an alert message.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class ApplicationVersionModel extends HumaraShopResponseModel {

    public Versiondatas versiondatas;

    public class Versiondatas {
        public String min_ver;
        public String max_ver;
        public String[] latest_versions;
        public String versionmessage;
        /**
         * A string, not a boolean; it reads "True" until something else sets it.
         */
        public String show_alert = "True";
    }
}
