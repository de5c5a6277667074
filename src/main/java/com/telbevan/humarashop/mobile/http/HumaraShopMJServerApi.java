/*
 * Gathers the app's backend calls behind static methods. Each public method builds a request
 * object from its arguments and passes it, with the caller's HumarashopHttpResponse and the
 * expected response class, to performHttpCall; in mock mode it instead answers at once with canned
 * data from MockPojo. In most methods the int mode argument picks the path: 0 sends over the
 * network, 1 returns mock data (2 for filtered order headers, or any non-zero value where an else
 * branch is used), and other values do nothing. Before a request flagged isHybrisApi,
 * performHttpCall checks the stored token's age and, once it has expired, first gets a login or
 * guest token and sends the pending request from that token's callback. The static
 * sessionRefreshed flag and one Gson instance are shared by all calls.
 */
package com.telbevan.humarashop.mobile.http;

import com.google.gson.Gson;
import com.telbevan.humarashop.hybris.GlobalSearchProductModel;
import com.telbevan.humarashop.hybris.LoginToken;
import com.telbevan.humarashop.hybris.NewUserToken;
import com.telbevan.humarashop.hybris.OrderDetailModelHybris;
import com.telbevan.humarashop.hybris.OrderManagement;
import com.telbevan.humarashop.hybris.SmartListModel;
import com.telbevan.humarashop.hybris.UserProfileModel;
import com.telbevan.humarashop.martjack.responsepojo.AddAllToCartModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.martjack.responsepojo.MJHierarchy;
import com.telbevan.humarashop.martjack.responsepojo.NotificationsModel;
import com.telbevan.humarashop.martjack.responsepojo.OfferZoneProductCountResponseModel;
import com.telbevan.humarashop.martjack.responsepojo.ProductDetailModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.cart.DeliverySlotModel;
import com.telbevan.humarashop.mobile.cart.ExpressDeliveryModel;
import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.console.HttpAndroidVolleyMJ;
import com.telbevan.humarashop.mobile.hybris.SearchModel;
import com.telbevan.humarashop.mobile.mockdata.MockPojo;
import com.telbevan.humarashop.mobile.requestapi.mj.AboutUSApi;
import com.telbevan.humarashop.mobile.requestapi.mj.AddAddressApi;
import com.telbevan.humarashop.mobile.requestapi.mj.AddAllToCartApi;
import com.telbevan.humarashop.mobile.requestapi.mj.AddProductToAnonymousCartHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.AddProductToCartHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.ApplyCouponHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.AreaCovered;
import com.telbevan.humarashop.mobile.requestapi.mj.CancelOrderApi;
import com.telbevan.humarashop.mobile.requestapi.mj.CashOnDelivery;
import com.telbevan.humarashop.mobile.requestapi.mj.CatalogFilter;
import com.telbevan.humarashop.mobile.requestapi.mj.ContactUs;
import com.telbevan.humarashop.mobile.requestapi.mj.CreateCartAnonymousHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.CreateCartApi;
import com.telbevan.humarashop.mobile.requestapi.mj.DeleteAddressApi;
import com.telbevan.humarashop.mobile.requestapi.mj.DeleteCartApi;
import com.telbevan.humarashop.mobile.requestapi.mj.DeleteCouponHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.DeleteNotificationApi;
import com.telbevan.humarashop.mobile.requestapi.mj.DeliverySlotsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.DeliveryText;
import com.telbevan.humarashop.mobile.requestapi.mj.EditAddressApi;
import com.telbevan.humarashop.mobile.requestapi.mj.EmailSubscriptionApi;
import com.telbevan.humarashop.mobile.requestapi.mj.ExpressDelivery;
import com.telbevan.humarashop.mobile.requestapi.mj.FAQ;
import com.telbevan.humarashop.mobile.requestapi.mj.FilteredOrderHeaderApi;
import com.telbevan.humarashop.mobile.requestapi.mj.FreeDelivery;
import com.telbevan.humarashop.mobile.requestapi.mj.GASendProductDetailsPageView;
import com.telbevan.humarashop.mobile.requestapi.mj.GASendTrackEvent;
import com.telbevan.humarashop.mobile.requestapi.mj.GASendTransactionEvent;
import com.telbevan.humarashop.mobile.requestapi.mj.GetArchivedGCMNotificationsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetAreasAndStoresApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetCartAnonymousHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetCartHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetCitiesApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetConfigsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetGCMNotificationCountApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetGCMNotificationsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetHybrisShippingAddressApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetMinOrderValueApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetOfferBannersApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetOfferZoneDialogFragmentApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetOrderCancellationReasonsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetPromoBannersApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetPromoBannersCategoryApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetStoreForUserHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetStoreListsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.GetStoreListsLatLongWiseApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HelpAndSupportCMSAPI;
import com.telbevan.humarashop.mobile.requestapi.mj.HierarchyApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HomeCarouselCatalogApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HtmlContentApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HumaraShopRequestApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisFeedbackApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisGuestTokenApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisLoginTokenApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisLogoutApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisNewGoogleUserLoginTokenApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisNewGoogleUserRegistrationTokenApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisNewUserRegistrationTokenApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisNewUserTokenApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisRequestOrderFeedBackApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisUserCheckApi;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisUserProfileInfo;
import com.telbevan.humarashop.mobile.requestapi.mj.HybrisUserStoreInfoApi;
import com.telbevan.humarashop.mobile.requestapi.mj.MJGCMRegistration;
import com.telbevan.humarashop.mobile.requestapi.mj.MJGetGlobalSearchApi;
import com.telbevan.humarashop.mobile.requestapi.mj.MJGetGlobalSearchPopupApi;
import com.telbevan.humarashop.mobile.requestapi.mj.MJGetGlobalSearchRORApi;
import com.telbevan.humarashop.mobile.requestapi.mj.MJProductDetailsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.MergeCartApi;
import com.telbevan.humarashop.mobile.requestapi.mj.MoodOverlaysDetailsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.NewTokenCMSApi;
import com.telbevan.humarashop.mobile.requestapi.mj.OfferZoneApi;
import com.telbevan.humarashop.mobile.requestapi.mj.OfferzoneProductCountApi;
import com.telbevan.humarashop.mobile.requestapi.mj.OrderDetailApi;
import com.telbevan.humarashop.mobile.requestapi.mj.OrderHistoryHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.OrderLevelCouponListApi;
import com.telbevan.humarashop.mobile.requestapi.mj.Payments;
import com.telbevan.humarashop.mobile.requestapi.mj.PlaceOrderHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.PrivacyPolicy;
import com.telbevan.humarashop.mobile.requestapi.mj.PromotionalBannerApi;
import com.telbevan.humarashop.mobile.requestapi.mj.RORCatalogApi;
import com.telbevan.humarashop.mobile.requestapi.mj.SetDeliveryAddressHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.SetDeliveryModeHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.SetDeliverySlotHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.SetPaymentModeHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.SimilarProductsApi;
import com.telbevan.humarashop.mobile.requestapi.mj.SimilarProductsRORApi;
import com.telbevan.humarashop.mobile.requestapi.mj.SmartListApi;
import com.telbevan.humarashop.mobile.requestapi.mj.StoreInfoHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.TermsandConditiond;
import com.telbevan.humarashop.mobile.requestapi.mj.UpdateAllNotificationsStatusAsArchivedApi;
import com.telbevan.humarashop.mobile.requestapi.mj.UpdateAllNotificationsStatusAsReadApi;
import com.telbevan.humarashop.mobile.requestapi.mj.UpdateAnonymousCartHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.UpdateCartHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.UpdateHybrisUserProfileInfo;
import com.telbevan.humarashop.mobile.requestapi.mj.UpdateNotificationsStatusAsReadApi;
import com.telbevan.humarashop.mobile.requestapi.mj.UpdateUserPasswordApi;
import com.telbevan.humarashop.mobile.requestapi.mj.deleteAllCartItemApi;
import com.telbevan.humarashop.mobile.requestapi.mj.sendOTPHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.validateOTPHybrisApi;
import com.telbevan.humarashop.mobile.requestapi.mj.validateZipCodeApi;
import com.telbevan.humarashop.mobile.requestpojo.GCMRegistrationDetailsRequest;
import com.telbevan.humarashop.mobile.requestpojo.mj.GoogleLoginRequestModel;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopSubscription;
import com.telbevan.humarashop.mobile.responsepojo.MinOrderValueResponse;
import com.telbevan.humarashop.mobile.responsepojo.PromotionalBannerModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.shippinginfo.DeliveryModesResponse;
import com.telbevan.humarashop.shippinginfo.NewAddressModel;

