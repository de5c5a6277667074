/*
 * Holds app-wide settings as mutable static fields that start with defaults and are overwritten by
 * a server-supplied ConfigModel. setMJConfigData is the entry point: it clears the version-alert
 * flag, the API key and the initialization flag, then passes each name/value pair to setConfig and
 * finally marks initialization done. setConfig matches each property name against a fixed set of
 * keys and parses the text into strings, ints or booleans. A few keys write flags on AppConfig
 * instead of on this class. Names that match no key leave every field unchanged, so fields keep
 * their earlier values across calls.
 */
package com.telbevan.humarashop.mobile.config;

import android.content.Context;

import com.telbevan.humarashop.martjack.responsepojo.ConfigModel;

public class MJConfigProperty {

    /**
     * Starts null and is cleared by each setMJConfigData call, so it only holds a value when the
     * latest config contains an "api_key" entry.
     */
    public static String API_KEY = null;
    public static String HYB_DEFAULTSTOREID = null;
    public static String HYB_DEFAULTSTORE = null;
    public static String HYB_DEFAULTSTOREDETAILS = null;
    public static String HYB_DEFAULTCITYID = null;
    /**
     * These banner types, tag ids and URLs are only defaults; setConfig replaces them when the
     * config carries the matching key.
     */
    public static String HYB_HOMEPAGE_BANNER_TYPE = "Home";
    public static String HYB_CATEGORYPAGE_BANNER_TYPE = "Category";
    public static String HYB_OFFERZONE_PAGE_BANNER_TYPE = "OfferZone";
    public static String HYB_ANONYMOUS_TAGID = "Anonymous";
    public static String HYB_BESTSELLER_TAGID = "Bestseller";
    public static String HYB_OFFERS_TAGID = "Offers";
    public static String HYB_SHARE_PREFIX_URL = "https://nhp.b2c.shop.example/webstore/#!/";
    public static String HYB_SMS_SENDER = "SHOPSM";
    public static String HYB_PRODUCTIMAGEPATH = "https://images.shop.example";
    public static int HYB_BESTSELLINGPRODUCT_COUNT = 20;
    public static int HYB_CATEGORYPAGEBANNER_COUNT = 6;
    public static int HYB_HOMEPAGEBANNER_COUNT = 6;
    public static int HYB_OFFERPRODUCT_COUNT = 20;
    public static int HYB_RECOMMEDEDPRODUCT_ANYONYMOUS_COUNT = 20;
    public static int HYB_RECOMMEDEDPRODUCT_USER_COUNT = 20;
    public static int HYB_ROTATINGIMAGE_REFRESH_INTERVAL = 3000; // in milliseconds
    /**
     * Reset to false at the start of a setMJConfigData call and set to true at its end, even when
     * the model has no properties.
     */
    public static boolean isInitializationDone = false;
    public static String HYB_DEFAULTSTORETYPE = "NA";
    public static String PROMOTIONALBANNERTYPE1 = "PromotionalBanner1";
    public static String PROMOTIONALBANNERTYPE2 = "PromotionalBanner2";
    public static String PROMOTIONALBANNERTYPE3 = "PromotionalBanner3";
    /**
     * A non-numeric "maxUniqueProductAddLimit" leaves this at its previous value, not back at 10.
     */
    public static int MAX_UNIQUE_PRODUCT_ADD_LIMIT = 10;
    public static boolean isMobileFriendlySmartListApi = false;
    public static String HYB_DEFAULTCITYNAME;
    public static int YOUMIGHTLIKE_COUNT = 5;
    public static int MOREFROMBRAND_COUNT = 20;
    public static String HYB_NON_HUL_CODE = "600";
    public static String HYB_PRIVATE_PRODUCT_CODE = "700";
    public static String HYB_NON_HUL_PRODUCT = "Non HUL Product";
    public static String HYB_CONTENTPATH = "https://images.shop.example";
    public static int FUTURE_DELIVERY_DATE_SELECTION = 29;
    public static int MAX_UNIQUE_PRODUCT_ADD_LIMIT_INDONESIA = 999;
    /**
     * Declared as a double, but setConfig parses it with Integer.parseInt, so a value such as
     * "50.5" fails and falls back to 100.
     */
    public static double GPS_ACCURACY = 100;
    public static int GPS_CAPTURE_COUNT = 5;
    public static String VER_IS_VERSION_TITLE_ANDROID;
    public static String VER_MESSAGE_ANDROID;
    /**
     * Only "ver_is_force_upgrade_android" sets this, and only true when that value reads "True" in
     * any letter case.
     */
    public static boolean VER_IS_FORCE_UPGRADE;
    public static int VER_BUILD_NO_ANDROID;
    /**
     * Cleared before every config apply, so it only stays true when the new config turns it on
     * again.
     */
    public static boolean VER_IS_VERSION_ALERT_ANDROID = false;
    /**
     * setConfig has no key for the Volley cache settings, so these keep their initial values.
     */
    public static long VOLLEY_CACHED_AGE = 43400000;
    public static boolean VOLLEY_CACHED_FORCE_ENABLE = true;
    public static boolean GA_APP_SPPED_REQUIRED = true;
    public static boolean GA_PAGE_SPPED_REQUIRED = true;
    public static boolean GA_PAGE_SPENT_TIME_REQUIRED = true;
    public static boolean UTF_8_CONVERT_REQUIRED;

