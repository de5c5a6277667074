/*
 * Keeps the app's session state in static fields (user and token values, chosen store and area,
 * counters, flags) along with a cart and a favourites list keyed by hsid, and keeps that cart in
 * step with a server cart. Adds, updates and removals change the local map. When
 * AppConfig.isCartsFavouriteNeedsToBeSavedToServer is set, they also send a matching request
 * through HumaraShopMJServerApi: logged-in calls when HYB_UID is non-null and anonymous calls
 * otherwise. Existing entries are addressed by their position in the cart's insertion order.
 * Server replies arrive at onResponse and onError, which set the shared volatile flags that the
 * threaded add waits on before it updates the label and the cart on the handler's thread.
 */
package com.telbevan.humarashop.mobile.responsepojo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.ModelCast;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Instances hold the per-call state (the two volatile flags, the reused Toast and the progress
 * dialog) and serve as the HumarashopHttpResponse for cart requests, while the cart data itself is
 * static and shared by every instance.
 */
public class UserSession implements HumarashopHttpResponse {

    public static String userId = "Guest";
    public static String userName = "Guest";
    /**
     * A null value selects the anonymous server cart calls in the add and remove methods below,
     * and any non-null value selects the logged-in ones.
     */
    public static String HYB_UID;
    public static String HYB_PWD;
    /**
     * Identifier of the anonymous server cart; while it is empty, the first add of a new product
     * creates a cart and stores the returned guid here before adding.
     */
    public static String HYB_GUID;
    public static String HYB_TOKEN;
    public static String HYB_REF_TOKEN;
    public static String HYB_TOKEN_TYPE;
    public static String HYB_CMS_TOKEN;
    public static String HYB_CMS_TOKEN_TYPE;
    public static long HYB_TOKEN_EXP;
    public static long HYB_TOKEN_START_TIME;
    public static long LAST_LOGIN_TIME;
    /**
     * While this is empty for a logged-in user, the first add of a new product creates a server
     * cart before adding to it.
     */
    public static String HYB_CARTID;
    public static String HYB_NAME = "Guest";
    public static String HYB_PROFILE_MOBILE_NO;
    public static String HYB_PROFILE_EMAIL_ADD;
    public static String HYB_STORE_ADDRESS = "";
    public static String HYB_STORE_TYPE = "";
    public static String MJ_AccessToken;
    public static String MJ_OLD_USER_ID;
    public static String DEFAULT_USER_ID = "anonymous";
    public static String profilePicFileName = "";
    public static String emailid = "";
    public static String googlePic = "";

    public static String StoreId;
    public static String storeName;
    public static String storeNameDisplay;
    public static String storeFrom;
    public static String citiCode;
    public static String citiCodeMartJack;
    public static String areaCode;
    public static String mj_area_id;

    public static String city_name;
    public static String mj_emailid = "";

    public static int notificationCount;
    public static boolean isGoogleSignin;

    public static String columnSeperator = "~";
    public static String shortOutletName;
    public static String STORE_ONLINE_STATUS;
    public static String LAST_DATE_CHECK_STORE_ONLINE;
    public static boolean isStoreOnline;
    public static boolean isBuyAllEnabled;

    /**
     * Kept in the order products were added, the order in which the server numbers cart entries.
     */
    public static HashMap<String, CartProductsModel> cart = new LinkedHashMap<String, CartProductsModel>();
    /**
     * Unordered, since favourites are not addressed by position here; addProductToFavoriteHash
     * caps it at 450 entries.
     */
    public static HashMap<String, CartProductsModel> favourite = new HashMap<String, CartProductsModel>();
    public static HashSet<String> urlHashSet;

    /**
     * Holds a cart that retainMainCart moves back into cart and then empties.
     */
    private static HashMap<String, CartProductsModel> tempCart = new HashMap<String, CartProductsModel>();
    public static boolean NO_NETWORK_PAGE_VISIBLE;
    public static int MAX_PASSWORD_NOTIFY_ATTEMPT = 3;
    public static boolean IS_CART_VISIBLE;
    public static double MIN_CITY_ORDER;

    public static boolean isSameNumberToValidate;

    public static boolean isNotifictaionNeedstoBeCount = true;

    public static boolean isMetaInfoModifeid = true;

    public static float APP_BUILD_NO;

    public static String selectedArea;
    public static String stateCode;
    public static String latitude = "0";
    public static String longitude = "0";
    public static boolean isDefaultStoreCheck;