public class HumaraShopMJServerApi {

    // Set when the pending request is sent from a token refresh callback.
    static boolean sessionRefreshed;

    /**
     * Mode 0 sends a HierarchyApi request through performHttpCall. Mode 1 answers right away, on
     * the calling thread, with MockPojo's MJHierarchy data, whatever responseClass names, so a
     * mock-mode caller must accept that type. Any other mode returns without invoking the
     * callback.
     */
    public static <T> void getHierarchy(HumarashopHttpResponse callReference, int jsonMockType,
            Class<T> responseClass){
        if(jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new HierarchyApi<T>(), callReference, responseClass);
        }else if(jsonMockType == 1){
            MockPojo<MJHierarchy> mockPojo = new MockPojo<>(MJHierarchy.class);
            callReference.onResponse(mockPojo.getMJHierarchy());
        }
    }

    /**
     * filterRequest is passed unchanged into HomeCarouselCatalogApi. In mock mode the MockPojo is
     * typed by the caller's class and its offer-zone data is delivered synchronously through
     * onResponse; any mode other than 0 or 1 leaves the callback uncalled.
     */
    public static <T> void getHomeCarouselProductDetails(HumarashopHttpResponse callReference,
            CatalogFilter filterRequest, int jsonMockType, Class<T> responsePojoType){

        if(jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new HomeCarouselCatalogApi<T>(filterRequest), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.getMJOfferZones());
        }
    }


    public static <T> void getProductDetails(HumarashopHttpResponse callReference,
            CatalogFilter filterRequest, int jsonMockType,Class<T> responsePojoType){

        if(jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new HomeCarouselCatalogApi<T>(filterRequest), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.getMJOfferZones());
        }
    }
    /**
     * Follows the carousel pattern, but the filter goes to RORCatalogApi. Mode 1 returns the same
     * offer-zone mock data, and other modes do nothing.
     */
    public static <T> void getRORPLPdata(HumarashopHttpResponse callReference,
            CatalogFilter filterRequest, int jsonMockType,Class<T> responsePojoType){

        if(jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new RORCatalogApi<T>(filterRequest), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.getMJOfferZones());
        }
    }
    /**
     * The string is the only argument given to MJProductDetailsApi. Mock mode always delivers a
     * ProductDetailModel, independent of responsePojoType.
     */
    public static <T> void getIndividualProductDetails(HumarashopHttpResponse callReference,
            String filterRequest, int jsonMockType,Class<T> responsePojoType){

        if(jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new MJProductDetailsApi<T>(filterRequest), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<ProductDetailModel> mockPojo = new MockPojo<>(ProductDetailModel.class);
            callReference.onResponse(mockPojo.getProductDetail());
        }
    }
    /**
     * The constructor takes the arguments in a different order from this signature: productCode,
     * brandId, the mByCategory flag, then category. A new parameter must be placed to match that
     * constructor order, because the three Strings would be swapped without any compile error.
     */
    public static <T> void getRelatedProducts(HumarashopHttpResponse callReference,
            String productCode,   String brandId, String category, int jsonMockType,Class<T> responsePojoType, boolean mByCategory){

        if(jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new SimilarProductsApi<T>(productCode, brandId, mByCategory, category), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<GlobalSearchProductModel> mockPojo = new MockPojo<>(GlobalSearchProductModel.class);
            callReference.onResponse(mockPojo.getRelatedProducts());
        }
    }


    /**
     * Here the boolean mByCategory moves to the end of the SimilarProductsRORApi constructor,
     * after productCode, productName, brandId and superCatName. Mock mode reuses the
     * related-products data as a GlobalSearchProductModel.
     */
    public static <T> void getSimilarRORProducts(HumarashopHttpResponse callReference,
						 String productCode, String productName, String brandId, String superCatName, int jsonMockType,Class<T> responsePojoType, boolean mByCategory){

      if(jsonMockType == 0) {
          HumaraShopMJServerApi.performHttpCall(new SimilarProductsRORApi<T>(productCode,productName,brandId, superCatName, mByCategory), callReference, responsePojoType);
      }else if(jsonMockType == 1){
          MockPojo<GlobalSearchProductModel> mockPojo = new MockPojo<>(GlobalSearchProductModel.class);
          callReference.onResponse(mockPojo.getRelatedProducts());
      }
  }

    /**
     * The brand array is passed as is, together with sort, category and pageSize. pageSize comes
     * after the mode argument in this signature but after category in the constructor. Mock mode
     * returns a SmartListModel.
     */
    public static <T> void getSmartList(HumarashopHttpResponse callReference,
            String sort, String[] brand, String category, int jsonMockType,int pageSize, Class<T> responsePojoType){

        if(jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new SmartListApi<T>(sort,brand,category,pageSize), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<SmartListModel> mockPojo = new MockPojo<>(SmartListModel.class);
            callReference.onResponse(mockPojo.getSmartList());
        }
    }

    /**
     * Created once per class load and handed to every makeHttpConnection call, including the ones
     * made later from token-refresh callbacks, so every response is parsed with the same Gson
     * configuration.
     */
    private static Gson gson = new Gson();

    /**
     * GetPromoBannersApi takes no arguments, so every caller gets the same banner set. Mock mode
     * returns MockPojo's promotion banners typed by responsePojoType.
     */
    public static <T extends Object> void getPromosBanner(HumarashopHttpResponse callReference, int jsonMockType, Class<T> responsePojoType){
        if(jsonMockType == 0) {
            performHttpCall(new GetPromoBannersApi<T>(), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.getMJPromotionsBanners());
        }

    }

    public static <T extends Object> void getPromosBannerOthers(HumarashopHttpResponse callReference,
            String filterType, int jsonMockType, Class<T> responsePojoType){
        if(jsonMockType == 0) {
            performHttpCall(new GetPromoBannersApi<T>(), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.getMJPromotionsBanners());
        }
    }

    /**
     * Unlike the plain banner call, filterType reaches the request here through
     * GetPromoBannersCategoryApi, and mock mode returns the category-specific banner data.
     */
    public static <T extends Object> void getPromosBannerCategory(HumarashopHttpResponse callReference,
            String filterType, int jsonMockType, Class<T> responsePojoType){
        if(jsonMockType == 0) {
            performHttpCall(new GetPromoBannersCategoryApi<T>(filterType), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.getPromotionsBannersCategory());
        }
    }

    /**
     * Mode 0 sends GetOfferBannersApi with no arguments; mode 1 answers synchronously from
     * MockPojo; other modes do nothing.
     */
    public static<T extends Object> void getOfferBanner(HumarashopHttpResponse callReference, int jsonMockType, Class<T> responsePojoType){
        if(jsonMockType == 0) {
            performHttpCall(new GetOfferBannersApi<T>(), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.getMJPromotionsBanners());
        }
    }

    /**
     * The network path sends OfferzoneProductCountApi without arguments. The mock path always
     * delivers an OfferZoneProductCountResponseModel, whatever responsePojoType is.
     */
    public static<T extends Object> void getOfferZoneProductCountHybrisApi(HumarashopHttpResponse callReference,
            int jsonMockType, Class<T> responsePojoType){
        if(jsonMockType == 0){
            performHttpCall(new OfferzoneProductCountApi<T>(), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<OfferZoneProductCountResponseModel> mockPojo=new MockPojo<>(OfferZoneProductCountResponseModel.class);
            callReference.onResponse(mockPojo.getOfferZoneProductCount());
        }
    }

    /**
     * featureName goes into the request together with the catalog filter, in that order.
     */
    public static<T extends Object> void getOfferZoneDialogFragment(HumarashopHttpResponse callReference,
            CatalogFilter filterRequest,String featureName, int jsonMockType, Class<T> responsePojoType){
        if(jsonMockType == 0) {
            performHttpCall(new GetOfferZoneDialogFragmentApi<T>(filterRequest,featureName), callReference, responsePojoType);
        }else if(jsonMockType == 1){
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.getMJOfferZones());
        }
    }

    /**
     * Resolves location in two steps: a string switch maps it to a code from 0 to 9, then a code
     * switch picks the CMS request class. Matching is exact and case-sensitive, including the
     * space in "Contact Us". A key that matches nothing leaves the code at -1, reaches the default
     * case and returns with no callback. A null location throws NullPointerException from the
     * string switch. Example: "FreeDeliveryTextParagraph" gives code 5, so a FreeDelivery request
     * is sent.
     */
    public static <T extends Object> void getTextData(HumarashopHttpResponse callReference,
            String location, int jsonMockType, Class<T> responsePojoType){
        // -1 means no match; both branches depend on it reaching their default case.
        int  mTextType = -1;
        if(jsonMockType == 0) {
            switch (location) {
                case "aboutusTextParagraph":
                    mTextType = 0;
                    break;
                case "FAQTextParagraph":
                    mTextType = 1;
                    break;
                case "TermsAndConditionsTextParagraph":
                    mTextType = 2;
                    break;
                case "DeliveryPoliciesTextParagraph":
                    mTextType = 3;
                    break;
                case "PaymentsTextParagraph":
                    mTextType = 4;
                    break;
                case "FreeDeliveryTextParagraph":
                    mTextType = 5;
                    break;
                case "CashOnDeliveryTextParagraph":
                    mTextType = 6;
                    break;
                case "DeliverySlotTextParagraph":
                    mTextType = 7;
                    break;
                case "AreaCoveredTextParagraph":
                    mTextType = 8;
                    break;
                case "Contact Us":
                    mTextType = 9;
                    break;
            }
            // Has no initializer. Every case either assigns it or returns, which satisfies Java's
            // definite-assignment rule for the use after the switch.
            HelpAndSupportCMSAPI inHelpAndSupportCMSAPI;
            switch (mTextType) {
                case 0: {
                    inHelpAndSupportCMSAPI = new AboutUSApi<T>();
                    break;
                }
                case 1: {
                    inHelpAndSupportCMSAPI = new FAQ<>();
                    break;
                }
                case 2: {
                    inHelpAndSupportCMSAPI = new TermsandConditiond<T>();
                    break;
                }
                case 3: {
                    inHelpAndSupportCMSAPI = new PrivacyPolicy<T>();
                    break;
                }
                case 4: {
                    inHelpAndSupportCMSAPI = new Payments<T>();
                    break;
                }
                case 5: {
                    inHelpAndSupportCMSAPI = new FreeDelivery<T>();
                    break;
                }
                case 9: {
                    inHelpAndSupportCMSAPI = new ContactUs<T>();
                    break;
                }
                case 6: {
                    inHelpAndSupportCMSAPI = new CashOnDelivery<T>();
                    break;
                }
                case 8: {
                    inHelpAndSupportCMSAPI = new AreaCovered<T>();
                    break;
                }
                case 7: {
                    inHelpAndSupportCMSAPI = new DeliveryText<T>();
                    break;
                }
                default:
                    return;
            }
            // Reached only when a known code has chosen a request class.
            performHttpCall(inHelpAndSupportCMSAPI, callReference, responsePojoType);

        }else if(jsonMockType == 1){
            // The mock branch repeats the same key-to-code map, so a new location key must be
            // added to both string switches and both code switches to work in both modes.
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            switch (location) {
                case "aboutusTextParagraph":
                    mTextType = 0;
                    break;
                case "FAQTextParagraph":
                    mTextType = 1;
                    break;
                case "TermsAndConditionsTextParagraph":
                    mTextType = 2;
                    break;
                case "DeliveryPoliciesTextParagraph":
                    mTextType = 3;
                    break;
                case "PaymentsTextParagraph":
                    mTextType = 4;
                    break;
                case "FreeDeliveryTextParagraph":
                    mTextType = 5;
                    break;
                case "CashOnDeliveryTextParagraph":
                    mTextType = 6;
                    break;
                case "DeliverySlotTextParagraph":
                    mTextType = 7;
                    break;
                case "AreaCoveredTextParagraph":
                    mTextType = 8;
                    break;
                case "Contact Us":
                    mTextType = 9;
                    break;
            }

            T data;
            // Each code reads its own MockPojo getter, and the result is delivered synchronously
            // below. An unknown key has already returned through default without a callback.
            switch (mTextType) {
                case 0:
                    data = mockPojo.getAboutUsData();
                    break;
                case 3:
                    data = mockPojo.getPrivacyPolicyData();
                    break;
                case 2:
                    data = mockPojo.getTermsAndConditionData();
                    break;
                case 1:
                    data = mockPojo.getFAQData();
                    break;
                case 5:
                    data = mockPojo.getFreeDeliverData();
                    break;
                case 4:
                    data = mockPojo.getPricesAndPaymentData();
                    break;
                case 6:
                    data = mockPojo.getCODData();
                    break;
                case 7:
                    data = mockPojo.getDeliverySlotData();
                    break;
                case 8:
                    data = mockPojo.getAreaCovered();
                    break;
                case 9:
                    data=mockPojo.getAreaCovered();
                    break;
                default:
                    return;
            }
            callReference.onResponse(data);
        }
    }

    /**
     * Longitude is passed before latitude, in the same order as the parameters. Both are Strings,
     * so swapped arguments at a call site would not be caught by the compiler. No mock branch
     * exists here.
     */
    public static<T> void getStoreForUserApi(HumarashopHttpResponse callReference, String longitude, String latitude, int jsonMockType, Class<T> responsePojoType) {
        performHttpCall(new GetStoreForUserHybrisApi<T>(longitude, latitude), callReference, responsePojoType);
    }

    /**
     * Unlike most methods, any mode other than 0 returns mock data here, a MinOrderValueResponse,
     * not only mode 1.
     */
    public static<T> void getMinOrderValueHybris(HumarashopHttpResponse callReference, int jsonMockType, Class<T> responsePojoType) {
        if(jsonMockType == 0) {
            performHttpCall(new GetMinOrderValueApi<T>(), callReference, responsePojoType);
        } else {
            MockPojo<MinOrderValueResponse> mockPojo = new MockPojo<>(MinOrderValueResponse.class);
            callReference.onResponse(mockPojo.getMinOrderValue());
        }
    }
    /**
     * inType is the only request input. There is no mode argument, so every call goes through
     * performHttpCall.
     */
    public static<T> void getHtmlContent(HumarashopHttpResponse inHumaraShopHttpResponse, String inType, Class<T> inResponsePojoType) {
        performHttpCall(new HtmlContentApi<>(inType),
                inHumaraShopHttpResponse, inResponsePojoType);
    }

    /**
     * Only mode 0 sends NewTokenCMSApi with the id and type. Every other mode returns silently, so
     * the caller's callback never fires.
     */
    public static<T> void getCMSToken(HumarashopHttpResponse inHumaraShopHttpResponse, String inId, String inType, int jsonMockType, Class<T> inResponsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new NewTokenCMSApi<>(inId, inType),
                    inHumaraShopHttpResponse, inResponsePojoType);
        }
    }
    public static<T> void getCities(HumarashopHttpResponse inHumaraShopHttpResponse, int jsonMockType,
            Class<T> inResponsePojoType) {
        performHttpCall(new GetCitiesApi<T>(),
                inHumaraShopHttpResponse, inResponsePojoType);
    }
    /**
     * The city id is the only input to the request, and the mode argument has no effect: the
     * request is sent in every case.
     */
    public static<T> void getAreasAndStores(HumarashopHttpResponse inHumaraShopHttpResponse,
            String inCityId, int jsonMockType, Class<T> inResponsePojoType) {
        performHttpCall(new GetAreasAndStoresApi<T>(inCityId),
                inHumaraShopHttpResponse, inResponsePojoType);
    }
    /**
     * The mock case is tested first: 1 answers with a HumaraShopSubscription, 0 sends
     * EmailSubscriptionApi with the address, and other values do nothing. The request object is
     * built without a type argument.
     */
    public static<T> void setEmailSubscription(HumarashopHttpResponse inHumaraShopHttpResponse,
            int jsonMockType, String inEmailId, Class<T> inResponsePojoType) {
        if (jsonMockType == 1) {
            MockPojo<HumaraShopSubscription> mockPojo = new MockPojo<>(HumaraShopSubscription.class);
            inHumaraShopHttpResponse.onResponse(mockPojo.getSubscription());
        } else if (jsonMockType == 0) {
            performHttpCall(new EmailSubscriptionApi(inEmailId),
                    inHumaraShopHttpResponse, inResponsePojoType);
        }
    }

    /**
     * The requested banner count is passed into PromotionalBannerApi. Mock mode returns a
     * PromotionalBannerModel no matter what count was asked for.
     */
    public static<T> void getPromotionalBanners(HumarashopHttpResponse inHumaraShopHttpResponse,
            int jsonMockType, int inNumberOfPromotionBanners, Class<T> inResponsePojoType) {
        if (jsonMockType == 1) {
            MockPojo<PromotionalBannerModel> mockPojo = new MockPojo<>(PromotionalBannerModel.class);
            inHumaraShopHttpResponse.onResponse(mockPojo.getPromotionalBanner());
        } else if (jsonMockType == 0) {
            performHttpCall(new PromotionalBannerApi<>(inNumberOfPromotionBanners),
                    inHumaraShopHttpResponse, inResponsePojoType);
        }
    }
    /**
     * Only mode 0 sends. The user id goes into HybrisGuestTokenApi, whose response class is chosen
     * by the caller.
     */
    public static<T> void guestLoginToken(HumarashopHttpResponse inHumaraShopHttpResponse, String inGuestTokenForUserId,
            int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new HybrisGuestTokenApi(inGuestTokenForUserId),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }

    public static<T> void getStoreInfoHybrisApi(HumarashopHttpResponse inHumaraShopHttpResponse, String inStoreId,
            int jsonMockType, Class<T> responsePojoType) {
        performHttpCall(new StoreInfoHybrisApi<T>(inStoreId),
                inHumaraShopHttpResponse, responsePojoType);
    }
    /**
     * refreshUserProfileInfo is forwarded to the request. Any mode other than 0 returns MockPojo's
     * HybrisUserProfileInfoModel.
     */
    public static<T> void getHybrisUserProfileInfo(HumarashopHttpResponse inHumaraShopHttpResponse
            , boolean refreshUserProfileInfo, int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new HybrisUserProfileInfo<T>(refreshUserProfileInfo),
                    inHumaraShopHttpResponse, responsePojoType);
        } else {
            MockPojo<HybrisUserProfileInfoModel> mockPojo =
                    new MockPojo<>(HybrisUserProfileInfoModel.class);
            inHumaraShopHttpResponse.onResponse(mockPojo.getHybrisProfileInfo());
        }
    }

    /**
     * The three address operations that follow each send only in mode 0 and have no mock branch,
     * so any other mode leaves the caller without a response. Deletion needs only the address id.
     */
    public static<T> void deleteAddressHybris
            (HumarashopHttpResponse inHumaraShopHttpResponse, String inAddressToBeDeletedId,
                    int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new DeleteAddressApi<T>(inAddressToBeDeletedId),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }

    /**
     * The whole NewAddressModel is passed, so its id must identify the stored address being
     * changed.
     */
    public static<T> void editAddressHybris
            (HumarashopHttpResponse inHumaraShopHttpResponse, NewAddressModel inAddressToBeEdited,
                    int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new EditAddressApi<T>(inAddressToBeEdited),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }

    /**
     * A new address is sent as a NewAddressModel, in mode 0 only.
     */
    public static<T> void addAddressHybris
            (HumarashopHttpResponse inHumaraShopHttpResponse, NewAddressModel inAddressToBeAdded,
                    int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new AddAddressApi<T>(inAddressToBeAdded),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }

    /**
     * Takes no cart or item argument; DeleteAllCartItemApi itself decides which cart is emptied.
     */
    public static<T> void deleteAllToCartApi(HumarashopHttpResponse inHumaraShopHttpResponse,
            int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new deleteAllCartItemApi<T>(), inHumaraShopHttpResponse, responsePojoType);
        }
    }

    /**
     * The AddAllToCartModel is forwarded unchanged as one request, not as one request per item.
     */
    public static<T> void addAllToCartApi(HumarashopHttpResponse inHumaraShopHttpResponse,
            AddAllToCartModel inAddAllToCartModelList, int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new AddAllToCartApi<T>(inAddAllToCartModelList),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }

    /**
     * The constructor gets the slot text, flag, flexsave and hybrisStoreId, in that order. In the
     * signature responsePojoType sits between flexsave and hybrisStoreId, so both String arguments
     * must be placed carefully.
     */
    public static<T> void setDeliverySlotHybrisApi(
            HumarashopHttpResponse inHumaraShopHttpResponse, int jsonMockType,
            String inHybrisSetDeliverySlotText, boolean flag,
            String flexsave, Class<T> responsePojoType, String hybrisStoreId) {
        if (jsonMockType == 0) {
            performHttpCall(
                    new SetDeliverySlotHybrisApi<>(inHybrisSetDeliverySlotText,
                            flag, flexsave, hybrisStoreId),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }
    /**
     * Takes no payment argument: SetPaymentModeHybrisApi is built with no parameters and is sent
     * only in mode 0.
     */
    public static<T> void setPaymentModeHybrisApi
            (HumarashopHttpResponse inHumaraShopHttpResponse,
                    int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new SetPaymentModeHybrisApi(),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }

    /**
     * The address id chosen for delivery is the only input, and the request is sent in mode 0
     * only.
     */
    public static<T> void setDeliveryAddressHybrisApi(HumarashopHttpResponse inHumaraShopHttpResponse,
            int jsonMockType, String inDeliveryAddressId, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new SetDeliveryAddressHybrisApi(inDeliveryAddressId),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }

    /**
     * The delivery mode id is forwarded as is, in mode 0 only.
     */
    public static<T> void setDeliveryModeHybrisApi(HumarashopHttpResponse inHumaraShopHttpResponse,
            int jsonMockType, String inDeliveryModeId, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(
                    new SetDeliveryModeHybrisApi(inDeliveryModeId),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }

    /**
     * There is no mock path for creating an anonymous cart, so only mode 0 produces a callback.
     */
    public static<T> void createCartAnonymousHybris(HumarashopHttpResponse inHumaraShopHttpResponse,
            int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new CreateCartAnonymousHybrisApi(),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }
    /**
     * Any non-zero mode returns MockPojo's HybrisCartModel, the same mock cart used by the other
     * cart methods.
     */
    public static<T> void getCartAnonymousHybris(HumarashopHttpResponse inHumaraShopHttpResponse,
            int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new GetCartAnonymousHybrisApi(),
                    inHumaraShopHttpResponse, responsePojoType);
        } else {
            MockPojo<HybrisCartModel> mockPojo = new MockPojo<>(HybrisCartModel.class);
            inHumaraShopHttpResponse.onResponse(mockPojo.getHybrisCart());
        }
    }

    /**
     * Mock mode answers a delete with the mock cart data, so callers in that mode get a
     * HybrisCartModel back.
     */
    public static<T> void deleteCartHybris(HumarashopHttpResponse inHumaraShopHttpResponse,
            int jsonMockType, Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new DeleteCartApi<T>(),
                    inHumaraShopHttpResponse, responsePojoType);
        } else {
            MockPojo<HybrisCartModel> mockPojo = new MockPojo<>(HybrisCartModel.class);
            inHumaraShopHttpResponse.onResponse(mockPojo.getHybrisCart());
        }
    }

    /**
     * Network mode sends CreateCartApi; any non-zero mode delivers the mock HybrisCartModel
     * synchronously.
     */
    public static<T> void createCartHybris(HumarashopHttpResponse inHumaraShopHttpResponse, int jsonMockType,
            Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(new CreateCartApi<T>(),
                    inHumaraShopHttpResponse, responsePojoType);
        } else {
            MockPojo<HybrisCartModel> mockPojo = new MockPojo<>(HybrisCartModel.class);
            inHumaraShopHttpResponse.onResponse(mockPojo.getHybrisCart());
        }
    }
    /**
     * The whole profile model is sent in mode 0; no mock branch exists.
     */
    public static<T> void updateHybrisUserProfileInfo(HumarashopHttpResponse inHumaraShopHttpResponse,
            int jsonMockType, HybrisUserProfileInfoModel inHybrisUserProfileInfoModel,
            Class<T> responsePojoType) {
        if (jsonMockType == 0) {
            performHttpCall(
                    new UpdateHybrisUserProfileInfo<T>(inHybrisUserProfileInfoModel),
                    inHumaraShopHttpResponse, responsePojoType);
        }
    }

    /**
     * callMode 0 sends the search; any other value returns MockPojo's global search result. The
     * constructor order is keyword, subCategoryId, sort, page, pageSize, sortAsc, filter,
     * category, which differs from the signature only in where the boolean flags sit.
     */
    public static<T> void searchGlobalProduct(HumarashopHttpResponse callReference, String keyword,
            String subCategoryId, String sort, int page, int pageSize, int callMode, boolean sortAsc,boolean filter, String category,
            Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new MJGetGlobalSearchApi<>(keyword, subCategoryId, sort, page, pageSize, sortAsc,filter,category),
                    callReference, responsePojoType);
        } else {
            MockPojo<GlobalSearchProductModel> pojoList =
                    new MockPojo<>(GlobalSearchProductModel.class);

            callReference.onResponse(pojoList.getGlobalSearchProduct());
        }
    }

		/**
		 * Adds brand and ror to the plain search. In the constructor brand and category come right
		 * after sort, and ror comes last. Any non-zero callMode returns the same mock search
		 * result.
		 */
		public static<T> void searchGlobalProductROR(HumarashopHttpResponse callReference, String keyword,
						 String subCategoryId, String sort, String brand, String category, int page, int pageSize, int callMode, boolean sortAsc,boolean filter, String ror,
												  Class<T> responsePojoType) {
				if (callMode == 0) {
						performHttpCall(new MJGetGlobalSearchRORApi<>(keyword, subCategoryId, sort, brand,category, page, pageSize, sortAsc,filter,ror),
										callReference, responsePojoType);
				} else {
						MockPojo<GlobalSearchProductModel> pojoList =
										new MockPojo<>(GlobalSearchProductModel.class);

						callReference.onResponse(pojoList.getGlobalSearchProduct());
				}
		}


    /**
     * Sends only the keyword. Any non-zero callMode answers with a SearchModel from MockPojo.
     */
    public static<T> void searchGlobalProductPopup(HumarashopHttpResponse callReference, String keyword, int callMode,
            Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new MJGetGlobalSearchPopupApi<>(keyword),
                    callReference, responsePojoType);
        } else {
            MockPojo<SearchModel> pojoList = new MockPojo<>(SearchModel.class);
            callReference.onResponse(pojoList.getSearchProduct());
        }
    }

    /**
     * All four location values travel as Strings in the order latitude, longitude, altitude,
     * accuracy. Any non-zero callMode returns mock store data typed by responsePojoType.
     */
    public static<T> void getLatLonWiseStores(HumarashopHttpResponse callReference, String lat,
            String longitude, String altitude, String accuracy, int callMode,
            Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(
                    new GetStoreListsLatLongWiseApi<T>(lat, longitude, altitude, accuracy),
                    callReference, responsePojoType);
        } else {
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.getLatLongWiseStore());
        }
    }

    /**
     * The location id is sent only when callMode is 0; no mock branch exists.
     */
    public static<T> void getAreaWiseStores(HumarashopHttpResponse callReference, String locationId,
            int callMode, Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new GetStoreListsApi<T>(locationId),
                    callReference, responsePojoType);
        }
    }

    /**
     * Requires a stored user id: when UserSession.HYB_UID is null or empty, nothing is sent and
     * the callback is never called. A caller that waits for a count must not rely on a response
     * while no user is stored.
     */
    public static<T> void getNotificationsCount(HumarashopHttpResponse callReference, int callMode,
            Class<T> responsePojoType) {
        if (callMode == 0) {
            if (UserSession.HYB_UID != null && UserSession.HYB_UID.length() > 0) {
                performHttpCall(new GetGCMNotificationCountApi<T>(), callReference, responsePojoType);
            }
        }
    }

    /**
     * The whole notification entry is passed, so the request can take whatever identifying fields
     * it needs from it.
     */
    public static<T> void deleteNotification(HumarashopHttpResponse callReference, int callMode,
            NotificationsModel.Data dataToBeDeleted, Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new DeleteNotificationApi<T>(dataToBeDeleted), callReference, responsePojoType);
        }
    }

    /**
     * Marks every notification as read in one request, with no per-item data.
     */
    public static<T> void updateAllNotificationsStatusAsRead(HumarashopHttpResponse callReference,
            int callMode, Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new UpdateAllNotificationsStatusAsReadApi<T>(),
                    callReference, responsePojoType);
        }
    }

    /**
     * Archives all notifications in one request.
     */
    public static<T> void updateAllNotificationsStatusAsArchivedApi(HumarashopHttpResponse callReference,
            int callMode, Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new UpdateAllNotificationsStatusAsArchivedApi<T>(),
                    callReference, responsePojoType);
        }
    }

    /**
     * Takes a single notification entry, unlike the bulk read call above.
     */
    public static<T> void updateNotificationsStatusAsRead(HumarashopHttpResponse callReference,
            int callMode, NotificationsModel.Data dataToBeUpdated, Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new UpdateNotificationsStatusAsReadApi<T>(dataToBeUpdated),
                    callReference, responsePojoType);
        }
    }

    /**
     * Archived notifications are requested with no arguments, in callMode 0 only.
     */
    public static<T> void getArchivedGCMNotifications(HumarashopHttpResponse callReference,
            int callMode, Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new GetArchivedGCMNotificationsApi<T>(),
                    callReference, responsePojoType);
        }
    }

    /**
     * Current notifications are requested with no arguments, in callMode 0 only.
     */
    public static<T> void getGCMNotifications(HumarashopHttpResponse callReference, int callMode,
            Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new GetGCMNotificationsApi<T>(),
                    callReference, responsePojoType);
        }
    }

    /**
     * The registration details object is forwarded unchanged; only callMode 0 sends it.
     */
    public static<T> void sendGCMRegistrationID(HumarashopHttpResponse callReference, int callMode,
            Class<T> responsePojoType, GCMRegistrationDetailsRequest registrationDetails) {
        if (callMode == 0) {
            performHttpCall(new MJGCMRegistration<T>(registrationDetails),
                    callReference, responsePojoType);
        }
    }

    /**
     * Order history takes no filter, and only mode 0 sends it.
     */
    public static<T> void getOrderHistoryHybrisApi
            (HumarashopHttpResponse callReference, int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(new OrderHistoryHybrisApi(),
                    callReference, responseClass);
        }
    }


    /**
     * Any non-zero mode delivers the mock cart synchronously instead of sending GetCartHybrisApi.
     */
    public static<T> void getHybrisCart(HumarashopHttpResponse callReference, int jsonMockType,
            Class<T> responseClass) {
        if(jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new GetCartHybrisApi<T>(),
                    callReference, responseClass);
        } else {
            MockPojo<HybrisCartModel> mockPojo = new MockPojo<>(HybrisCartModel.class);
            callReference.onResponse(mockPojo.getHybrisCart());
        }
    }

    /**
     * qty and isNeedToUpdateCart are forwarded with the product id. There is no mock branch, so a
     * non-zero mode gives no callback.
     */
    public static<T> void addProductToHybrisCart(HumarashopHttpResponse callReference,
            String productId, int qty, boolean isNeedToUpdateCart, int jsonMockType,
            Class<T> responseClass) {
        if (jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(
                    new AddProductToCartHybrisApi<T>(productId, qty, isNeedToUpdateCart),
                    callReference, responseClass);
        }
    }

    /**
     * Same inputs as adding a product, sent as UpdateCartHybrisApi, in mode 0 only.
     */
    public static<T> void updateProductToHybrisCart(HumarashopHttpResponse callReference,
            String productId, int qty, boolean isNeedToUpdateCart, int jsonMockType,
            Class<T> responseClass) {
        if (jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(
                    new UpdateCartHybrisApi<T>(productId, qty, isNeedToUpdateCart),
                    callReference, responseClass);
        }
    }

    /**
     * The anonymous-cart variant of adding a product, with the same product id, qty and flag
     * arguments.
     */
    public static<T> void addProductToHybrisAnonymousCart(HumarashopHttpResponse callReference,
            String productId, int qty, boolean isNeedToUpdateCart, int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(
                    new AddProductToAnonymousCartHybrisApi<>(productId, qty, isNeedToUpdateCart),
                    callReference, responseClass);
        }
    }

    /**
     * The user name and new password are forwarded unchanged to UpdateUserPasswordApi. Any
     * non-zero mode answers with mock data.
     */
    public static<T> void resetUserPassword(HumarashopHttpResponse callReference, int jsonMockType,
            String username, String password, Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(new UpdateUserPasswordApi<T>(username, password),
                    callReference, responseClass);
        } else {
            MockPojo<HybrisCartModel> mockPojo = new MockPojo<>(HybrisCartModel.class);
            callReference.onResponse(mockPojo.getHybrisCart());
        }
    }

    /**
     * The order status "Pending" is fixed as the first constructor argument; the caller supplies
     * the date comparison, the date and the filter string. Here mock data comes only in mode 2,
     * and mode 1 does nothing.
     */
    public static <T> void getFilteredOrderHeaderHybris(HumarashopHttpResponse callReference, String orderPlaceDateCompare, String orderPlaceDate, String filterString, int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(new FilteredOrderHeaderApi<T>("Pending", orderPlaceDateCompare,
                    orderPlaceDate, filterString),
                    callReference, responseClass);
        } else if (jsonMockType == 2) {
            MockPojo<OrderManagement> mockPojo = new MockPojo<>(OrderManagement.class);
            callReference.onResponse(mockPojo.getOrderHeaderHybris2());
        }
    }

    /**
     * The response is always parsed as DeliverySlotModel, because there is no class parameter. The
     * store id selects the slots, and mode 1 returns mock slots.
     */
    public static<T> void getHybrisDeliverySlots(HumarashopHttpResponse callReference,
            int jsonMockType, String hybrisStoreId) {
        if (jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new DeliverySlotsApi<>(hybrisStoreId),
                    callReference, DeliverySlotModel.class);
        } else if (jsonMockType == 1) {
            MockPojo<DeliverySlotModel> mockPojo = new MockPojo<>(DeliverySlotModel.class);
            callReference.onResponse(mockPojo.getDeliverySlots());
        }
    }

    /**
     * Any non-zero mode returns a DeliveryModesResponse from MockPojo.
     */
    public static<T> void getHybrisShippingAddress(HumarashopHttpResponse callReference,
            int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new GetHybrisShippingAddressApi<T>(),
                    callReference, responseClass);

        } else {
            MockPojo<DeliveryModesResponse> mockPojo = new MockPojo<>(DeliveryModesResponse.class);
            callReference.onResponse(mockPojo.getHybrisDeliveryAddress());
        }
    }

    /**
     * The same-day flag and the message string are passed to PlaceOrderHybrisApi, in mode 0 only;
     * no mock branch exists.
     */
    public static<T> void placeOrderHybrisApi(HumarashopHttpResponse callReference,
            boolean isSameDayDelivery, String messageToBeSentToMJ, int jsonMockType,
            Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(new
                            PlaceOrderHybrisApi(isSameDayDelivery, messageToBeSentToMJ),
                    callReference, responseClass);
        }
    }

    /**
     * The cart string is the only input, and the response is always parsed as
     * ExpressDeliveryModel, not as a caller-chosen class.
     */
    public static<T> void isExpressDelivery(HumarashopHttpResponse callReference,
            int jsonMockType, String cartHybris) {
        if (jsonMockType == 0) {
            performHttpCall(new ExpressDelivery<>(cartHybris),
                    callReference, ExpressDeliveryModel.class);
        }
    }

    /**
     * Has no mode check, so the logout request is sent on every call.
     */
    public static<T> void doLogoutHybrisApi(final HumarashopHttpResponse callReference,
            Class<T> responseClass) {
        performHttpCall(new HybrisLogoutApi<>(), callReference, responseClass);
    }

    /**
     * The email goes to sendOTPHybrisApi, in mode 0 only.
     */
    public static<T> void sendOTPHybris(HumarashopHttpResponse callReference,
            String userEmail, int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(new sendOTPHybrisApi<>(userEmail), callReference, responseClass);
        }
    }

    /**
     * Pin code and city code are sent in that order on every call, since there is no mode
     * argument.
     */
    public static<T> void validateZipCode(final HumarashopHttpResponse callReference,
            String pinCode, String cityCode, Class<T> responseClass) {
        performHttpCall(new validateZipCodeApi<>(pinCode, cityCode), callReference, responseClass);
    }

    /**
     * The mobile number and OTP are forwarded in that order, in mode 0 only.
     */
    public static<T> void validateOTPHybris(HumarashopHttpResponse callReference, String mobileNum,
            String otpNum, int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(new validateOTPHybrisApi<>(mobileNum, otpNum),
                    callReference, responseClass);
        }
    }

    /**
     * All five user values go to HybrisNewUserRegistrationTokenApi in the same order as the
     * parameters, on every call.
     */
    public static<T> void registerUserHybris(final HumarashopHttpResponse callReference, String uid,
            String emailId, String userName, String mobileNum, String password,
            Class<T> responseClassType) {
        performHttpCall(new HybrisNewUserRegistrationTokenApi<T>(uid, emailId,
                        userName, mobileNum, password),
                callReference, responseClassType);
    }

    /**
     * Also used by performHttpCall to renew an expired login. HybrisLoginTokenApi is excluded from
     * the expiry check there, so this request goes straight out and does not start another
     * refresh.
     */
    public static<T> void doHybrisValidation(final HumarashopHttpResponse callReference,
            String username, String password, Class<T> responseClass) {
        performHttpCall(new HybrisLoginTokenApi<>(username, password),
                callReference, responseClass);
    }

    /**
     * Mode 0 sends the mobile number and email for the check; any other mode returns a mock
     * UserProfileModel.
     */
    public static<T> void userDuplicateCheck(final HumarashopHttpResponse callReference,
            String mobileNum, String emailId, int jsonMockTypeField, Class<T> responseClassType) {
        if (jsonMockTypeField == 0) {
            HumaraShopMJServerApi.performHttpCall(
                    new HybrisUserCheckApi<>(mobileNum, emailId),
                    callReference, responseClassType);
        } else {
            MockPojo<UserProfileModel> mockPojo = new MockPojo<>(UserProfileModel.class);
            callReference.onResponse(mockPojo.getUserDetails());
        }
    }

    /**
     * The whole login request model is forwarded; there is no mode argument.
     */
    public static<T extends Object> void loginGoogleHybris(
            final HumarashopHttpResponse callReference, GoogleLoginRequestModel googleLoginUserModel,
            Class<T> responseClassType) {
        performHttpCall(
                new HybrisNewGoogleUserLoginTokenApi<T>(googleLoginUserModel),
                callReference, responseClassType);
    }

    /**
     * Id, email, mobile and country code are sent in parameter order on every call.
     */
    public static<T extends Object> void registerGoogleHybris(
            final HumarashopHttpResponse callReference, String id,
            String email, String mobile, String countryCode, Class<T> responseClassType) {
        performHttpCall(new HybrisNewGoogleUserRegistrationTokenApi<T>(id,
                email, mobile, countryCode), callReference, responseClassType);
    }

    /**
     * performHttpCall uses this to get a guest token. HybrisNewUserTokenApi is excluded from the
     * expiry check, which keeps this call from looping back into another refresh.
     */
    public static<T> void getNewUserTokenHybris(final HumarashopHttpResponse callReference,
            Class<T> responseClass) {
        performHttpCall(new HybrisNewUserTokenApi<>(), callReference, responseClass);
    }

    /**
     * Takes no arguments, and every call sends the request.
     */
    public static<T> void getOrderCancellationReasons(HumarashopHttpResponse callReference,
            Class<T> responseClass) {
        performHttpCall(new GetOrderCancellationReasonsApi<T>(),
                callReference, responseClass);
    }

    /**
     * The order code and store id identify the order. Mode 1 returns a mock
     * OrderDetailModelHybris, and other modes do nothing.
     */
    public static <T> void getOrderHeaderDetailsHybris(HumarashopHttpResponse callReference,
            String orderCode, String hybrisStoreId, int jsonMockType,
            Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(new OrderDetailApi<T>(orderCode, hybrisStoreId),
                    callReference, responseClass);
        } else if (jsonMockType == 1) {
            MockPojo<OrderDetailModelHybris> mockPojo = new MockPojo<>(OrderDetailModelHybris.class);
            callReference.onResponse(mockPojo.getOrderChildHybris());
        }
    }

    /**
     * The order code, cancellation reason code and free-text comments are sent together in mode 0
     * only.
     */
    public static<T> void cancelOrderApi(HumarashopHttpResponse callReference, String orderCode,
            String cancellationCode, String comments, int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(
                    new CancelOrderApi<>(orderCode, cancellationCode, comments),
                    callReference, responseClass);
        }
    }



    /**
     * Constructor order matches the parameters: feedback text, order id, store id, then star
     * rating, which is passed as a String.
     */
    public static<T> void sendFeedbackApi(HumarashopHttpResponse callReference,
            String cusFeedback, String feedbackOrderId, String userStoreId,
            String starRating, int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(
                    new HybrisFeedbackApi<>(cusFeedback, feedbackOrderId, userStoreId, starRating),
                    callReference, responseClass);
        }
    }

    // Hybris requests first renew an expired token (login or guest token), then send the request.
    private static synchronized <T extends Object> void performHttpCall(HumaraShopRequestApi<T> humaraShopRequestApi,
            HumarashopHttpResponse callReference, Class<T> responsePojoType) {
        // One wrapper is created per call and bound to the caller's callback. The refresh
        // callbacks below capture it, so after a token arrives the same caller still gets the
        // answer.
        final HttpAndroidVolleyMJ request = new HttpAndroidVolleyMJ<T>(callReference);
        // Final locals that the anonymous refresh callbacks can capture.
        final HumaraShopRequestApi<T> tempRequest = humaraShopRequestApi;
        final Class<T> tempresponsePojoType = responsePojoType;
        // Cleared on each entry so that a true value left by an earlier refresh callback cannot
        // stop this request from being sent at the end.
        sessionRefreshed = false;
        // The two token requests are exempt because performHttpCall sends them itself during a
        // refresh; checking their expiry would start another refresh instead of sending them.
        if ((tempRequest.isHybrisApi) && !(tempRequest instanceof HybrisNewUserTokenApi)
                && !(tempRequest instanceof HybrisLoginTokenApi)) {

            long currentDateTime = System.currentTimeMillis();
            // Integer division turns milliseconds into the units in which the token start time and
            // lifetime are stored.
            currentDateTime = currentDateTime / CommonService.SESSION_TIMEOUT_DIVIDER;
            // Expired once the elapsed units reach the lifetime. Example: with start time 100 and
            // lifetime 3600, a current value of 3700 gives 3600 elapsed, which counts as expired,
            // while 3699 gives 3599, which does not.
            boolean isSessionExpired = UserSession.HYB_TOKEN_EXP <= (currentDateTime - UserSession.HYB_TOKEN_START_TIME);
            if (isSessionExpired) {
                Log.v("Session Time", "Session Time:" + (currentDateTime - UserSession.HYB_TOKEN_START_TIME));

                // A stored non-blank user id leads to a re-login; without one, the else branch
                // requests a guest token.
                if (UserSession.HYB_UID != null
                        && !UserSession.HYB_UID.trim().isEmpty()) {
                    // A re-login needs the stored password. When it is null or equals
                    // AppConstant.DEFAULT_GMAIL_PASSWORD, no login is attempted and the else
                    // branch clears the session instead.
                    if (UserSession.HYB_PWD != null
                            && !UserSession.HYB_PWD.equals(AppConstant.DEFAULT_GMAIL_PASSWORD)) {
                        // The stored id and password are sent as a login. Because
                        // HybrisLoginTokenApi is exempt from the expiry check, this nested
                        // performHttpCall goes straight to makeHttpConnection.
                        doHybrisValidation(new HumarashopHttpResponseAdapter() {
                            @Override
                            public void onResponse(Object response) {
                                // The pending request is sent with the new token only when the
                                // response is a LoginToken with a non-null access_token. Any other
                                // response stores no credentials; the session is cleared and the
                                // request is still sent, so the caller gets an answer.
                                if (response instanceof LoginToken) {
                                    LoginToken mTokenObj = (LoginToken) response;
                                    if ((mTokenObj != null) && mTokenObj.access_token != null) {
                                        // The new token is stored together with the same id and
                                        // password before the pending request is sent.
                                        CommonService.setCredential(AppController.getInstance(),
                                                mTokenObj, UserSession.HYB_UID,
                                                UserSession.HYB_PWD);
                                        sessionRefreshed = true;
                                        request.makeHttpConnection(tempRequest,
                                                tempresponsePojoType, gson);
                                        // Returns so that the session-clearing steps after this
                                        // block run only when no usable token came back.
                                        return;
                                    }
                                }
                                new UserSessionManager(AppController.getInstance())
                                        .clearSessionValuesV2(false);
                                CommonToastMsg.showLongToast(AppController.getInstance(),
                                        "Your session has been expired/ Please re-login");
                                request.makeHttpConnection(tempRequest,
                                        tempresponsePojoType, gson);
                            }

                            @Override
                            public void onError(String message, String errorCode, int statusCode) {
                                // A refused re-login has already cleared the session; the pending
                                // request is still sent, so the caller gets an answer.
                                request.makeHttpConnection(tempRequest, tempresponsePojoType, gson);
                            }
                        }, UserSession.HYB_UID, UserSession.HYB_PWD, LoginToken.class);
                        // The token answer arrives later: the request goes out from the callback
                        // above, with the new token, not now with the expired one.
                        return;
                    } else {
                        // No re-login is possible here. After the session is cleared and the toast
                        // is shown, control falls through and the pending request is sent right
                        // away from the end of the method.
                        final UserSessionManager userSessionManager = new
                                UserSessionManager(AppController.getInstance());
                        userSessionManager.clearSessionValuesV2(false);
                        CommonToastMsg.showLongToast(AppController.getInstance(),
                                "Your session has been expired/ Please re-login");
                    }
                } else {
                    getNewUserTokenHybris(new HumarashopHttpResponse() {
                        @Override
                        public void onResponse(Object response) {
                            if (response instanceof NewUserToken) {
                                NewUserToken newUserToken = (NewUserToken) response;
                                // access_token, token_type and expires_in are stored only when
                                // access_token is non-null. Either way, a NewUserToken response
                                // sets the flag and sends the pending request.
                                if ((newUserToken != null)
                                        && newUserToken.access_token != null) {
                                    CommonService.
                                            setTokenCredential(AppController.getInstance(),
                                                    newUserToken.access_token,
                                                    newUserToken.token_type,
                                                    newUserToken.expires_in);
                                }
                                sessionRefreshed = true;
                                request.makeHttpConnection(tempRequest, tempresponsePojoType, gson);
                            }
                        }

                        @Override
                        public void onError(String message, String errorCode, int requestId) {
                            // the pending request is still sent, so the caller gets an answer
                            request.makeHttpConnection(tempRequest, tempresponsePojoType, gson);
                        }

                    }, NewUserToken.class);
                    // As above: the request waits for the new guest token.
                    return;
                }
            }
        }

        // Reached when no refresh was started. On the session-cleared path the flag stays false, so
        // the request is still sent from here.
        if (!sessionRefreshed) {
            request.makeHttpConnection(tempRequest, tempresponsePojoType, gson);
        }

    }

    /**
     * Analytics events also pass through performHttpCall, so they are subject to its session check
     * whenever their request object is flagged isHybrisApi.
     */
    public static<T extends Object> void sendGATrackEvent(HumarashopHttpResponse callReference,
            String eventType, String label, String category, String action, String id,
            String name, String list,
            String brand, String variant, String value, Class<T> responsePojoType) {
        // Logs the label before sending, to check the product title that goes into the event.
        Log.v("ProductTitleCheck", "ProductTitleCheck::" + label);
        performHttpCall(
                new GASendTrackEvent<>
                        (eventType, label, category, action, id, name, list,
                                brand, variant, value), callReference, responsePojoType);
    }

    /**
     * The page-view values, old price and price included, are passed as Strings in parameter
     * order.
     */
    public static<T extends Object> void sendGAProductPageView(HumarashopHttpResponse callReference,
            String categoryName, String departmentName, String dimension9, String id, String name,
            String oldPrice, String price, Class<T> responsePojoType) {
        performHttpCall(
                new GASendProductDetailsPageView<>(categoryName, departmentName,
                        dimension9, id, name, oldPrice, price), callReference, responsePojoType);
    }

    /**
     * The item arrays are handed over as given; their lengths are not compared here. The delivery
     * amount and item prices travel as doubles.
     */
    public static<T extends Object> void sendTransactionEvent(HumarashopHttpResponse callReference,
            String affiliation, double DeliveryAmount, String currencyCode,
            String finalCheckoutEvent, String[] itemCategoryName,
            String[] itemDepartmentName, String[] itemDimension9, String[] itemId,
            int[] itemQty, String[] itemName, double[] itemPrice,
            Class<T> responsePojoType) {
        performHttpCall(new GASendTransactionEvent<>
                (affiliation, DeliveryAmount, currencyCode,
                        finalCheckoutEvent, itemCategoryName, itemDepartmentName, itemDimension9,
                        itemId, itemQty, itemName, itemPrice), callReference, responsePojoType);
    }

    /**
     * Mode 0 sends the filter as OfferZoneApi; mode 1 returns the offer-zone mock data typed by
     * the response class.
     */
    public static <T extends Object> void getHybrisOfferZone(HumarashopHttpResponse callReference,
            CatalogFilter filterRequest, int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new OfferZoneApi<T>(filterRequest),
                    callReference, responseClass);
        } else if (jsonMockType == 1) {
            MockPojo<T> mockPojo = new MockPojo<>(responseClass);
            callReference.onResponse(mockPojo.getMJOfferZones());
        }
    }
    /**
     * Has no mode check: the configuration request is sent on every call.
     */
    public static <T extends Object> void getConfigDetails(HumarashopHttpResponse callReference,
            int jsonMockTypeField, Class<T> responseClass) {
        performHttpCall(new GetConfigsApi<T>(),
                callReference, responseClass);
    }

    /**
     * The codes arrive as one comma-separated String and are passed on unchanged, in mode 0 only.
     */
    public static<T extends Object> void getOverlaysDetails(HumarashopHttpResponse callReference,
            String csvCodesSeperatedWithComma, int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            performHttpCall(new MoodOverlaysDetailsApi<T>(csvCodesSeperatedWithComma),
                    callReference, responseClass);
        }
    }

    /**
     * The user id and store id are sent in that order when callMode is 0; any other value returns
     * a mock UserProfileModel.
     */
    public static <T extends Object> void getUserAndStoresProfile(HumarashopHttpResponse callReference,
            String hybrisUserId, String mjStoreId, int callMode, Class<T> responsePojoType) {
        if (callMode == 0) {
            performHttpCall(new HybrisUserStoreInfoApi<T>(hybrisUserId, mjStoreId),
                    callReference, responsePojoType);
        } else {
            MockPojo<UserProfileModel> pojo =
                    new MockPojo<>(UserProfileModel.class);
            callReference.onResponse(pojo.getUserDetails());
        }
    }

    /**
     * The anonymous-cart update takes the same product id, qty and flag as the signed-in update,
     * and is sent in mode 0 only.
     */
    public static <T extends Object>void updateProductToHybrisAnonymousCart(HumarashopHttpResponse callReference, String productId, int qty,
            boolean isNeedToUpdateCart,int jsonMockType, Class<T> responseClass) {
        if (jsonMockType == 0) {
            HumaraShopMJServerApi.performHttpCall(new UpdateAnonymousCartHybrisApi<T>(productId, qty,isNeedToUpdateCart), callReference, responseClass);
        }
    }

    /**
     * callMode 1 returns mock feedback orders typed by responsePojoType, and values other than 0
     * and 1 do nothing.
     */
    public static <T extends Object> void getHybrisFeedbackOrders(HumarashopHttpResponse callReference, int callMode,
            Class<T> responsePojoType) {
        if (callMode == 0) {
            HumaraShopMJServerApi.performHttpCall(new HybrisRequestOrderFeedBackApi<T>(),
                    callReference, responsePojoType);
        } else if (callMode == 1) {
            MockPojo<T> mockPojo = new MockPojo<>(responsePojoType);
            callReference.onResponse(mockPojo.gerFeedbackOrders());
        }
    }

    /**
     * The coupon list request has no arguments and no mode, so every call sends it.
     */
    public static <T extends Object> void getOrderLevelCouponList(HumarashopHttpResponse callReference,
            Class<T> responseClass) {
        performHttpCall(new OrderLevelCouponListApi<T>(),
                callReference, responseClass);
    }

    /**
     * The coupon id and the applyOrderDiscount flag go to ApplyCouponHybrisApi, in mode 0 only.
     */
    public static <T> void applyCouponHybrisApi(HumarashopHttpResponse callReference,
            int jsonMockTypeField, String couponId, Class<T> responseClass,
            boolean applyOrderDiscount) {
        if (jsonMockTypeField == 0) {
            HumaraShopMJServerApi.performHttpCall(new ApplyCouponHybrisApi(couponId, applyOrderDiscount),
                    callReference, responseClass);
        }
    }

    /**
     * Only the coupon id is needed to remove a coupon, and the request is sent in mode 0 only.
     */
    public static <T> void deleteCouponHybrisApi(HumarashopHttpResponse callReference,
            int jsonMockTypeField, String couponId, Class<T> responseClass) {
        if (jsonMockTypeField == 0) {
            HumaraShopMJServerApi.performHttpCall(new DeleteCouponHybrisApi<T>(couponId),
                    callReference, responseClass);
        }
    }

    /**
     * The earlier cart's id is passed so the request can merge that cart; it is sent in mode 0
     * only.
     */
    public static <T> void mergeCartHybrisApi(HumarashopHttpResponse callReference,
            int jsonMockTypeField, String oldCartID, Class<T> responseClass) {
        if (jsonMockTypeField == 0) {
          HumaraShopMJServerApi.performHttpCall(new MergeCartApi<T>(oldCartID),
                    callReference, responseClass);
        }
    }
}
