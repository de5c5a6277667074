/*
 * Sends shop analytics to Google Analytics trackers and Firebase: plain events, screen views,
 * enhanced-ecommerce product hits, checkout steps and timings. Every method is static and works
 * through the shared HumarashopGoogleAnalytics singleton held in gInstance, except the store hit,
 * which gets its tracker from GoogleAnalyticsApp. Hits that carry product data first pass ids,
 * names, brands and categories through getAnonymizeProduct, which replaces them all with one
 * constant for ids starting with configured prefixes. When AppConfig.isLegalGAUpdateEnabled is
 * set, product page views and cart track events are handed to HumaraShopMJServerApi instead of
 * being built on the device.
 */
package com.telbevan.humarashop.mobile.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.telbevan.humarashop.anaylitics.AnonymizeProduct;
import com.telbevan.humarashop.anaylitics.HumarashopGoogleAnalytics;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.GoogleAnalyticsApp;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.CartProductsModel;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;

import java.util.Map;

public class HshopGoogleAnalytics {

    /**
     * Prepended to many of the strings sent below (categories, actions, labels, screen names), so
     * changing it changes every reported value at once.
     */
    private static String TAG = "";
    /**
     * Resolved once, when the class loads. Methods that check it for null do nothing if the
     * singleton was absent then, while some later methods call
     * HumarashopGoogleAnalytics.getInstance() again instead.
     */
    private static HumarashopGoogleAnalytics gInstance = HumarashopGoogleAnalytics.getInstance();

    /**
     * Category, action and label texts that callers pass into the send methods. Labels ending in
     * ": " or " - " are meant to have a value appended, e.g. labelAddToCart + "P1" gives "Add to
     * Cart : P1". They are not final, so any code can reassign them.
     */
    public static String actionAppTrayNotificationClicked = "Notification clicked from app notification tray";
    public static String labelAppTrayNotificationClicked = "Notification clicked from app notification tray : ";

    public static String actionGCMNotification = "GCM Notification";
    public static String labelGCMNotification = "GCM Notification";

    public static String actionClick = "Click";
    public static String actionAddToCart = "Add to Cart";
    public static String labelAddToCart = "Add to Cart : ";
    public static String actionRemoveFromCart = "Cart Removed";
    public static String labelRemoveFromCart = "Cart Remove : ";
    public static String labelContinueShopping = "Continue Shopping";
    public static String actionViewProductDetails = "Viewing Product Detail";
    public static String labelViewProductDetails = "Product : ";

    public static String labelSendTransactionDetails = "Transaction Report";
    public static String actionStoreLocation = "Store Location";
    public static String labelBrandLogo = "Brand Logo";

    public static String actionNavication = "Navigation";
    public static String actionProductClick = "Product Click";

    public static String actionLabelCartInitiated = "Cart Initiated";
    public static String actionLabelCartDrop = "Cart Abandoment";
    public static String actionLabelCheckOutContinue = "Continue Checkout";
    public static String actionAreaSelection = "City Area store Selection";

    public static String actionOrderCancellation = "Order_Cancel";
    public static String categoryFeedback = "Feedback";
    public static String feedbackrating = "Feedback Rating";
    public static String categorySignUp = "Sign Up";
    public static String categorySignIn = "Sign In";
    public static String categoryProductClick = "productClick";
    public static String categoryOther = "Other";
    public static String actionReorder = "Reorder";
    public static String actionPromotion = "Promotion";
    public static String actionLabelNewsLettersSubscriptions = "Newsletters Subscription";
    public static String categoryCoupon = "Coupon";
    public static String categoryLocation = "Location";
    public static String categoryCategory = "Category";
    public static String actionDeepLink = "Deep link";
    public static String labelDeepLink = "Deep link - ";
    public static String categoryShopping = "Shopping";
    public static String categoryFooter  ="Side Menu";
    public static String categoryFooter2 = "Filter";


