/*
 * Response model carrying the list of order-level coupons, plus a static helper that builds a
 * fixed two-coupon list.
 */
package com.telbevan.humarashop.mobile.responsepojo.orderlevelcouponslist;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderLevelCouponListModel extends HumaraShopResponseModel implements Serializable {

    /**
     * Builds a new list on every call, holding two coupons that have only a code and a description
     * set.
     */
    public static ArrayList<OrderLevelCoupon> getDummyList() {
        ArrayList<OrderLevelCoupon> couponsList = new ArrayList<>();
        OrderLevelCoupon orderLevelCoupon1 = new OrderLevelCoupon("ATEST", "TEST PROMOTION");
        OrderLevelCoupon orderLevelCoupon2 = new OrderLevelCoupon("BIGOFFER_Delhi_NMT", "Rs. 100 Off Successfully Applied");
        couponsList.add(orderLevelCoupon1);
        couponsList.add(orderLevelCoupon2);
        return couponsList;
    }

    public ArrayList<OrderLevelCoupon> getUnileverCouponsList() {
        return unileverCouponsList;
    }

    private ArrayList<OrderLevelCoupon> unileverCouponsList;
}
