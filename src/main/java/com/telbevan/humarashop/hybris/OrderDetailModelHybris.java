/*
 * Holds one order's details: delivery and store addresses, payment mode, delivery slots and cost,
 * totals, status, customer name and line items. Order-level money fields such as subTotal,
 * totalPrice and totalDiscounts wrap string values. Per-entry basePrice and offerPrice hold
 * doubles, so totals must be parsed before any arithmetic with them. Ordered items come in
 * entries. unconsignedEntries uses its own nested BasePrice and Product types, which have string
 * prices and a category list.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.martjack.responsepojo.DeliveryAddress;
import com.telbevan.humarashop.martjack.responsepojo.DeliveryCost;
import com.telbevan.humarashop.martjack.responsepojo.DeliveryMode;
import com.telbevan.humarashop.martjack.responsepojo.DeliverySlots;
import com.telbevan.humarashop.martjack.responsepojo.PaymentModeData;
import com.telbevan.humarashop.martjack.responsepojo.StoreAddress;
import com.telbevan.humarashop.martjack.responsepojo.TotalMRPPrice;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

import java.io.Serializable;

public class OrderDetailModelHybris extends HumaraShopResponseModel {

    public DeliveryAddress deliveryAddress;
    public PaymentModeData paymentModeData;
    public StoreAddress storeAddress;
    public TotalDiscounts totalDiscounts;
    public String orderType;
    public String deliveryDate;
    public DeliveryCost deliveryCost;
    public String store;
    public TotalMRPPrice totalMRPPrice;
    public DeliverySlots deliverySlots;
    public SubTotal subTotal;
    public String type;
    public String net;
    public String code;
    public String storeName;
    public User user;
    public String created;
    public String guid;
    public String status;
    public TotalPrice totalPrice;
    public DeliveryMode deliveryMode;


    /**
     * Coupons applied to the order, each with its code and discount amount.
     */
    public CouponDiscount[] couponDiscounts;
    public Entries[] entries;
    public UnconsignedEntries[] unconsignedEntries;

    public class TotalDiscounts implements Serializable
    {
        public String value;
    }

    public class User implements Serializable
    {
        public String name;
    }

    public class SubTotal implements Serializable
    {
        public String value;
    }

    public class TotalPrice implements Serializable
    {
        public String value;
    }

    /**
     * Entries.basePrice uses this double-valued type, unlike the string-valued BasePrice nested in
     * UnconsignedEntries.
     */
    public class BasePrice implements Serializable
    {
        public double value;
    }

    public class OfferPrice implements Serializable
    {
        public double value;
    }

    /**
     * One ordered line: quantity and totalPrice arrive as strings, while basePrice and the
     * product's offerPrice are doubles, so quantity 2 at base 10.5 needs quantity parsed before it
     * can be multiplied.
     */
    public class Entries implements Serializable
    {
        public BasePrice basePrice;
        public Product product;
        public String imageUrl;
        public String quantity;
        public TotalPrice totalPrice;
        public String brand;
        public boolean isClicked;

        /**
         * Inside Entries, the name Product refers to this nested type rather than any outer one;
         * it adds image path, offer price and base product code to the shared fields.
         */
        public class Product implements Serializable
        {
            public String categoryName;
            public String code;
            public String name;
            public String productImagePath;
            public String variantValue;
            public String variantType;
            public String url;
            public Stock stock;
            public OfferPrice offerPrice;
            public String baseProduct;

            public class Stock implements Serializable
            {
                public String stockLevelStatus;
            }

        }
    }

    /**
     * A second list of line items. Its product keeps active as a string and carries a categories
     * array. Its BasePrice and Product names shadow the outer types inside this class.
     */
    public class UnconsignedEntries implements Serializable
    {
        public BasePrice basePrice;
        public Product product;
        public String quantity;
        public TotalPrice totalPrice;

        /**
         * Shadows the outer double-valued BasePrice: within UnconsignedEntries, basePrice.value is
         * a String.
         */
        public class BasePrice implements Serializable
        {
            public String value;
        }

        public class Product implements Serializable
        {
            public String categoryName;
            public String code;
            public String name;
            public String active;
            public String variantType;
            public String variantValue;
            public String url;
            public Stock stock;
            public Categories[] categories;

            /**
             * Unlike Entries.Product.Stock, this Stock and the Categories type below do not
             * implement Serializable.
             */
            public class Stock
            {
                public String stockLevelStatus;
            }

            public class Categories
            {
                public String code;
                public String name;
            }
        }

    }

    public class CouponDiscount implements Serializable
    {


        public String couponCode;
        /**
         * discountAmount is a boxed Float, so it can hold null, unlike the primitive double prices
         * on entries.
         */
        public Float discountAmount;
    }



}