    public static String BRAND_ALL_PREFIX_TAG = "All_";
    public static String BRAND_FEATURED_PREFIX_TAG = "Fea_";
    public static String PWD_NOTIFICATION_TEXT_MSG = null;
    public static boolean TIME_ZONE_CHEK_REQ = false;
    public static boolean IS_SL_CAT_FLTR_MF = false;

    public static String EXPRESS_DELIVERY_MSG = "Express delivery in next 2 hour";


    public static boolean isToDisplayPleaseWaitOnCartUpdate = true;

    public static void loadConfig(Context context) {
    }

    /**
     * Clears only the initialization flag and the API key; every other field keeps whatever the
     * last config or its default gave it.
     */
    public static void resetExistingProperty() {

        isInitializationDone = false;
        API_KEY = null;

    }

    private static void saveConfigData(Context context) {
    }

    private static void setConfig(String PropertyName, String PropertyValue) {

        // A null name or value is ignored, so the field keeps its current value rather than being
        // set to null.
        if (PropertyName == null || PropertyValue == null) return;
        // String switch matching is case-sensitive: "API_KEY" or "Api_Key" matches no case and has
        // no effect, as does any other unknown name.
        switch (PropertyName) {
            case "api_key":
                API_KEY = PropertyValue;
                break;
            case "maxUniqueProductAddLimit":
                // On a parse failure this prints the stack trace and keeps the previous limit,
                // unlike the count keys below that fall back to a fixed default.
                try {
                    MAX_UNIQUE_PRODUCT_ADD_LIMIT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "DefaultCityId":
                HYB_DEFAULTCITYID = PropertyValue;
                break;
            case "DefaultStore":
                HYB_DEFAULTSTORE = PropertyValue;
                break;
            case "DefaultStoreDetails":
                HYB_DEFAULTSTOREDETAILS = PropertyValue;
                break;
            case "DefaultStoreId":
                HYB_DEFAULTSTOREID = PropertyValue;
                break;
            case "home_page_banner_type":
                HYB_HOMEPAGE_BANNER_TYPE = PropertyValue;
                break;
            case "category_page_banner_type":
                HYB_CATEGORYPAGE_BANNER_TYPE = PropertyValue;
                break;
            case "offerzone_page_banner_type":
                HYB_OFFERZONE_PAGE_BANNER_TYPE = PropertyValue;
                break;
            case "anonymous_tagid":
                HYB_ANONYMOUS_TAGID = PropertyValue;
                break;
            case "bestseller_tagid":
                HYB_BESTSELLER_TAGID = PropertyValue;
                break;
            case "offers_tagid":
                HYB_OFFERS_TAGID = PropertyValue;
                break;
            case "share_product_base_url":
                HYB_SHARE_PREFIX_URL = PropertyValue;
                break;
            case "sms_sender":
                HYB_SMS_SENDER = PropertyValue;
                break;
            case "productimagepath":
                HYB_PRODUCTIMAGEPATH = PropertyValue;
                break;
            // For the count keys a non-numeric value resets the field to its initial default, e.g.
            // "abc" gives 20 here, not the value from an earlier config.
            case "bestsellingproduct_count":
                try {
                    HYB_BESTSELLINGPRODUCT_COUNT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException e) {
                    HYB_BESTSELLINGPRODUCT_COUNT = 20;
                }
                break;
            case "categorypagebanner_count":
                try {
                    HYB_CATEGORYPAGEBANNER_COUNT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {
                    HYB_CATEGORYPAGEBANNER_COUNT = 6;
                }
                break;
            case "homepagebanner_count":
                try {
                    HYB_HOMEPAGEBANNER_COUNT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {
                    HYB_HOMEPAGEBANNER_COUNT = 6;
                }
                break;
            case "offerproduct_count":
                try {
                    HYB_OFFERPRODUCT_COUNT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {
                    HYB_OFFERPRODUCT_COUNT = 20;
                }
                break;
            case "recommendedproduct_anonymous_count":
                try {
                    HYB_RECOMMEDEDPRODUCT_ANYONYMOUS_COUNT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {
                    HYB_RECOMMEDEDPRODUCT_ANYONYMOUS_COUNT = 20;
                }
                break;
            case "recommendedproduct_user_count":
                try {
                    HYB_RECOMMEDEDPRODUCT_USER_COUNT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {
                    HYB_RECOMMEDEDPRODUCT_USER_COUNT = 20;
                }
                break;

            case "rotatingimage_refresh_interval":
                try {
                    // The config gives seconds and the field holds milliseconds, e.g. "5" becomes
                    // 5000. The product is int arithmetic, so values above 2147483 seconds
                    // overflow and wrap around.
                    HYB_ROTATINGIMAGE_REFRESH_INTERVAL = Integer.parseInt(PropertyValue) * 1000;
                } catch (NumberFormatException nfe) {
                    HYB_ROTATINGIMAGE_REFRESH_INTERVAL = 3000;
                }
                break;

            case "gps_accuracy_level":
                try {
                    // The parsed int widens to the double field, e.g. "75" stores 75.0.
                    GPS_ACCURACY = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {
                    GPS_ACCURACY = 100;
                }
                break;

            case "gps_retry_count":
                try {
                    GPS_CAPTURE_COUNT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {
                    GPS_CAPTURE_COUNT = 5;
                }
                break;
            case "brand_all_prefix_tag":
                BRAND_ALL_PREFIX_TAG = PropertyValue;
                break;
            case "brand_featured_prefix_tag":
                BRAND_FEATURED_PREFIX_TAG = PropertyValue;
                break;
            case "ver_message_android":
                VER_MESSAGE_ANDROID = PropertyValue;
                break;
            // A bad build number is logged and replaced by 0.
            case "ver_build_no_android":
                try {
                    VER_BUILD_NO_ANDROID = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    VER_BUILD_NO_ANDROID = 0;
                }
                break;
            case "ver_is_force_upgrade_android":
                // equalsIgnoreCase("True") makes "true" and "TRUE" true; any other text, such as
                // "1" or "yes", gives false.
                VER_IS_FORCE_UPGRADE = PropertyValue.equalsIgnoreCase("True");
                break;
            case "ver_is_version_title_android":
                VER_IS_VERSION_TITLE_ANDROID = PropertyValue;
                break;
            case "ver_is_version_alert_android":
                VER_IS_VERSION_ALERT_ANDROID = PropertyValue.equalsIgnoreCase("True");
                // Besides the alert flag, this key always sets the AppConfig cart/favourite save
                // flag to true, whatever the value is.
                AppConfig.isCartsFavouriteNeedsToBeSavedToServer = true;
                break;
            case "cartFavToSave":
                // The value is not read: any "cartFavToSave" entry sets the flag to true, and
                // nothing in setConfig sets it back to false.
                AppConfig.isCartsFavouriteNeedsToBeSavedToServer = true;
                break;
            case "legalGA":
                // Boolean keys compare case-insensitively against "true"; any other text,
                // including an empty string, turns the flag off.
                AppConfig.isLegalGAUpdateEnabled = PropertyValue.equalsIgnoreCase("true");
                break;
            case "andAppsFlrPur":
                AppConfig.isAppsFlyerPurchaseV2Enabled = PropertyValue.equalsIgnoreCase("true");
                break;
            case "ga_app_spped_required":
                GA_APP_SPPED_REQUIRED = PropertyValue.equalsIgnoreCase("true");
                break;
            case "ga_page_spped_required":
                GA_PAGE_SPPED_REQUIRED = PropertyValue.equalsIgnoreCase("true");
                break;
            case "ga_page_spent_time_required":
                GA_PAGE_SPENT_TIME_REQUIRED = PropertyValue.equalsIgnoreCase("true");
                break;
            case "utf_8_convert_required":
                UTF_8_CONVERT_REQUIRED = PropertyValue.equalsIgnoreCase("true");
                break;
            case "validate_zipcode":
                AppConfig.isZipcodeValidationRequired = PropertyValue.equalsIgnoreCase("true");
                break;
            case "pwd_notification_text_msg":
                PWD_NOTIFICATION_TEXT_MSG = PropertyValue;
                break;
            case "express_delivery_msg":
                EXPRESS_DELIVERY_MSG = PropertyValue;
                break;
            case "mobile_friendly_smartlist_api":
                isMobileFriendlySmartListApi = PropertyValue.equalsIgnoreCase("true");
                break;
            case "time_zone_check_req":
                TIME_ZONE_CHEK_REQ = PropertyValue.equalsIgnoreCase("true");
                break;
            case "is_sl_cat_fltr_mf":
                IS_SL_CAT_FLTR_MF = PropertyValue.equalsIgnoreCase("true");
                break;
            case "DefaultStoreType":
                HYB_DEFAULTSTORETYPE = PropertyValue;
                break;
            case "promotionBanner1_banner_type":
                PROMOTIONALBANNERTYPE1 = PropertyValue;
                break;
            case "promotionBanner2_banner_type":
                PROMOTIONALBANNERTYPE2 = PropertyValue;
                break;
            case "promotionBanner3_banner_type":
                PROMOTIONALBANNERTYPE3 = PropertyValue;
                break;
            // These three keys keep their previous value when the text is not a number, with no
            // log and no fallback default.
            case "youmightlike_count":
                try {
                    YOUMIGHTLIKE_COUNT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {

                }
                break;
            case "morefrombrand_count":
                try {
                    MOREFROMBRAND_COUNT = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {

                }
                break;
            case "futureDeliveryDateSelection":
                try {
                    FUTURE_DELIVERY_DATE_SELECTION = Integer.parseInt(PropertyValue);
                } catch (NumberFormatException nfe) {

                }
                break;
            case "DefaultCityName":
                HYB_DEFAULTCITYNAME = PropertyValue;
                break;
        }
    }


    /**
     * Order matters: the reset runs before the loop, so values from the new config are not wiped,
     * while keys missing from it keep their earlier values, except API_KEY and the version alert,
     * which end up null and false.
     */
    public static void setMJConfigData(ConfigModel configurationModel, Context context) {

        // A null model returns before any reset, so the previous settings and initialization flag
        // stay as they were.
        if (configurationModel == null) return;

        //ResetExisting  version upgrade before config check is done. Then check config and set version upgrade
        VER_IS_VERSION_ALERT_ANDROID = false;
        // Clearing API_KEY here means a config without "api_key" leaves it null after this call.
        resetExistingProperty();
        // With a null or empty properties array nothing is parsed and saveConfigData is skipped,
        // but isInitializationDone is still set below.
        if (configurationModel.properties != null && configurationModel.properties.length > 0) {
            // Properties are applied in array order, so when a name appears twice the later value
            // wins, e.g. "offerproduct_count" with "10" then "15" leaves 15.
            for (ConfigModel.Properties configModel : configurationModel.properties) {
                setConfig(configModel.propertyname, configModel.propertyvalue);
            }
            saveConfigData(context);
        }
        // Set last so it only reads true once every property has been applied.
        isInitializationDone = true;
    }

    public static String getThumbnailsImage(String bestSellingProductDetailModel) {

        return null;
    }
}
