/*
 * Times a named screen or API call and reports how long it took to the analytics helper.
 * startCapture looks the tag up in a static name map shared by all instances, then stores the
 * readable label, the start time and the flags. stopCapture stamps the end time and sends the
 * flags, the elapsed time and the label through HshopGoogleAnalytics. Calls must come in that
 * order: calling stopCapture without a successful startCapture sends nothing, because the start
 * time stays at its -1 sentinel. An unknown tag clears the label, which also stops anything from
 * being sent.
 */
package com.telbevan.humarashop.mobile.common;

import com.telbevan.humarashop.anaylitics.HumarashopGoogleAnalytics;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;

import java.util.HashMap;

public class AppPerformerAnalyzer {

    /**
     * -1 means no capture is running, and stopCapture checks for it. The getters use a null label,
     * not this value, to decide when to return -1.
     */
    private long startTime = -1;
    /**
     * Stays 0 until the first stopCapture that follows a valid start.
     */
    private long endTime;
    private String value;
    private boolean isCached;
    private boolean isApi;
    /**
     * Static, so every instance shares one map. startCapture builds it lazily, and each call to
     * initializeMappingDetails replaces it with a new map.
     */
    static HashMap<String, String> apiNameMap;

    public AppPerformerAnalyzer() {

    }

    /**
     * Nothing is sent when the analytics singleton is absent or no label is set. The duration is
     * endTime minus startTime: a start of 1000 and an end of 1350 report 350.
     */
    private void sendDataToGoogle() {
        if (HumarashopGoogleAnalytics.getInstance() == null) return;
        if (value == null) return;
        HshopGoogleAnalytics.sendAppSpeed(isApi, isCached, endTime - startTime, value);
    }

    public boolean getCached() {
        return isCached;
    }

    /**
     * Returns -1 instead of the stored end time whenever no label is set, the same rule
     * getStartTime uses.
     */
    public long getEndTimeTime() {
        if (value == null) return -1;
        return endTime;
    }

    public long getStartTime() {
        if (value == null) return -1;
        return startTime;
    }

    public String getValue() {
        return value;
    }

