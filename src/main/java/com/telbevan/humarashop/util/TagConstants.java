/*
 * String keys shared between screens. Utils.getCartItems reads the cart model from a Bundle under
 * TAG_CART_MODEL, so the code that writes the bundle and the code that reads it must use the same
 * constant.
 */
package com.telbevan.humarashop.util;

public class TagConstants {
    public static final String TAG_CART_MODEL = "cartModel";
    public static final String TAG_IS_OFFER = "isOffer";
    public static final String TAG_IS_FROM_CART = "isFromCart";
    public static final String TAG_IS_FROM_THANK_YOU_PAGE = "isFromThankYouPage";
    public static final String TAG__IS_TAG_FROM_BANNER = "isTagFromBanner";
    public static final String TAG_FROM = "from";
    public static final String TAG_SELECTED_VARIANT = "selectedVariant";
    /**
     * The literal here is snake_case while the other keys are camelCase, so any code using the raw
     * text must match it exactly.
     */
    public static final String TAG_PRODUCT_ID = "product_id";
    public static final String TAG_ORDER_LEVEL_COUPONS_MODEL = "orderLevelCoupons";
    public static final String TAG_SEARCH_TEXT_FROM_GLOBAL = "searchTextFromGlobal";
    public static final String TAG_OVERLAY = "overlay";
}