    public static int homePageProductsCount;
    /**
     * Volatile because onResponse and onError write these on the thread that delivers the server
     * reply, while the worker in the threaded addProductToCart spins reading them; without
     * volatile the spin could miss the change.
     */
    private volatile boolean isSuccess;
    private volatile boolean isRunning;
    private ProgressDialog mProgressDialog;
    /**
     * Gates every favourite change in this class: while it is false, addProductToFavoriteHash
     * returns at once and removeProductFromCart leaves favourite entries as they are.
     */
    private static boolean IS_FAVORITE_TO_SAVE;

    public static void setActivity(Activity activity) {
    }

    /**
     * A single Toast reused for cart messages, so quick repeated adds replace its text instead of
     * queueing many toasts.
     */
    Toast cartToast;

    public static ArrayList<String> dataApiList;
    public static boolean isAuthErrorNotified;

    /**
     * Keys are the hsid alone; colorCode plays no part, which matches the product.hsid keys the
     * cart methods use directly.
     */
    public static String getProductKey(String hsid,String colorCode) {
        return hsid;
    }

    public static boolean isCartsNeedsToBeSaved;
    public static boolean isFavouriteNeedsToBeSaved;

    /**
     * Marks favourites as needing a save even when the 450 cap refuses the put. When the cart
     * already holds the same hsid, the favourite entry is replaced by the cart's object and
     * flagged isClicked, so both maps then share one instance and later quantity changes made
     * through the cart also show in favourites.
     */
    public static void addProductToFavoriteHash(CartProductsModel product) {
        if (!IS_FAVORITE_TO_SAVE) {
            return;
        }
        String productKey = product.hsid;
        isFavouriteNeedsToBeSaved = true;
        if (favourite.size() < 450) {
            favourite.put(productKey, product);
        } else {
            CommonToastMsg.showSmallToast(AppController.getInstance(), "Maximum 450 products can be added to favourites");
        }

        if (cart.containsKey(productKey)) {
            UserSession.favourite.put(productKey, cart.get(productKey));
            UserSession.favourite.get(productKey).isClicked = true;
        }
    }

    /**
     * Quantities below 1 are dropped without setting isCartsNeedsToBeSaved. The cap counts
     * entries, not units: at 99 entries even a put for an hsid already present is refused with a
     * toast, so a quantity change to an existing line is not applied there.
     */
    public static void loadCart(CartProductsModel product) {
        String product_key = product.hsid;
        if (product.qty < 1) {
            return;
        }
        isCartsNeedsToBeSaved = true;
        if (cart.size() < 99) {
            cart.put(product_key, product);
        } else {
            CommonToastMsg.showSmallToast(AppController.getInstance(), "Maximum 99 products can be added to cart");
        }
    }

    /**
     * Rebuilds the local cart from the server's entries in the order the server lists them, which
     * keeps each key's position equal to its entry number. Clearing comes first, so a null model
     * leaves an empty cart, and loadCart skips entries whose quantity is below 1.
     */
    public static void resetHybrisCart(HybrisCartModel hybrisCartModel) {
        cart.clear();
        if (hybrisCartModel == null) {
            return;
        }
        if (hybrisCartModel.entries != null && hybrisCartModel.entries.length > 0) {
            for (int i = 0; i < hybrisCartModel.entries.length; i++) {
                loadCart(ModelCast.getMJCartProductModel(hybrisCartModel.entries[i], hybrisCartModel.entries[i].quantity));
            }
        }
    }

    /**
     * Leaves buy-all mode, empties both this cart and BuyNowCart, then restores whatever tempCart
     * holds; with an empty tempCart the cart simply stays empty.
     */
    public static void retainMainCart() {
        isBuyAllEnabled = false;
        cart.clear();
        BuyNowCart.buyNowCart.clear();
        if (tempCart.size() < 1) {
            return;
        }
        cart.putAll(tempCart);
        tempCart.clear();
    }

    public UserSession() {
    }

    /**
     * The lock is on this instance; because cart is static, calls made through different instances
     * do not wait on each other.
     */
    public synchronized void cleanCart() {
        if (cart != null) {
            cart.clear();
        }
    }

    /**
     * Returns the shared static map itself, so changes the caller makes are seen by every user of
     * UserSession.
     */
    public HashMap<String, CartProductsModel> getCart() {
        return cart;
    }

    private void notifyCartEvent() {
        String message = AppController.getInstance().getString(R.string.product_updated_to_cart);
        if (cartToast == null) {
            cartToast = Toast.makeText(AppController.getInstance(), message,
                    Toast.LENGTH_SHORT);
        } else {
            cartToast.setText(message);
        }
        cartToast.show();
    }