    public static String categoryGoogleSignIn = "Google + Sign In";
    public static String categoryGoogleSignUp = "Google + Sign Up";
    public static String actionGeoLocation="Geolocation Clicked";
    /**
     * This label and labelGeoLocationPost are built to wrap two values. For example, pre + "12.9"
     * + post + "77.6" reads "Geolocation clicked - Lattitude : 12.9 Longitude : 77.6".
     */
    public static String labelGeoLocationPre ="Geolocation clicked - Lattitude : ";
    public static String labelGeoLocationPost=" Longitude : ";
    public static String labelAreaSelectionPost = " and City id : ";
    public static String labelCityAreaSelection = "City / Area Selected - ";
    public static String actionDateSelected ="Delivery Date Selected";
    public static String labelDateSelected ="Slot Date : ";
    public static String actionTimeSelected ="Delivery Time Selected";
    public static String labelTimeSelected ="Slot Time : ";
    public static String actionCheckoutOptions="Checkout_Option";

    public static String APPLY = "Apply";
    public static String SUBMIT = "Submit";
    public static String REMOVE = "Remove";

    public static String actionDeliveryMode = "Delivery Mode";


    public static String categoryCheckout = "Checkout";
    public static String labelCheckout = "Checkout";

    public static String labelGCMNotificationForgraound = "Notification Arrived in foreground";
    public static String labelGCMNotificationBackground = "Notification Arrived in background";

    public static String categorySubscription = "Subsciption";

    public static String categoryShipping = "Shipping";

    public static String categoryCustom = "Custom";
    public static String actionContinue = "Continue";

    public static String categoryGCMNotification = "GCM Notification";


