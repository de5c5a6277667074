/*
 * Carries a notifications page: unread and archived counts plus message records with text, dates,
 * priority, type and optional image, product or order references.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class NotificationsModel extends HumaraShopResponseModel {

    /**
     * Plain ints, so both counts read 0 when absent.
     */
    public int unreadcount;
    public int archived_count;


    public Data[] data;
    public class Data {
        public String msg_id;
        public String message;
        public String num_msg_date;
        public String datetime_word;

        /**
         * Seen flag, which is false when not set.
         */
        public boolean msgsaw;

        public String priority;
        public String hul_alert_type;

        public String msgtype;

        public String image_url;
        public String product_id;

        public String orderid;

    }

}