    /**
     * Clamps the quantity to the range 1 to MJConfigProperty.MAX_UNIQUE_PRODUCT_ADD_LIMIT first;
     * for example, 0 becomes 1 and a value above the limit becomes the limit. The request is
     * chosen by checking the key against the cart before loadCart puts it in: an hsid already
     * present is sent as an update at its position, and a new one as an add. The local cart and
     * the toast change right away, whatever the server later answers, since the callbacks only set
     * flags.
     */
    public synchronized void addProductToCart(Context ctx, CartProductsModel product, boolean propagateToServer) {
        if (product == null) {
            return;
        }
        if (product.qty > MJConfigProperty.MAX_UNIQUE_PRODUCT_ADD_LIMIT) {
            product.qty = MJConfigProperty.MAX_UNIQUE_PRODUCT_ADD_LIMIT;
        } else if (product.qty < 1) {
            product.qty = 1;
        }
        String productKey = product.hsid;
        if (AppConfig.isCartAnimationRequired) {
            HumaraMainActivity.startCartAnimation();
        }
        if (AppConfig.isCartsFavouriteNeedsToBeSavedToServer) {
            if (HYB_UID != null) {
                if (cart.containsKey(productKey)) {
                    // The position string is derived by Utils.getProductCartIndex from the ordered
                    // key set, which is why the cart must keep insertion order.
                    String cartIndex = Utils.getProductCartIndex(productKey, cart.keySet());
                    HumaraShopMJServerApi.updateProductToHybrisCart(this, cartIndex, product.qty, true, 0, HumaraShopResponseModel.class);
                } else if (TextUtils.isEmpty(HYB_CARTID)) {
                    // No server cart exists yet for this user, so one is created, its code and
                    // guid are saved through UserSessionManager, and only then is the product
                    // added.
                    HumaraShopMJServerApi.createCartHybris(new HumarashopHttpResponseAdapter() {
                        @Override
                        public void onResponse(Object response) {
                            if (response instanceof CreateCartModel) {
                                CreateCartModel ccResponse = (CreateCartModel) response;
                                if (!TextUtils.isEmpty(ccResponse.code)) {
                                    UserSessionManager sessionManager = new UserSessionManager(AppController.getInstance());
                                    sessionManager.saveCartAndGUID(ccResponse.code, ccResponse.guid, HYB_NAME);
                                    // The add request passes this adapter, not UserSession, as its
                                    // listener, so its reply returns to this onResponse, where
                                    // anything other than a CreateCartModel is ignored and the
                                    // flags are left unchanged.
                                    HumaraShopMJServerApi.addProductToHybrisCart(this, product.hsid, product.qty, true, 0, HumaraShopResponseModel.class);
                                }
                            }
                        }
                    }, 0, CreateCartModel.class);
                } else {
                    HumaraShopMJServerApi.addProductToHybrisCart(this, product.hsid, product.qty, true, 0, HumaraShopResponseModel.class);
                }
            } else {
                if (cart.containsKey(productKey)) {
                    String cartIndex = Utils.getProductCartIndex(productKey, cart.keySet());
                    HumaraShopMJServerApi.updateProductToHybrisAnonymousCart(this, cartIndex, product.qty, true, 0, HumaraShopResponseModel.class);
                } else if (TextUtils.isEmpty(HYB_GUID)) {
                    // No anonymous cart yet: create one, then add the product
                    HumaraShopMJServerApi.createCartAnonymousHybris(new HumarashopHttpResponseAdapter() {
                        @Override
                        public void onResponse(Object response) {
                            if (response instanceof CreateCartModel) {
                                CreateCartModel ccResponse = (CreateCartModel) response;
                                if (!TextUtils.isEmpty(ccResponse.guid)) {
                                    // Stored in the static field before saving, so the next add of
                                    // a new product goes straight to
                                    // addProductToHybrisAnonymousCart instead of creating another
                                    // cart.
                                    HYB_GUID = ccResponse.guid;
                                    UserSessionManager sessionManager = new UserSessionManager(AppController.getInstance());
                                    sessionManager.saveCartAndGUID(null, HYB_GUID, null);
                                    HumaraShopMJServerApi.addProductToHybrisAnonymousCart(this, product.hsid, product.qty, true, 0, HumaraShopResponseModel.class);
                                }
                            }
                        }
                    }, 0, CreateCartModel.class);
                } else {
                    HumaraShopMJServerApi.addProductToHybrisAnonymousCart(this, product.hsid, product.qty, true, 0, HumaraShopResponseModel.class);
                }
            }
        }
        UserSession.loadCart(product);
        notifyCartEvent();
        // A size of 1 right after the add means the first product went into an empty cart, which
        // is tracked as the cart-initiated event; re-adding the same product to a one-item cart
        // also triggers it.
        if (cart.size() == 1) {
            HshopGoogleAnalytics.trackEvent(HshopGoogleAnalytics.actionLabelCartInitiated, HshopGoogleAnalytics.actionLabelCartInitiated, HshopGoogleAnalytics.actionLabelCartInitiated, AppController.getInstance());
        }
    }

