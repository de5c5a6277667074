/*
 * Models a cart on top of the shared response fields: line entries, money totals, coupon
 * discounts, order promotions, applied vouchers and status or failure messages. Each money total
 * is its own small type holding a value string and a currency code, so arithmetic needs parsing
 * first. Most nested types are Serializable like the outer class, but Stock, Categories and
 * Promotion are not.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.Entries;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

import java.io.Serializable;

public class HybrisCartModel extends HumaraShopResponseModel implements Serializable {

    public int viewType;
    public String couponStatusMessage;
    public TotalDiscounts totalDiscounts;
    public TotalPrice totalPrice;
    /**
     * Resolves to the nested TotalMRPPrice below, which holds a string value, not the
     * package-level TotalMRPPrice with its double value.
     */
    public TotalMRPPrice totalMRPPrice;
    public CouponDiscount[] couponDiscounts;
    public String type;
    public String guid;
    public String net;
    public String statusCode;
    public String statusMessage;
    public String monthlyThresholdMsg;
    public String couponFailureMessage;
    public String store;
    public String code;
    public AppliedOrderPromotions[] appliedOrderPromotions;
    /**
     * Entries is the type imported from the mobile response package, not a class nested here.
     */
    public Entries[] entries;
    public SubTotal subTotal;
    public AppliedVouchers[] appliedVouchers;

    /**
     * Each nested class is an inner class, so it keeps a reference to its enclosing cart. Java
     * serialization therefore writes that cart along with it, and new instances are created
     * through an existing cart.
     */
    public class VariantOptionQualifiers implements Serializable {
        public String value;

        public VariantOptionQualifiers() {
        }

    }

    public class Stock {
        public Stock() {
        }

    }

    public class Selected implements Serializable {
        public VariantOptionQualifiers[] variantOptionQualifiers;
        public String url;
        public String code;

        public Selected() {
        }

    }

    public class Categories {
        public Categories() {
        }

    }

    public class SubTotal implements Serializable {
        public String value;
        public String currencyIso;

        public SubTotal() {
        }

    }

    public class TotalMRPPrice implements Serializable {
        public String value;
        public String currencyIso;

        public TotalMRPPrice() {
        }

    }

    public class TotalDiscounts implements Serializable {
        public String value;
        public String currencyIso;

        public TotalDiscounts() {
        }

    }

    public class TotalPrice implements Serializable {
        public String value;
        public String currencyIso;

        public TotalPrice() {
        }

    }

    /**
     * Wraps PromotionData one level down, whereas Promotion below holds the same code and
     * description directly.
     */
    public class PromotionDataObject implements Serializable {
        public PromotionData promotionData;

        public PromotionDataObject() {
        }

    }

    public class PromotionData implements Serializable {
        public String code;
        public String description;

        public PromotionData() {
        }

    }

    public class Promotion {
        public String code;
        public String description;

        public Promotion() {
        }

    }

    public class Product implements Serializable {
        public String code;
        public String name;
        public String categoryName;
        public String active;
        public String url;
        public String productImagePath;
        /**
         * Each option holds a selected variant: its code, its url and its qualifier values.
         */
        public BaseOptions[] baseOptions;

        public Product() {
        }

    }

    public class BasePrice implements Serializable {
        public String value;
        public String currencyIso;

        public BasePrice() {
        }

    }

    public class BaseOptions implements Serializable {
        public Selected selected;

        public BaseOptions() {
        }

    }

    public class CouponDiscount implements Serializable {
        public String couponCode;
        /**
         * Boxed Float, so an absent amount stays null, and unboxing it into a float then throws
         * NullPointerException.
         */
        public Float discountAmount;

        public CouponDiscount() {
        }
    }

    public class AppliedOrderPromotions implements Serializable {
        public String description;

        public AppliedOrderPromotions() {
        }
    }

    public class AppliedVouchers implements Serializable {
        public String code;

       public AppliedVouchers() {
        }
    }

}
