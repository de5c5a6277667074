/*
 * Holds app-wide constants and mutable settings as static fields, so no instance is ever needed.
 * These cover Volley request tags, the two server base URLs, page tags, delivery-mode strings,
 * counters and many feature and state flags. The non-final fields are plain statics: their values
 * last for the life of the process and start over from these initializers after a restart. This
 * class does not save them anywhere.
 */
package com.telbevan.humarashop.mobile.config;

import com.telbevan.humarashop.martjack.responsepojo.DownloadUrlPojo;

import java.util.ArrayList;

public class AppConfig {

    /**
     * Tags that group Volley requests; Volley's RequestQueue.cancelAll(tag) cancels every pending
     * request that carries the same tag.
     */
    public static final String VOLLEY_REQUEST_TAG = "hshop";
    public static final String VOLLEY_REQUEST_TAG_HYBRIS = "hubrishshop";
    public static final String VOLLEY_REQUEST_TAG_NO_REPEAT = "hshopnorepeat";
    public static boolean isOtpAutoDetectRequired = true;
    public static boolean metadataLoaded = false;
    public static boolean isLoginDone = false;
    public static String smsSender1 = "NOTICE";

    public static boolean isDevPhase = false;

    /**
     * Base URLs of the two servers the app talks to; tests and the start point them at a local server.
     */
    public static String HYBRIS_BASE_URL = "https://www.store.example/hapife/";
    /**
     * Like HYBRIS_BASE_URL, this is not final, so it can be reassigned while the app runs.
     */
    public static String MJ_BASE_URL = "https://api.store.example/in/";

    public static int notificationCountV2 = 0;

    public static boolean isFromHumaraMainActivity = false;

    public static boolean isUrlNeedsToBeCached = true;
    public static boolean isNotifyCountNeedsToFetch = true;
    public static boolean isinNotificationPage = false;
    public static boolean isVideoDownloadEnabled = true;
    public static boolean isCartsFavouriteNeedsToBeSavedToServer = true;

    public static boolean isAnalyticsInitialized=false;
    public static boolean isAPIDetailsNeedstoBeSaved = false;
    public static boolean isLegalGAUpdateEnabled = false;

    public final static String TAG_NOTIFICATION_ARCHIVED = "notification_archived";
    public static boolean isCancleOrderRequired = true;
    public static boolean isImageRenderingRequired = true;
    public static boolean isForceCloseRequiredOnUpdateDenied = true;
    public static boolean isZipcodeValidationRequired = false;
    public static boolean isGuestUser = false;
    public static boolean isGoogleSignedin = false;

    public static boolean isFirstTimeLaunch = false;

    public static boolean isAppsFlyerPurchaseV2Enabled = true;

    public static int googlePlayService = 0;

    public static boolean isVouchersAvailable=true;
    public static boolean isStoreBlocked=false;

    public static boolean isCartAnimationRequired=true;

    /**
     * Starts as "NA", the same text LAST_TAG_PRODUCT_ID starts with, until a page tag is stored
     * here.
     */
    public static String networkErrorTagFromPage = "NA";

    /**
     * Page tags are fixed strings; TAG_COMPANY_INFO and TAG_ADD_ADDRESS hold readable text with
     * spaces rather than the upper-case form the others use.
     */
    public static final String TAG_HOME = "HOMEPAGE";
    public static final String TAG_MY_ORDER = "MY_ORDER";
    public static final String TAG_COMPANY_INFO = "Help and Support";
    public static final String TAG_CART = "CART";
    public static final String TAG_DEL_SLOT = "DEL_SLOT";
    public static final String TAG_HISTORY = "HISTORY";
    public static final String TAG_OFFER = "OFFER";
    public static int notificationCount = 0;

    public static final String TAG_NOTIFY = "NOTIFY";

    public static final String TAG_SHIP_ADDRESS = "SHIP_ADDRESS";
    public static final String TAG_PROFILE = "PROFILE";
    public static final String TAG_PROFILE_EDIT = "UPDATE_PROFILE";

    public static final String TAG_ADD_ADDRESS = "ADD ADDRESS";
    public static final String TAG_ORDER_SUMMARY = "ORDER_SUMMARY";


    public static final String TAG_ORDER_PLACE = "ORDER_PLACE";
    public static final String TAG_ORDER_PLACED_PRODUCT_DETAILS = "ORDERPLACEDPRODUCTDETAILS";



    public static final String TAG_SIGNIN = "SIGNIN";
    public static final String TAG_SEARCH = "SEARCH";
    public static final String TAG_SMART_LIST = "SMART_LIST";
    public static final String TAG_PRODUCT = "PRODUCT";
    public static final String TAG_PRODUCT_DETAILS = "PRODUCTDETAILS";

    public static String DEFALULT_VARIENT = "1 Unit";

    public static boolean isAppReloginAttempt = false;
    /**
     * The three CALL_FROM values are distinct integers; only CALL_FROM_OFFER_ZONE is final, so the
     * other two can be reassigned at run time.
     */
    public static final int CALL_FROM_OFFER_ZONE = 112211;
    public static int CALL_FROM_SEARCH = 221122;
    public static int CALL_FROM_SMART_LIST = 372;

    public static int listViewSelectedPos = 0;


    /**
     * Delivery modes are kept as fixed lower-case strings with hyphens, so any comparison must
     * match this exact text.
     */
    public final static String HOME_DELIVERY = "home-delivery";
    public final static String STORE_PICKUP = "store-pickup";

    //EXPRESS FLAG
    public static String TAG_EXPRESS = "disabled";
    public static String LAST_TAG_PRODUCT_ID = "NA";

    public static boolean isDirectToHomePage = true;

    /**
     * A single list is created when the class loads and is shared by all code that uses it; it
     * starts empty and is never replaced in this class.
     */
    public static ArrayList<DownloadUrlPojo> urlPojoArrayList = new ArrayList<>();

    public static String existingUserMobile = "";

    /**
     * Stays 0 until a start time is stored, and is kept alongside metadataLoaded.
     */
    public static long metadataLoadedStartTime = 0;
}