    /**
     * Threaded variant: clamps the quantity like the other overload, but leaves the local cart
     * untouched until the server confirms. The worker sends the request, spins until a callback
     * clears isRunning, and on success posts the new quantity to the handler, which sets the
     * TextView and loads the product. Unlike the other overload, it never creates a server cart
     * first.
     */
    public synchronized void addProductToCart(Context ctx, final CartProductsModel product, boolean propagateToServer, final TextView qty) {
        isSuccess = false;
        isRunning = false;
        if (product == null) return;
        if (product.qty > MJConfigProperty.MAX_UNIQUE_PRODUCT_ADD_LIMIT) {
            product.qty = MJConfigProperty.MAX_UNIQUE_PRODUCT_ADD_LIMIT;
        } else if (product.qty < 1) {
            product.qty = 1;
        }
        final String productKey = product.hsid;
        if (AppConfig.isCartAnimationRequired) {
            HumaraMainActivity.startCartAnimation();
        }
        Thread background = new Thread(new Runnable() {
            // Built when the Runnable is constructed, on the thread calling addProductToCart, so
            // the no-arg Handler uses that thread's looper and the TextView and the local cart
            // are set there rather than on the worker.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        String s = msg.getData().getString("qty");
                        qty.setText(s);
                        UserSession.loadCart(product);
                        if (cart.size() == 1) {
                            HshopGoogleAnalytics.trackEvent(HshopGoogleAnalytics.actionLabelCartInitiated, HshopGoogleAnalytics.actionLabelCartInitiated, HshopGoogleAnalytics.actionLabelCartInitiated, AppController.getInstance());
                        }
                    }
                }
            };

