/*
 * Holds one order-level coupon: its promotion code, its description, and numeric values for
 * discount, minimum value and order count, with a comparator that orders coupons by discount
 * value. The class is Serializable, so an instance can be placed in a Bundle or Intent.
 */
package com.telbevan.humarashop.mobile.responsepojo.orderlevelcouponslist;

import java.io.Serializable;
import java.util.Comparator;

public class OrderLevelCoupon implements Serializable {
    private String promotionCode;

    private String promoDescription;

    private int customerPlaceOrderCount;

    private int couponDiscountedValue;

    private int coupounMinimumValue;

    public OrderLevelCoupon() {
    }

    /**
     * Returns the promotion description, so the text shown as the coupon message is the same as
     * promoDescription.
     */
    public String getMessage() {
        return promoDescription;
    }

    public int getCouponDiscountedValue() {
        return couponDiscountedValue;
    }

    public int getCouponMinimumValue() {
        return coupounMinimumValue;
    }

    public int getCustomerPlaceOrderCount() {
        return customerPlaceOrderCount;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    /**
     * Takes only the code and the description as arguments.
     */
    public OrderLevelCoupon(String promotionCode, String promoDescription) {
        this.promotionCode = promotionCode;
        this.promoDescription = promoDescription;
        this.couponDiscountedValue = couponDiscountedValue;
        this.customerPlaceOrderCount = customerPlaceOrderCount;
        this.coupounMinimumValue = coupounMinimumValue;
    }

    /**
     * Orders coupons by discount value, highest first: for o1 = 50 and o2 = 100 it returns 100 -
     * 50 = 50, which is positive, so o1 sorts after o2.
     */
    public static Comparator<OrderLevelCoupon> DiscountedValue = new Comparator<OrderLevelCoupon>() {

        @Override
        public int compare(OrderLevelCoupon o1, OrderLevelCoupon o2) {

            int discountValue = o1.getCouponDiscountedValue();

            //descending order
            return o2.getCouponDiscountedValue() - discountValue;
        }
    };
}