    /**
     * Sends a Google Analytics event hit.
     */
    public static void sendEvent(String category, String action, String labelRes, Context context) {
        // Each missing input drops the hit silently instead of throwing, so a bad call loses only
        // that one event.
        if (gInstance == null)
            return;
        // There is no default for a missing string: any null among category, action or label means
        // nothing is sent.
        if (category == null || action == null || labelRes == null)
            return;
        if (context == null) {
            // A null context falls back to the application instance. Only if that is also null
            // does the method give up.
            context = AppController.getInstance();
        }
        if (context == null) {
            return;
        }

        // The tracker is looked up with the application context rather than the caller's context.
        // Only the category gets the TAG prefix here, not the action or label.
        Tracker mTracker = gInstance.get(HumarashopGoogleAnalytics.Target.APP, context.getApplicationContext());
        if (mTracker == null) return;
        // Build and send an Event.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(TAG + category)
                .setAction(action)
                .setLabel(labelRes)
                .build());
    }


    /**
     * Does the same null-context fallback as sendEvent, then delegates. The screen name is passed
     * without the TAG prefix.
     */
    public static void trackScreenView(String screenName, Context context) {
        if (gInstance == null)
            return;
        if (context == null) {
            context = AppController.getInstance();
        }
        if (context == null) {
            return;
        }
        gInstance.trackScreenView(screenName, context);
    }

    /**
     * Google specific, used for event action tracking.
     */
    public static void trackEvent(String category, String action, String label, Context context) {
        // Prefixing happens before any check, and Java string concatenation turns a null argument
        // into the text "null". So, unlike sendEvent, null strings are reported rather than
        // rejected. The context is passed on without a null fallback.
        category = TAG + category;
        action = TAG + action;
        label = TAG + label;
        if (gInstance == null)
            return;
        gInstance.trackEvent(category, action, label, context);
    }

    /**
     * Reports a product detail view. The masked values from getAnonymizeProduct are used on both
     * the server path and the on-device path.
     */
    public static void sendIndividualProduct(String productID, String productName, String categroyName, String brand, String price,
                                             String actionListName, Context mContext) {

        // The category is passed only as the top level, with name and subcategory null. The
        // hierarchy therefore becomes categroyName, or "NA" when that is null, unless the id is
        // masked.
        AnonymizeProduct anonymizeProduct = HshopGoogleAnalytics.getAnonymizeProduct(productID, productName, brand, categroyName,
                null, null);


        productID = anonymizeProduct.hsid;
        productName = anonymizeProduct.productName;
        brand = anonymizeProduct.brand;

        categroyName = anonymizeProduct.hierarchy;
        // In this mode the server builds the hit, with the fixed action "detail". Both callbacks
        // are empty, so the outcome is ignored, and any exception thrown while issuing the request
        // is only printed.
        if (AppConfig.isLegalGAUpdateEnabled) {
            try {
                HumaraShopMJServerApi.sendGAProductPageView(new HumarashopHttpResponse<HumaraShopResponseModel>() {


                    @Override
                    public void onResponse(HumaraShopResponseModel response) {

                    }

                    @Override
                    public void onError(String title, String description, int statusCode) {

                    }

                }, productID, productName, categroyName, brand, price, "detail", actionListName, HumaraShopResponseModel.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            // An empty list name is kept as is; any other list name gets the TAG prefix.
            actionListName = ((actionListName.equalsIgnoreCase("")) ? actionListName : (TAG + actionListName));

            Product prod = new Product();

            // The price string is carried in the variant field, not in the numeric price field.
            prod.setId(productID).setName(productName).setCategory(categroyName).setBrand(brand).setVariant(price);

            ProductAction prodactionClick = new ProductAction(ProductAction.ACTION_DETAIL);

            // The same Product goes in both as an impression in the named list and as the subject
            // of the detail action.
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addImpression(prod, actionListName)
                    .addProduct(prod)
                    .setProductAction(prodactionClick);

            Tracker tracker = HumarashopGoogleAnalytics.getInstance().get(HumarashopGoogleAnalytics.Target.APP, mContext.getApplicationContext());
            // setScreenName stays on the shared tracker, so later hits from it also carry "Product
            // Info" until another method sets a new name.
            tracker.setScreenName("Product Info");
            tracker.send(builder.build());
        }
    }

    /**
     * Records a cart-related product action. In server mode it forwards the raw arguments and
     * posts a Firebase event; otherwise it builds the Google Analytics hits on the device and also
     * posts to Firebase.
     */
    public static void sendTrackEvent(String id, String productName, String productInfo, String price,
                                      String prodactionClickStr, String actionListName,
                                      String screenName, String category,
                                      String action, String prefLabel, String brand,
                                      String category_id, String category_name, String sub_category_id,
                                      String product_price, String product_quantity,
                                      int position, Context mContext) {

        if (gInstance == null)
            return;

        if (mContext == null) {
            mContext = AppController.getInstance();
        }
        if (mContext == null) {
            return;
        }
        // In this branch the Firebase label is built from the unmasked arguments. Only the server
        // request receives the caller's action, list, screen and category strings.
        if (AppConfig.isLegalGAUpdateEnabled) {
            try {
                HumaraShopMJServerApi.sendGATrackEvent(new HumarashopHttpResponse<HumaraShopResponseModel>() {


                    @Override
                    public void onResponse(HumaraShopResponseModel response) {

                    }

                    @Override
                    public void onError(String title, String description, int statusCode) {

                    }

                }, id, productName, productInfo, price, prodactionClickStr, actionListName, screenName, category, action,
                        prefLabel, HumaraShopResponseModel.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Bundle params = new Bundle();
            // Worked example: action "add", id "P1", name "Soap", category_id "10", category_name
            // "Bath", no sub_category_id, brand "B", price "20". The key grows "add:P1;Soap", then
            // "add:P1;Soap-10", then "add:P1;Soap-10-/Bath", and finally
            // "add:P1;Soap-10-/Bath;B;20".
            String addToCartKey = prodactionClickStr + ":" + id + ";" + productName;
            if (category_id != null && !category_id.isEmpty())
                addToCartKey = addToCartKey + "-" + category_id;
            if (category_name != null && !category_name.isEmpty())
                addToCartKey = addToCartKey + "-" + "/" + category_name;
            if (sub_category_id != null && !sub_category_id.isEmpty())
                addToCartKey = addToCartKey + "-" + "/" + sub_category_id;

            addToCartKey = addToCartKey + ";" + brand + ";" + price;
            params.putString("action", prodactionClickStr);
            params.putString("label", addToCartKey);
            FirebaseAnalyticsApp.getInstance(mContext).postEvent("cart_update", params);

        } else {

            // All three category levels are passed here. The hierarchy takes sub_category_id
            // first, then category_name, then category_id, then "NA".
            AnonymizeProduct anonymizeProduct = HshopGoogleAnalytics.getAnonymizeProduct(id, productName, brand, category_id,
                    category_name, sub_category_id);


            id = anonymizeProduct.hsid;
            productName = anonymizeProduct.productName;
            brand = anonymizeProduct.brand;

            String hierarchy = anonymizeProduct.hierarchy;
            String eventActionName = TAG + (action);
            // With prefLabel "Add to Cart : " and the values above, the label is TAG followed by
            // "Add to Cart : P1;Soap;Bath;B;20". Masked products show the constant in every field.
            String labelMessage = TAG + prefLabel + id + ";" + productName + ";" + hierarchy + ";" + brand + ";" + price;
            String eventScreenName = TAG + (screenName);
            String eventCategeory = TAG + category;
            // These stay 0 when the text is not a number, so the hit is still sent with a zero
            // price or quantity.
            double priceval = 0;
            int quantity = 0;
            try {
                priceval = Double.parseDouble(product_price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                quantity = Integer.parseInt(product_quantity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            // The Firebase event in this branch uses the prefixed action and the masked,
            // semicolon-joined label. Its label shape therefore differs from the server-mode key
            // above.
            Bundle params = new Bundle();
            params.putString("action", eventActionName);
            params.putString("label", labelMessage);
            FirebaseAnalyticsApp.getInstance(mContext).postEvent("cart_update", params);

            Log.v("anonymizeProduct::", "anonymizeProduct::" + id + " : " + productName + " : " + brand + " : " + hierarchy);
            Log.v("anonymizeProduct::", "anonymizeProduct::" + product_price + " : " + product_quantity + " : " + position);

            if (gInstance != null) {

                Product prod = new Product()
                        .setId(id)
                        .setName(productName)
                        .setBrand(brand)
                        .setCategory(hierarchy)
                        .setPrice(priceval)
                        .setQuantity(quantity)
                        .setPosition(position);

                // The caller's string names the ecommerce action, for example
                // ProductAction.ACTION_ADD. The event screen name doubles as the impression list
                // name.
                ProductAction prodactionClick = new ProductAction(prodactionClickStr);
                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                        .addImpression(prod, eventScreenName)
                        .addProduct(prod)
                        .setProductAction(prodactionClick);

                // The caller's context is passed directly here, not its application context, and
                // the returned tracker is used without a null check.
                Tracker tracker = gInstance.get(HumarashopGoogleAnalytics.Target.APP, mContext);
                tracker.setScreenName(eventScreenName);
                tracker.send(builder.build());

                // After the ecommerce screen view, a separate event hit carries the same category,
                // action and label.
                gInstance.trackEvent(eventCategeory, eventActionName, labelMessage, mContext);
            }
        }
    }

    /**
     * setCampaignParamsFromUrl reads the campaign parameters from the given URL string, and a
     * screen view hit carries them to the tracker.
     */
    public static void setUTMData(String category, Context mContext, String campaign) {
        gInstance.get(HumarashopGoogleAnalytics.Target.APP, mContext)
                .send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(campaign).build());
    }


    /**
     * Reports a store pick as a product hit. The screen name is taken from category and the event
     * category from screenName, the opposite of the parameter names.
     */
    public static void sendTrackEventShowStores(String storeName, String storeID, String nextAction, String category,
                                                String screenName, String action, String prefLabel, Context context) {
        String eventActionName = TAG + (action);
        String labelMessage = TAG + prefLabel;
        String screenviewname = TAG + (category);
        String eventCategeory = TAG + screenName;

        if (gInstance != null) {
            // Two Product objects with the same values are built: one for the impression in the
            // fixed "Area and city location screen" list, the other for the product action.
            Product prod = new Product().setName(storeName).setId(storeID);
            Product prod2 = new Product().setName(storeName).setId(storeID);
            ProductAction prodactionClick = new ProductAction(nextAction);
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addImpression(prod, "Area and city location screen")
                    .addProduct(prod2)
                    .setProductAction(prodactionClick);

            // This tracker comes from GoogleAnalyticsApp, not gInstance. If it is null the screen
            // view is skipped, but the event below is still sent.
            Tracker tracker = GoogleAnalyticsApp.getInstance().get(GoogleAnalyticsApp.Target.APP);
            if (tracker != null) {
                tracker.setScreenName(screenviewname);
                tracker.send(builder.build());
            }
            gInstance.trackEvent(eventCategeory, eventActionName, labelMessage, context);
        }
    }

    /**
     * Reports a search. The parameters are remapped: label becomes the event action, actionName
     * the event category, and category and action become product action names.
     */
    public static void sendTrackEventSearch(String query, String category, String action, String screenName,
                                            String actionName, String label, String prefLabel, Context context) {
        // For example, prefLabel "Search : " and query "rice" give "Search : rice". An empty or
        // null query leaves prefLabel unchanged.
        if (query != null && query.length() > 0) {
            prefLabel = prefLabel + query;
        }
        String labelMessage = TAG + prefLabel;
        String actionEvent = TAG + label;
        String screenviewname = TAG + (screenName);
        String eventCategeory = TAG + actionName;

        if (gInstance != null) {
            Product prod = new Product().setName(query);
            // Both strings become ProductAction objects and are set on the same builder, one after
            // the other.
            ProductAction prodactionClick = new ProductAction(category);
            ProductAction prodactionRemoveFromCart = new ProductAction(action);
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addImpression(prod, "Search")
                    .addProduct(prod)
                    .setProductAction(prodactionClick)
                    .setProductAction(prodactionRemoveFromCart);

            Tracker tracker = gInstance.get(HumarashopGoogleAnalytics.Target.APP, context);
            tracker.setScreenName(screenviewname);
            tracker.send(builder.build());
            gInstance.trackEvent(eventCategeory, actionEvent, labelMessage, context);
        }
    }

    /**
     * Reports one purchased product against an order, then adds a "Purchase" custom event. The
     * screen name comes from screenName and the event category from category.
     */
    public static void sendTrackEventTransaction(String prodId, String prodname, String brand, String variant, double price,
                                                 String quantity, String orderId, String transformation, String screenName,
                                                 String category, String action, String prefLabel, Context mContext) {
        String eventactionName = TAG + (action);
        String labelMessage = TAG + prefLabel;
        String screenviewname = TAG + (category);
        String eventCategeory = TAG + screenName;

        if (HumarashopGoogleAnalytics.getInstance() != null) {
            Product prod = new Product();
            prod.setId(prodId);
            prod.setBrand(brand);
            prod.setName(prodname);
            prod.setVariant(variant);
            prod.setPrice(price);
            // There is no catch here, so a quantity that is not a whole number throws out of the
            // method and nothing is sent.
            prod.setQuantity(Integer.parseInt(quantity));

            // transformation names the ecommerce action, and orderId ties the product to the
            // transaction.
            ProductAction prodactionClick = new ProductAction(transformation).setTransactionId(orderId);

            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addProduct(prod)
                    .setProductAction(prodactionClick);

            Tracker mTracker = HumarashopGoogleAnalytics.getInstance().get(HumarashopGoogleAnalytics.Target.APP, mContext);
            mTracker.setScreenName(eventCategeory);

            mTracker.send(builder.build());
            HumarashopGoogleAnalytics.getInstance().trackEvent(screenviewname, eventactionName, labelMessage, mContext);

            // This extra event uses the raw product id and name, not the masked values. For
            // example, "P1" and "Soap" give the label "P1;Soap".
            sendEvent(categoryCustom, "Purchase", prodId + ";" + prodname, mContext);
        }
    }

    /**
     * Sends checkout step 1 as one event that lists every product in UserSession.cart. When the
     * cart is empty nothing is sent.
     */
    public static void sendStartCheckoutHit(Context mContext) {
        if (UserSession.cart.size() > 0) {
            Tracker mTracker = HumarashopGoogleAnalytics.getInstance().get(HumarashopGoogleAnalytics.Target.APP, mContext.getApplicationContext());

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setCategory("Shopping steps")
                    .setAction("Start Checkout")
                    .setLabel("Basket");

            ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT);
            productAction.setCheckoutStep(1);
            // Each cart model is read as is. The values from getAnonymizeProduct go only into
            // the hit, and UserSession.cart keeps its real id, name and brand.
            for (Map.Entry productEntry : UserSession.cart.entrySet()) {
                Product ProductEntry = new Product();
                CartProductsModel e = (CartProductsModel) productEntry.getValue();
                try {

                    double productPrice = 0;
                    try {
                        // The price text comes from CommonService.getWebMRP, using the product id
                        // and its two stored web prices.
                        productPrice = Double.parseDouble(CommonService.getWebMRP(e.hsid, e.webprice, e.hsidwebprice));
                    } catch (NumberFormatException nsfEx) {
                        // price stays 0 when it cannot be parsed
                    }

                    if (HumarashopGoogleAnalytics.getInstance() != null) {
                        String categoryID = "";

                        // Only id, description and brand are known here, so the category becomes
                        // "NA" unless the id is masked.
                        AnonymizeProduct anonymizeProduct = HshopGoogleAnalytics.getAnonymizeProduct(e.hsid, e.description, e.brand, null,
                                null, null);

                        categoryID = anonymizeProduct.hierarchy;

                        ProductEntry.setId(anonymizeProduct.hsid);
                        ProductEntry.setBrand(anonymizeProduct.brand);
                        ProductEntry.setName(anonymizeProduct.productName);
                        ProductEntry.setCategory(categoryID);
                        ProductEntry.setVariant(e.weight_volume);
                        ProductEntry.setPrice(productPrice);
                        // qty is turned into text and parsed back. A failure here lands in the
                        // outer catch and leaves this product out.
                        ProductEntry.setQuantity(Integer.parseInt(e.qty + ""));

                        builder.addProduct(ProductEntry).setProductAction(productAction);

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The hit is still sent if every item failed, in which case it carries no products.
            try {
                mTracker.send(builder.build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Sends the checkout option for a given step, with every cart product attached. Nothing is
     * sent when the cart is empty.
     */
    public static void sendCheckoutOptionsHit(Context mContext, int step) {
        if (UserSession.cart.size() > 0) {
            String label = "";
            // Steps 2 to 4 get a label, e.g. step 3 gives "Date & Time". Step 1 and any other
            // number leave the label empty, but the hit is still sent with that step number.
            switch (step) {
                case 1:
                    break;
                case 2:
                    label = "Shipping Info";
                    break;
                case 3:
                    label = "Date & Time";
                    break;
                case 4:
                    label = "Order Summary";
                    break;
            }

            Tracker mTracker = HumarashopGoogleAnalytics.getInstance().get(HumarashopGoogleAnalytics.Target.APP, mContext.getApplicationContext());
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setCategory("Shopping steps")
                    .setAction("Get payment")
                    .setLabel(label);

            // The action name is the literal "checkout_option", and the checkout step is the
            // caller's step value.
            ProductAction productAction = new ProductAction("checkout_option");
            productAction.setCheckoutStep(step);
            // The shared cart models are read as is here too, as in sendStartCheckoutHit.
            // Masked values go only into the hit, not into UserSession.cart.
            for (Map.Entry productEntry : UserSession.cart.entrySet()) {
                Product ProductEntry = new Product();
                CartProductsModel e = (CartProductsModel) productEntry.getValue();
                try {
                    double productPrice = 0;
                    try {
                        productPrice = Double.parseDouble(CommonService.getWebMRP(e.hsid, e.webprice, e.hsidwebprice));
                    } catch (NumberFormatException nsfEx) {
                        // price stays 0 when it cannot be parsed
                    }

                    if (HumarashopGoogleAnalytics.getInstance() != null) {
                        String categoryID = "";

                        AnonymizeProduct anonymizeProduct = HshopGoogleAnalytics.getAnonymizeProduct(e.hsid, e.description, e.brand, null,
                                null, null);

                        categoryID = anonymizeProduct.hierarchy;

                        ProductEntry.setId(anonymizeProduct.hsid);
                        ProductEntry.setBrand(anonymizeProduct.brand);
                        ProductEntry.setName(anonymizeProduct.productName);
                        ProductEntry.setCategory(categoryID);
                        ProductEntry.setVariant(e.weight_volume);
                        ProductEntry.setPrice(productPrice);
                        ProductEntry.setQuantity(Integer.parseInt(e.qty + ""));

                        builder.addProduct(ProductEntry).setProductAction(productAction);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                mTracker.send(builder.build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Builds the product fields that are allowed into analytics. When productId starts with either
     * configured code, id, name, brand, productBrand and hierarchy all become
     * MJConfigProperty.HYB_NON_HUL_PRODUCT. Otherwise the inputs pass through, with "NA" for a
     * missing brand or category.
     */
    public static AnonymizeProduct getAnonymizeProduct(String productId, String productName, String brand, String category,
                                                       String category_name, String subcategory) {
        Log.v("AnonymizeProduct", "AnonymizeProduct: PRE Product ID and Name " + productId);

        AnonymizeProduct anonymizeProduct = new AnonymizeProduct();

        // A null id never matches, so it is passed through unmasked as null.
        if (productId != null && (productId.startsWith(MJConfigProperty.HYB_NON_HUL_CODE) || productId.startsWith(MJConfigProperty.HYB_PRIVATE_PRODUCT_CODE))) {
            anonymizeProduct.brand = MJConfigProperty.HYB_NON_HUL_PRODUCT;
            anonymizeProduct.hsid = MJConfigProperty.HYB_NON_HUL_PRODUCT;
            anonymizeProduct.productName = MJConfigProperty.HYB_NON_HUL_PRODUCT;
            anonymizeProduct.productBrand = MJConfigProperty.HYB_NON_HUL_PRODUCT;
            anonymizeProduct.hierarchy = MJConfigProperty.HYB_NON_HUL_PRODUCT;
        } else {
            anonymizeProduct.brand = brand;
            anonymizeProduct.hsid = productId;
            anonymizeProduct.productName = productName;
            anonymizeProduct.brand = brand;
            // Only brand and hierarchy get a default; a null id or name stays null in the result.
            // productBrand is set only in the masked branch.
            if (anonymizeProduct.brand == null)
                anonymizeProduct.brand = "NA";
            // most specific category level first
            anonymizeProduct.hierarchy = subcategory;
            if (anonymizeProduct.hierarchy == null)
                anonymizeProduct.hierarchy = category_name;
            if (anonymizeProduct.hierarchy == null)
                anonymizeProduct.hierarchy = category;

            // Example: subcategory null, category_name "Bath", category "10" gives "Bath". If all
            // three are null, the result is "NA".
            if (anonymizeProduct.hierarchy == null)
                anonymizeProduct.hierarchy = "NA";
        }

        Log.v("AnonymizeProduct", "AnonymizeProduct: Product ID and Name " + anonymizeProduct.hsid + "::" + anonymizeProduct.productName);

        return anonymizeProduct;

    }

    /**
     * @param startTime time value sent with the timing hit
     * @param label     is used to track exact page or methode details
     */
    public static void sendSpentTimeOnPage(long startTime, String label) {

        // Timing hits for time on page are sent only when this configuration flag is on.
        if (!MJConfigProperty.GA_APP_SPPED_REQUIRED)
            return;

        try {
            // Only a NullPointerException is caught, such as one from a missing tracker. startTime
            // is sent unchanged as the timing value.
            Tracker mTracker = HshopGoogleAnalytics.gInstance.get(HumarashopGoogleAnalytics.Target.APP, AppController.getInstance());
            HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder();
            // Build and send timing.
            builder.setCategory("Android Time Spent on Page");
            builder.setVariable("Page Session");
            builder.setValue(startTime);
            builder.setLabel(label);
            mTracker.send(builder.build());
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param isAPI     whether the response comes from an API call
     * @param timeTaken time value sent with the timing hit
     * @param label     is used to track exact page or methode details
     */
    public static void sendAppSpeed(boolean isAPI, boolean isAPIcache, long timeTaken, String label) {
        // Negative durations are dropped, while zero is still sent.
        if (timeTaken < 0)
            return;
        try {
            // The tracker is fetched with the application instance as context. A null result
            // surfaces as the caught NullPointerException.
            Tracker t = HshopGoogleAnalytics.gInstance.get(HumarashopGoogleAnalytics.Target.APP, AppController.getInstance());
            HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder();
            // Build and send timing.
            builder.setCategory("Android Page & API Load");
            // The timing variable depends on the two flags. isAPI with isAPIcache gives "API
            // Cached", isAPI alone gives "API Server", and without isAPI it is "Page Load"
            // whatever isAPIcache says.
            builder.setVariable(((isAPI) ? ((isAPIcache) ? "API Cached" : "API Server") : "Page Load"));
            builder.setValue(timeTaken);
            builder.setLabel(label);
            t.send(builder.build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