            @Override
            public void run() {
                if (AppConfig.isCartsFavouriteNeedsToBeSavedToServer) {
                    Object[] convertedList = UserSession.cart.keySet().toArray();
                    // The position is the key's index in the cart's order: with keys added as
                    // [A, B, C], product B gives "1". If the key is not found, hsid is sent
                    // instead.
                    int cartCount = Arrays.asList(convertedList).indexOf(productKey);
                    String position;
                    if (HYB_UID != null) {
                        if (cart.containsKey(productKey)) {
                            position = (cartCount != -1) ? (cartCount + "") : product.hsid;
                            HumaraShopMJServerApi.updateProductToHybrisCart(UserSession.this, position, product.qty, true, 0, HumaraShopResponseModel.class);
                        } else {
                            HumaraShopMJServerApi.addProductToHybrisCart(UserSession.this, product.hsid, product.qty, true, 0, HumaraShopResponseModel.class);
                        }
                    } else {
                        if (cart.containsKey(productKey)) {
                            position = (cartCount != -1) ? (cartCount + "") : product.hsid;
                            HumaraShopMJServerApi.updateProductToHybrisAnonymousCart(UserSession.this, position, product.qty, true, 0, HumaraShopResponseModel.class);
                        } else {
                            HumaraShopMJServerApi.addProductToHybrisAnonymousCart(UserSession.this, product.hsid, product.qty, true, 0, HumaraShopResponseModel.class);
                        }
                    }
                } else {
                    // Nothing goes to the server, so the local change stands as made
                    isSuccess = true;
                    isRunning = false;
                }
                // Wait until onResponse or onError clears the running flag
                while (isRunning) {
                }
                // Only success updates the label and the local cart, both on the handler's thread;
                // after a server error the local cart is unchanged.
                if (isSuccess) {
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("qty", "" + product.qty);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        });
        // Set before start so the worker's spin waits for the reply; if it were set afterwards,
        // the worker could pass the loop before the request is answered and, finding isSuccess
        // false, skip the update. In the branch with no server request, the worker clears it
        // itself.
        isRunning = true;
        background.start();
    }

    /**
     * Adds without quantity clamping, a server request or a toast; loadCart still drops quantities
     * below 1 and applies the 99-entry cap.
     */
    public synchronized void addProductToLocalCart(Context ctx, CartProductsModel product) {
        if (product == null) {
            return;
        }
        if (AppConfig.isCartAnimationRequired) {
            HumaraMainActivity.startCartAnimation();
        }
        UserSession.loadCart(product);
        if (cart.size() == 1) {
            HshopGoogleAnalytics.trackEvent(HshopGoogleAnalytics.actionLabelCartInitiated, HshopGoogleAnalytics.actionLabelCartInitiated, HshopGoogleAnalytics.actionLabelCartInitiated, AppController.getInstance());
        }
    }

    /**
     * Sends the product's current qty as the new quantity for the entry's position, then drops the
     * key locally. The index is taken before cart.remove because removal shifts later keys: with
     * keys [A, B, C], removing B sends position 1 and leaves [A, C]. Exceptions are printed and
     * swallowed, so the empty-cart analytics check below still runs.
     */
    public synchronized void removeProductFromCart(Context ctx, CartProductsModel product) {
        if (product == null) {
            return;
        }
        if (AppConfig.isCartAnimationRequired) {
            HumaraMainActivity.startCartAnimation();
        }
        try {
            String productKey = product.hsid;
            // Set before the key check, so the cart is marked for saving even when the product was
            // not in it.
            isCartsNeedsToBeSaved = true;
            if (cart.containsKey(productKey)) {
                Object[] convertedList = cart.keySet().toArray();
                int cartCount = Arrays.asList(convertedList).indexOf(productKey);
                if (AppConfig.isCartsFavouriteNeedsToBeSavedToServer) {
                    if (HYB_UID != null) {
                        HumaraShopMJServerApi.updateProductToHybrisCart(this, cartCount + "", product.qty, true, 0, HumaraShopResponseModel.class);
                    } else {
                        HumaraShopMJServerApi.updateProductToHybrisAnonymousCart(this, cartCount + "", product.qty, true, 0, HumaraShopResponseModel.class);
                    }
                }
                cart.remove(productKey);
                notifyCartEvent();
            }
            // The favourite entry is kept but shown as out of the cart by zeroing its qty and
            // clearing isClicked; when it is the same object as the cart entry, this also changes
            // the object just removed.
            if (IS_FAVORITE_TO_SAVE && favourite.containsKey(productKey)) {
                favourite.get(productKey).qty = 0;
                favourite.get(productKey).isClicked = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fires whenever the cart ends up empty, including when the product was not found and the
        // cart was already empty.
        if (cart.size() == 0) {
            HshopGoogleAnalytics.trackEvent(HshopGoogleAnalytics.actionLabelCartDrop, HshopGoogleAnalytics.actionLabelCartDrop, HshopGoogleAnalytics.actionLabelCartDrop, AppController.getInstance());
        }
    }

    public int getCartSize() {
        return cart.size();
    }

    /**
     * Does nothing while MJConfigProperty.isToDisplayPleaseWaitOnCartUpdate is false, matching
     * showProgressDialog, which creates no dialog in that case.
     */
    private void hideProgressDialog() {
        if (MJConfigProperty.isToDisplayPleaseWaitOnCartUpdate) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Replaces any earlier dialog reference and posts a dismiss after 3000 ms on the calling
     * thread's looper, so the dialog closes even if hideProgressDialog is not called; the
     * no-argument Handler requires the calling thread to have a looper.
     */
    private void showProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        if (MJConfigProperty.isToDisplayPleaseWaitOnCartUpdate) {
            mProgressDialog = null;
            mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.please_wait_msg), true, false);
            mProgressDialog.setCancelable(true);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            };
            new Handler().postDelayed(r, 3000L);
        }
    }

    @Override
    public void onError(String errorResponse, String tag, int errorCode) {
        isRunning = false;
        isSuccess = false;
        if (tag != null && tag.toLowerCase().contains("StoreError \u00bb ".toLowerCase())) {
            CommonToastMsg.showSmallToast(AppController.getInstance(), AppController.getInstance().getString(R.string.alert_store_error));
        } else if (tag != null && (tag.toLowerCase().contains("IllegalArgumentError \u00bb ".toLowerCase()) || tag.toLowerCase().contains("CartEntryError \u00bb ".toLowerCase()))) {
            if (errorResponse != null && errorResponse.length() > 0) {
                // The shared toast keeps the duration it was created with, so if notifyCartEvent
                // created it first, this message shows for the short duration.
                if (cartToast == null) {
                    cartToast = Toast.makeText(AppController.getInstance(), errorResponse, Toast.LENGTH_LONG);
                } else {
                    cartToast.setText(errorResponse);
                }
                cartToast.show();
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        isSuccess = true;
        isRunning = false;
    }
}