    /**
     * A tag matches only a key that equals it exactly, including case and inner spaces. When a key
     * is put twice the later value wins, so GetAreasAndStoresApi ends up labelled "Get areas and
     * stores".
     */
    public void initializeMappingDetails() {
        apiNameMap = new HashMap<>();

        apiNameMap.put("AboutUSApi", "About Us");
        apiNameMap.put("AddAddressApi", "Add Address");
        apiNameMap.put("AddAllToCartApi", "Add all to cart");
        apiNameMap.put("AddProductToAnonymousCartHybrisApi", "Add product to anonymous cart");
        apiNameMap.put("AddProductToCartHybrisApi", "Add product to cart");
        apiNameMap.put("AdvertiseBannersApi", "Advertise banners");
        apiNameMap.put("ApplyCouponHybrisApi", "Apply Coupon");
        apiNameMap.put("GetAreasAndStoresApi", "Areas and Stores");
        apiNameMap.put("GetCitiesApi", "City List");
        apiNameMap.put("GetConfigsApi", "App Config");
        apiNameMap.put("AreaCovered", "Covered area");
        apiNameMap.put("CashOnDelivery", "Help & Support - Cash on delivery");
        apiNameMap.put("ContactUs", "Help & Support - Contact Us");
        apiNameMap.put("CreateCartAnonymousHybrisApi", "Create anonymous cart");
        apiNameMap.put("CreateCartApi", "Create cart");
        apiNameMap.put("DeleteAddressApi", "Delete address");
        apiNameMap.put("deleteAllCartItemApi", "Delete all from cart");
        apiNameMap.put("DeleteCartApi", "Delete cart");
        apiNameMap.put("DeleteCouponHybrisApi", "Remove coupon");
        apiNameMap.put("DeleteNotificationApi", "Delete notification");
        apiNameMap.put("DeliverySlotsApi", "Get delivery slot");
        apiNameMap.put("DeliveryText", "Help & Support - Delivery slot");
        apiNameMap.put("EditAddressApi", "Edit address");
        apiNameMap.put("ExpressDelivery", "Is express delivery");
        apiNameMap.put("FAQ", "Help & Support - FAQ");
        apiNameMap.put("FilteredOrderHeaderApi", "My order history");
        apiNameMap.put("FreeDelivery", "Help & Support - Free delivery");
        apiNameMap.put("GetArchivedGCMNotificationsApi", "Get archive notifications");
        apiNameMap.put("GetAreasAndStoresApi", "Get areas and stores");
        apiNameMap.put("GetCartAnonymousHybrisApi", "Get anonymous cart");
        apiNameMap.put("GetCartHybrisApi", "Get cart");
        apiNameMap.put("GetGCMNotificationCountApi", "Notification counts");
        apiNameMap.put("GetGCMNotificationsApi", "Get notifications");
        apiNameMap.put("GetHybrisShippingAddressApi", "get shipping address");
        apiNameMap.put("GetMinOrderValueApi", "Get min order");
        apiNameMap.put("GetOfferBannersApi", "Offerzone promotional banner");
        apiNameMap.put("GetPromoBannersApi", "Home page promotional banner");
        apiNameMap.put("GetPromoBannersCategoryApi", "Category promotional banner");
        apiNameMap.put("GetStoreListsApi", "Area based stores");
        apiNameMap.put("GetStoreListsLatLongWiseApi", "GPS location based stores");
        apiNameMap.put("HierarchyApi", "Product hierarchy");
        apiNameMap.put("HomeCar ouselCatalogApi", "Carousel");
        apiNameMap.put("HybrisGuestTokenApi", "Guest user token");
        apiNameMap.put("HybrisLoginTokenApi", "Login token");
        apiNameMap.put("HybrisLogoutApi", "Logout");
        apiNameMap.put("HybrisNewGoogleUserLoginTokenApi", "Google login token");
        apiNameMap.put("HybrisNewGoogleUserRegistrationTokenApi", "Google registration");
        apiNameMap.put("HybrisNewUserTokenApi", "New user token");
        apiNameMap.put("HybrisUserCheckApi", "Validate user");
        apiNameMap.put("HybrisUserProfileInfo", "User profile");
        apiNameMap.put("HybrisUserStoreInfoApi", "Validate user");
        apiNameMap.put("HybrisUserStoreInfoApi", "Validate user");
        apiNameMap.put("MergeCartApi", "Merge cart");
        apiNameMap.put("MJGCMRegistration", "GCM registration");
        apiNameMap.put("NewTokenCMSApi", "CMS token");
        apiNameMap.put("OfferZoneApi", "Offer zone");
        apiNameMap.put("OfferzoneProductCountApi", "Offerzone product count");
        apiNameMap.put("OrderDetailApi", "Order details");
        apiNameMap.put("OrderHistoryHybrisApi", "My order history");
        apiNameMap.put("Payments", "Help & Support - Payments");
        apiNameMap.put("PlaceOrderHybrisApi", "Place order");
        apiNameMap.put("PrivacyPolicy", "Help & Support - Privacy policy");
        apiNameMap.put("sendOTPHybrisApi", "Send OTP");
        apiNameMap.put("SetDeliveryAddressHybrisApi", "Set delivery address");
        apiNameMap.put("SetDeliveryModeHybrisApi", "Set delivery mode");
        apiNameMap.put("SetDeliverySlotHybrisApi", "Set delivery slot");
        apiNameMap.put("SetPaymentModeHybrisApi", "Set payment mode");
        apiNameMap.put("SmartListApi", "Smart list");
        apiNameMap.put("StoreInfoHybrisApi", "Store info");
        apiNameMap.put("TermsandConditiond", "Help & Support - Terms & conditions");
        apiNameMap.put("UpdateAllNotificationsStatusAsArchivedApi", "Archive notifications");
        apiNameMap.put("UpdateAllNotificationsStatusAsReadApi", "Mark read all notifications");
        apiNameMap.put("UpdateAnonymousCartHybrisApi", "Update anonymous cart");
        apiNameMap.put("UpdateCartHybrisApi", "Update cart");
        apiNameMap.put("UpdateHybrisUserProfileInfo", "Update user profile");
        // An empty label is still not null, so this tag is timed and sent with an empty name.
        apiNameMap.put("UpdateNotificationsStatusAsReadApi", "");
        apiNameMap.put("UpdateUserPasswordApi", "Update password");
        apiNameMap.put("validateOTPHybrisApi", "Validate OTP");
        apiNameMap.put("validateZipCodeApi", "Validate pincode");

        apiNameMap.put("MJGetGlobalSearchApi", "Search Detailed/Products Landing Page");
        apiNameMap.put("MJGetGlobalSearchPopupApi", "Search Basic");
        apiNameMap.put("SimilarProductsApi", "Similar/Brands products");
        apiNameMap.put("MJProductDetailsApi", "Product Details");
        apiNameMap.put("HomeCarouselCatalogApi", "Home Carousel");
        apiNameMap.put("HybrisRequestOrderFeedBackApi", "Get Order Feedback");
        apiNameMap.put("PromotionalBannerApi", "Home Page Banner");
        apiNameMap.put("GetOrderCancellationReasonsApi", "Order Cancellation Reasons");
        apiNameMap.put("CancelOrderApi", "Cancel Order");
        apiNameMap.put("OrderLevelCouponListApi", "Order Level Coupons List");
    }

    /**
     * Can change the cache flag between startCapture and stopCapture. The flag sent is the one
     * held when stopCapture runs.
     */
    public void setCachedMode(boolean cached) {
        isCached = cached;
    }

    /**
     * Setting a start time directly skips the tag lookup. stopCapture then sends only if an
     * earlier startCapture left a label set, and it measures from this new start.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Builds the map on first use. An unknown tag is logged and clears the label and start time,
     * so a later stopCapture sends nothing. actionCategory and
     * label are not read.
     */
    public void startCapture(String tag, boolean loadFromCache, boolean isApi, String actionCategory,
                             String label) {
        if (apiNameMap == null)
            initializeMappingDetails();
        if (!apiNameMap.containsKey(tag)) {
            Log.v("AppPerfomance", "AppPerfomance :: " + tag + " entry not found");
            value = null;
            startTime = -1;
            return;
        }
        value = apiNameMap.get(tag);
        // Wall-clock milliseconds, so a change to the device clock during a capture skews the
        // reported duration.
        startTime = System.currentTimeMillis();
        isCached = loadFromCache;
        this.isApi = isApi;
    }

    public void stopCapture() {
        // Neither startTime nor the label is reset after sending, so a second stopCapture sends
        // again with a later end time.
        if (startTime == -1) return;
        endTime = System.currentTimeMillis();
        sendDataToGoogle();
    }
}
