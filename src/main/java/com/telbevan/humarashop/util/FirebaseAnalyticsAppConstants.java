/*
 * Groups analytics strings into three nested classes: event names, parameter keys and parameter
 * values. Code refers to the constant names, but only the string literals are what gets logged.
 */
package com.telbevan.humarashop.util;

public class FirebaseAnalyticsAppConstants {

    /**
     * The literal is the event name, not the constant's name. For example, HOME_BANNER holds
     * "banner_click" and BRANDLOGO holds "brand", so editing a literal changes the logged name
     * while renaming a constant does not.
     */
    public static class EventName {

        public static final String REGISTER = "register";

        public static final String LOGIN = "login";

        public static final String FORGOT_PASSWORD = "forgot_password";
        public static final String REORDER = "reorder";

        public static final String HOME_BANNER = "banner_click";
        public static final String BRANDLOGO = "brand";

        public static final String ORDER_PLACED = "test_purchase";

        public static final String ORDER_CANCEL = "order_cancellation";

        public static final String PRODUCT_CLICK = "product_click";

        public static final String CART_UPDATE = "cart_update";

        public static final String CHECKOUT = "checkout";

        public static final String APPLY_COUPON = "apply_coupon";

        public static final String DELETE_COUPON = "delete_coupon";

        public static final String DELIVERY_MODE = "delivery_mode";
        public static final String SHIPPING_DATE = "shipping_date";
        public static final String SHIPPING_TIME = "shipping_time";
        public static final String SHIPPING_SLOT = "shipping_slot";

        public static final String SIDE_MENU = "side_menu";

        public static final String OTHER = "other";
        public static final String SHOPPING = "shopping";
        public static final String ADDTOCART = "addToCart";

    }

    /**
     * Parameter key strings, all lowercase, with underscores where words join.
     */
    public static class ParameterName {
        public static final String ACTION = "action";
        public static final String LABEL= "label";
        public static final String VALUE = "value";
        public static final String CATEGORY = "category";
        public static final String MODE = "mode";
        public static final String PURCHASE_COUNT = "purchase_count";
    }

    /**
     * Hyphenated value strings, unlike the underscored keys and event names in the classes above.
     */
    public static class Value
    {
        public static final String DELIVERY_MODE_HOME_DELIVERY = "home-delivery";
        public static final String DELIVERY_MODE_STORE_PICKUP = "store-pickup";
    }
}
