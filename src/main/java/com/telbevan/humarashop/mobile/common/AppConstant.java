/*
 * Holds app-wide constants: preference keys, notification payload keys, notification template ids,
 * a page size, two timeouts and an HTTP status code. The fields without final are public static
 * and can be reassigned from anywhere, so readers see whatever value was stored last.
 */
package com.telbevan.humarashop.mobile.common;

public class AppConstant {

    public static final String GCM_PREF = "isGCMRegisterMJ1";
    public static final String GCM_PREF_APP_VER = "isGCMRegisterMJAppVer";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String HYBRIS_CLIENTID = "mobile_client";
    public static final String HYBRIS_CLIENTSECRET = "";
    /**
     * Not final, so any code can switch the catalog API version that later readers pick up.
     */
    public static String CATALOG_API_VER = "v6";
    public static String GUEST_USER_IDENTIFIER_1 = "%7C";
    public static String GUEST_USER_IDENTIFIER_2 = "|";
    public static final String DEFAULT_GMAIL_PASSWORD = "googlepassword###";
    public static int AFTER_LOAD_MORE_SCROLL = 200;

    public static final int REQUEST_EXIT = 0;
    public static String TAG_IMAGE_URL = "image_url";
    public static String TAG_PRODUCT_ID = "product_id";
    public static String TAG_VARIANT_ID = "variant_id";
    public static String TAG_ORDER_ID = "order_id";
    public static String TAG_ALTERT_TYPE = "hul_alert_type";
    public static String TAG_IS_NOTITIFICATION = "isNotificationData";
    public static String TAG_TYPE = "type";
    public static String TAG_MSG = "msg";
    public static String NOT_ACCEPTABLE = "NOT_ACCEPTABLE";

    public static final int NO_OF_PRODUCTS_PER_CALL = 10; //number for pagination per call
    public static final int HYBRIS_TIMEOUT = 240000;
    public static final int GWL_TIMEOUT = 240000;
    /**
     * 401 is the standard HTTP Unauthorized status.
     */
    public static final int MDB_UNAUTHORIZED_CODE = 401;

    /**
     * Carries a space on each side, so text joined with it needs no extra padding.
     */
    public static final String MESSAGE_DIVIDER = " » ";

// notification template id
    public static final String  NOTIFICATION_BRAND_TEMPLATE = "BRAND_STORE";
    /**
     * The ids are not in one style, for example the mixed-case Offer and the spaced ORDER STATUS
     * CHANGED, so any exact match has to use them exactly as written here.
     */
    public static final String  NOTIFICATION_CART = "CART";
    public static final String  NOTIFICATION_COUPON_CODE = "COUPON_CODE";
    public static final String  NOTIFICATION_CUSTOMER_CARE = "CUSTOMER_CARE";
    public static final String  NOTIFICATION_DIALOG_OFFERZONE = "OFFERZONE";
    public static final String  NOTIFICATION_FAVOURITES = "FAVOURITES";
    public static final String  NOTIFICATION_HOME = "HOME_PAGE";
    public static final String  NOTIFICATION_MOOD_OVERLAYS = "MOOD_OVERLAYS";
    public static final String  NOTIFICATION_OFFER_ZONE_OFFER = "Offer";
    public static final String  NOTIFICATION_OFFER_ZONE_PROMO = "PROMO";
    public static final String  NOTIFICATION_ORDER_HISTOTY = "ORDER_HISTORY";
    public static final String  NOTIFICATION_ORDER_STATUS = "ORDER STATUS CHANGED";
    public static final String  NOTIFICATION_PRODUCT_DETAILS = "PRODUCT_DETAILS";
    public static final String  NOTIFICATION_SEARCH = "SEARCH";
    public static final String  NOTIFICATION_SMART = "SMARTLIST";
    public static final String  NOTIFICATION_TAG_CODE = "TAG";
    public static final String  NOTIFICATION_TEXT_MSG = "TEXT_MSG";
    public static final String  NOTIFICATION_TODO = "TO_DO";

    /**
     * Final and false, so code reading it can never see true at runtime.
     */
    public static final boolean isAllApiNeedsNotToBeCached = false;

    public static final String BLANK = "";
    public static final String CATEGORY = "CATEGORY";
}
