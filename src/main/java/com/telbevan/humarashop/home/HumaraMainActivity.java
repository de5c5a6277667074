/*
 * Runs the shop's main screen: one container that swaps between the home, search, product, cart,
 * notification, smart-list and offer fragments, plus a category drawer, a toolbar with cart and
 * notification badges, and four footer tabs. onCreate resets many static session flags, builds the
 * views, pushes the home fragment and then passes the launching intent to
 * onNotificationIntentReceived, which routes push extras, subcategory shortcuts and deep links to
 * a fragment. Server calls that use this activity as their callback come back through onResponse,
 * which branches on the reply type to update the cart badge, the unread count or the
 * push-registration flags. Static fields and methods let other classes reach the latest instance,
 * and some of them only act while it is resumed.
 */
package com.telbevan.humarashop.home;

import android.animation.Animator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.homepage.ScrollViewWithListeners;
import com.telbevan.humarashop.homepage.SearchActivity;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.martjack.responsepojo.NotificationsModel;
import com.telbevan.humarashop.mobile.CommonUtilities;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.History.OrderHistoryHybrisFragment;
import com.telbevan.humarashop.mobile.OrderCreation;
import com.telbevan.humarashop.mobile.OrderListBean;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.SplashActivity;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.WakeLocker;
import com.telbevan.humarashop.mobile.activity.MyOrder;
import com.telbevan.humarashop.mobile.analytics.HshopAppsFlyerAnalytics;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.cart.BasketFragment;
import com.telbevan.humarashop.mobile.cart.OrderPlacedFragment;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.common.SaveAppData;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.constant.HumaraShopConstants;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.notification.CouponCodeDialog;
import com.telbevan.humarashop.mobile.notification.NotificationListV2;
import com.telbevan.humarashop.mobile.notification.NotificationsArchivedList;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.offer.OfferZoneDialogFragment;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.MinOrderValueResponse;
import com.telbevan.humarashop.mobile.responsepojo.NotificationCountModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import com.telbevan.humarashop.mobile.smartlist.SmartListFragment;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.mobile.util.BounceInterpolatorr;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class HumaraMainActivity extends AppCompatActivity
        implements View.OnClickListener, SnackBarDisplayer, HomePageFragmentV2.DrawerControllerforFragment,
        ProductDetailsScreen.CartCount, ScrollViewWithListeners.SearchBarScrollListener, HumarashopHttpResponse, NotificationListV2.NotificationCounttoActivity {


    /**
     * Request code passed to Utils.checkAndRequestPermissions at the end of onCreate.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Set to the newest instance in onCreate. The static helpers below call through it, so they
     * act on whichever activity was created last.
     */
    public static HumaraMainActivity humaraMainActivity;
    /**
     * Set back to true on the back-press paths that finish the activity or rebuild the home page.
     * This class never sets it to false.
     */
    public static boolean isFromSplash = true;
    public static boolean isMoreFeedbackFetchRequired = true;
    /**
     * Shared across instances. onCreateOptionsMenu assigns the cart action view, and
     * startCartAnimation lazily builds the bounce animation with its interpolator once.
     */
    static FrameLayout cartIconContainer;
    static ImageView notificationIcon;
    static Animation cartAnimation;
    static BounceInterpolatorr bounceInterpolator;
    /**
     * Guard flags for the search bar animation. The listener in showSearchBarLayout writes them,
     * and so does SearchBarAnimatorListener, which writes these fields directly.
     */
    boolean isSearchBarHiding = false, isSearchBarShowing = false;
    /**
     * Set when intent or deep-link routing has chosen a screen. loadFirstScreen skips pushing home
     * while it is true and clears it either way, and deepLinkingTransistion clears it for URLs it
     * does not recognise.
     */
    boolean isNavigationPending = false;
    TextView hier1Text, hier2Text, hier3Text, viewResultsText;
    ProgressBar progressBar;
    TextView cartCountView, notificationCountView;
    Toolbar toolbar;
    UserSession userSession;
    TextViewGothamLight toolbarTitle;
    private ImageView img_cat2, img_cat3, prod_img_search;
    /**
     * True between onResume and onPause. countNotification and shakeNotificationActivity do
     * nothing while it is false.
     */
    private static boolean isHumaraMainActivityResumed = false;
    private LinearLayout mHierarLayout, mSortLayout, mFilterLayout, viewall_text, lyt_search, mRootSortFilterLayout;
    private TextView no_search_item;
    private EditText prod_search;
    /**
     * Recomputed on every global layout pass as the search bar row's height plus 10 pixels.
     */
    private float mSearchBarViewHeight;
    /**
     * Static so that makeSearchBarVisibilityGone and makeSearchBarVisibilityVisible can reach the
     * bar without an instance.
     */
    private static View mSearchBarView;
    private SharedPreferences mPrefs;
    private DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;

    /**
     * On the display-message broadcast it acquires the wake lock and releases it straight away, so
     * the device is briefly woken.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WakeLocker.acquire(getApplicationContext());
            WakeLocker.release();
        }
    };

    UserSessionManager sessionManager;
    /**
     * Once onResume sends the push token, this stays true, so the same instance does not send it
     * again.
     */
    public boolean isGoogleRegDone = false;

    /**
     * The menuExpress item. It is cleared and looked up again on every onCreateOptionsMenu call.
     */
    public static MenuItem storeOnLineMenuItem;


    /**
     * A "navigateToHome" extra equal to "true" rebuilds home first. The new intent then goes
     * through the same router as the launch intent. getIntent() is not replaced here, so later
     * reads of getIntent() still see the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            String nHome = intent.getStringExtra("navigateToHome");
            if (nHome != null && nHome.equals("true")) {
                performHomeClick(false);
            }
        }
        super.onNewIntent(intent);
        onNotificationIntentReceived(intent);
    }

    /**
     * Refreshes the badge only when an instance exists, is not destroyed and is resumed.
     */
    public static void countNotification() {
        if (humaraMainActivity != null && !humaraMainActivity.isDestroyed() && isHumaraMainActivityResumed) {
            humaraMainActivity.notifyCount();
        }
    }

    /**
     * Same guard as countNotification, then shakes the bell and the count badge.
     */
    public static void shakeNotificationActivity() {
        if (humaraMainActivity != null && !humaraMainActivity.isDestroyed() && isHumaraMainActivityResumed) {
            humaraMainActivity.shakeNotification();
        }
    }

    /**
     * Forwards to the stored instance without the lifecycle checks used above. displaySnackBar
     * requests the notification list, and the reply arrives in onResponse.
     */
    public static void shakeforNewNotification(OrderCreation bean) {
        humaraMainActivity.displaySnackBar(bean);
    }

    /**
     * The animation and interpolator are built once and shared by later calls. Nothing happens
     * until the menu has created the cart view, and any exception from starting the animation is
     * swallowed.
     */
    public static void startCartAnimation() {
        if (cartAnimation == null || bounceInterpolator == null) {
            cartAnimation = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.bounce);
            bounceInterpolator = new BounceInterpolatorr(0.2, 20);
            cartAnimation.setInterpolator(bounceInterpolator);
        }
        if (cartIconContainer != null) {
            try {
                cartIconContainer.startAnimation(cartAnimation);
            } catch (Exception e) {

            }
        }
    }

    /**
     * When a request that uses this activity as its callback fails, nothing happens.
     */
    @Override
    public void onError(String errorMessage, String url, int id) {

    }


    /**
     * Checks are made in this order: close the drawer; finish if home is showing and on top; let
     * the archived list handle it; send the cart and order-placed screens to a new home; rebuild
     * home when the back stack is empty; otherwise pop the back stack normally.
     */
    @Override
    public void onBackPressed() {
        CommonService.setFooterDefaultLinkBackGround(this);
        AppConfig.isFromHumaraMainActivity = false;
        FragmentManager fragmentManager = getFragmentManager();
        HomePageFragmentV2 homePage = (HomePageFragmentV2) getFragmentManager().findFragmentByTag("HOMEPAGE");
        NotificationsArchivedList notificationArchived = (NotificationsArchivedList) getFragmentManager().findFragmentByTag("notification_archived");
        BasketFragment basketFragment = (BasketFragment) getFragmentManager().findFragmentByTag("CART");
        OrderPlacedFragment orderPlacedFragment = (OrderPlacedFragment) getFragmentManager().findFragmentByTag("ORDER_PLACE");
        ProductDetailsScreen orderPlacedProductDetailsScreenFragment = (ProductDetailsScreen) getFragmentManager().findFragmentByTag("ORDERPLACEDPRODUCTDETAILS");

        // Takes the name of the top back-stack entry, or "HOMEPAGE" when the stack is empty. For
        // example, the stack [HOMEPAGE, SEARCH] gives SEARCH, so the finish branch below is
        // skipped.
        String currentFragment;
        //navigation fragment stack name

        if (fragmentManager.getBackStackEntryCount() > 0) {
            currentFragment = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        } else
            currentFragment = "HOMEPAGE";

        // With the drawer open, a back press only closes it and changes nothing else.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            //changing toolbar Title
            if (homePage != null && homePage.isVisible() && !homePage.isDetached()) {
                if (homePage.isVisible() && toolbarTitle != null) {
                    toolbarTitle.setText(CommonService.getStoreNameToDisplay());
                }
            }
            // Home is visible and is the top entry, so the activity finishes. It first stores
            // isHomePageHybris=true, which onCreate sets back to false on the next launch.
            if (homePage != null && homePage.isVisible() && !homePage.isDetached()) {
                if (currentFragment != null && currentFragment.equals("HOMEPAGE")) {
                    if (toolbarTitle != null) {
                        toolbarTitle.setText(CommonService.getStoreNameToDisplay());
                    }
                    isFromSplash = true;
                    if (mPrefs != null) {
                        mPrefs.edit().putBoolean("isHomePageHybris", true).commit();
                    }
                    finish();
                    return;
                }
            }
            // The archived notification list handles its own back navigation, and nothing else
            // runs.
            if (notificationArchived != null && notificationArchived.isVisible()) {
                notificationArchived.onBackPressed();
                return;
            }
            // The cart, order-placed and order-placed product screens never pop back. They always
            // return to a new home with only one back-stack entry, and the drawer icon is turned
            // back on.
            if ((basketFragment != null && basketFragment.isVisible()) || (orderPlacedFragment != null && orderPlacedFragment.isVisible())
                    || (orderPlacedProductDetailsScreenFragment != null && orderPlacedProductDetailsScreenFragment.isVisible())) {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                goToHomePage();
            } else if (getFragmentManager().getBackStackEntryCount() == 0) {
                isFromSplash = true;
                goToHomePage();
                if (mPrefs != null) {
                    mPrefs.edit().putBoolean("isHomePageHybris", true).commit();
                }
            } else {
                // If the default pop throws for any reason, the activity rebuilds home instead of
                // crashing.
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    goToHomePage();
                }
            }

        }
    }

    /**
     * Footer tab handler. Before switching on the tab, it clears the cart-visible flag, turns the
     * drawer icon back on and empties the search field. Each tab ignores taps while the drawer is
     * open. The chosen tab gets the loc_address colour and the other three get
     * v2_check_out_top_layout.
     */
    @Override
    public void onClick(View v) {
        UserSession.IS_CART_VISIBLE = false;
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        if (prod_search != null) {
            prod_search.setText("");
        }
        switch (v.getId()) {
            case R.id.tool_home:
                performHomeClick(true);
                break;

            // Opens the notification list under the tag and back-stack name "NOTIFY". onResponse
            // later finds the fragment by that tag.
            case R.id.tool_loctV2:
                if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    // A blank or missing HYB_UID, or the guest flag, counts as a guest. The guest
                    // sees a sorry dialog, and the break leaves the switch before any navigation
                    // or highlighting.
                    if (UserSession.HYB_UID == null || UserSession.HYB_UID.trim().length() == 0 || AppConfig.isGuestUser) {
                        CustomDialog customDialog = new CustomDialog(this);
                        String dialogHeaderText = getString(R.string.dialog_header_text_sorry);
                        String dialogBodyText = getString(R.string.dialog_guest_user_notification_sorry);
                        customDialog.showDialog(dialogHeaderText, dialogBodyText);
                        break;
                    }
                    getFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                            .replace(R.id.container, new NotificationListV2(), "NOTIFY").
                            addToBackStack("NOTIFY").commit();
                    findViewById(R.id.tool_home).setBackgroundResource(R.color.v2_check_out_top_layout);
                    findViewById(R.id.tool_loctV2).setBackgroundResource(R.color.loc_address);
                    findViewById(R.id.tool_menu).setBackgroundResource(R.color.v2_check_out_top_layout);
                    findViewById(R.id.tool_search).setBackgroundResource(R.color.v2_check_out_top_layout);
                }
                break;

            // Opens the smart list under "SMART_LIST". Guests are stopped with the same kind of
            // dialog as the notification tab.
            case R.id.tool_menu:
                if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {

                    if (UserSession.HYB_UID == null || UserSession.HYB_UID.trim().length() == 0 || AppConfig.isGuestUser) {
                        CustomDialog customDialog = new CustomDialog(this);
                        String dialogHeaderText = getString(R.string.dialog_header_text_sorry);
                        String dialogBodyText = getString(R.string.dialog_guest_user_smartlist_sorry);
                        customDialog.showDialog(dialogHeaderText, dialogBodyText);
                        break;
                    }
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, new SmartListFragment(), "SMART_LIST").
                            addToBackStack("SMART_LIST").commit();
                    findViewById(R.id.tool_home).setBackgroundResource(R.color.v2_check_out_top_layout);
                    findViewById(R.id.tool_loctV2).setBackgroundResource(R.color.v2_check_out_top_layout);
                    findViewById(R.id.tool_menu).setBackgroundResource(R.color.loc_address);
                    findViewById(R.id.tool_search).setBackgroundResource(R.color.v2_check_out_top_layout);
                }
                break;
            // Both branches below open OfferZone under "OFFER" and set isFromHumaraMainActivity.
            // Only the second catches the IllegalStateException that commit throws after the state
            // has been saved.
            case R.id.tool_search:
                if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    AppConfig.networkErrorTagFromPage = "HumaraMainActivity_SEARCH";

                    SearchProductFragment searchFragment = (SearchProductFragment) getFragmentManager().findFragmentByTag("SEARCH");
                    //if current Fragment is search go to Deal Zone
                    if (searchFragment != null && searchFragment.isVisible()) {
                        AppConfig.isFromHumaraMainActivity = true;
                        getFragmentManager().beginTransaction().replace(R.id.container, new OfferZone(), "OFFER")
                                .addToBackStack("OFFER").commit();
                    } else {
                        AppConfig.isFromHumaraMainActivity = true;
                        try {
                            getFragmentManager().beginTransaction().replace(R.id.container, new OfferZone(), "OFFER")
                                    .addToBackStack("OFFER").commit();
                        } catch (IllegalStateException e) {

                        }
                    }
                    findViewById(R.id.tool_home).setBackgroundResource(R.color.v2_check_out_top_layout);
                    findViewById(R.id.tool_loctV2).setBackgroundResource(R.color.v2_check_out_top_layout);
                    findViewById(R.id.tool_menu).setBackgroundResource(R.color.v2_check_out_top_layout);
                    findViewById(R.id.tool_search).setBackgroundResource(R.color.loc_address);

                }
                break;
        }
    }


    private void clearAllCached() {
        CommonService.clearVolleyRequest();
        CommonService.clearAllCachedData();
    }

    /**
     * The drawer toggle keeps its own layout state, so it must hear about configuration changes.
     * mDrawerToggle must already exist, which initializeUI ensures.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Routes an incoming intent. A FragmentName of "SearchProduct" or "ProductDetailsScreen" opens
     * that screen directly. Otherwise the read state of the saved notification is updated, and
     * then FragmentName, subcategoryscreen or a deep link decides the screen. All string matches
     * ignore case.
     */
    private void onNotificationIntentReceived(Intent intent) {
        if (intent.getExtras() != null && intent.getStringExtra("FragmentName") != null && intent.getStringExtra("FragmentName").equalsIgnoreCase("SearchProduct")) {
            isNavigationPending = true;
            SearchProductFragment searchProdFrag = new SearchProductFragment();
            Bundle param = new Bundle();
            param.putString("searchTextFromGlobal", intent.getStringExtra("searchStr"));
            searchProdFrag.setArguments(param);
            getFragmentManager().beginTransaction().replace(R.id.container, searchProdFrag, "SEARCH").
                    addToBackStack("SEARCH").commit();

        } else if (intent.getExtras() != null && intent.getStringExtra("FragmentName") != null && intent.getStringExtra("FragmentName").equalsIgnoreCase("ProductDetailsScreen")) {
            isNavigationPending = true;
            // The product id and variant come from the "product_id" and "selectedVariant" extras.
            // A null variant is passed on as it is.
            ProductDetailsScreen prodDetailFrag = ProductDetailsScreen.newInstance(intent.getStringExtra("product_id"), intent.getStringExtra("selectedVariant"));
            getFragmentManager().beginTransaction().replace(R.id.container, prodDetailFrag, "PRODUCTDETAILS").
                    addToBackStack("PRODUCTDETAILS").commit();

        } else {
            try {
                if (mPrefs == null) {
                    mPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                }
                String action = intent.getStringExtra("FragmentName");
                String subcategoryscreen = intent.getStringExtra("subcategoryscreen");
                // The push timestamp is used to find the notification that was tapped. If the
                // extra is missing it defaults to 0, so only a saved entry whose when is 0 would
                // match.
                long gcmWhen = intent.getLongExtra("when", 0l);
                // "Notification" holds the saved list as OrderListBean JSON, and the "no message"
                // default means nothing is saved. Only the first entry with a matching timestamp
                // is marked read, and then the whole list is written back.
                if (!mPrefs.getString("Notification", "no message").equals("no message")) {
                    Gson gson = new Gson();
                    OrderListBean orderListBeans = gson.fromJson(mPrefs.getString("Notification", "no message"), OrderListBean.class);
                    ArrayList<OrderCreation> orderList = orderListBeans.getOrderListBean();
                    if (orderList != null && orderList.size() > 0) {
                        // Mark the notification that opened this screen as read
                        for (OrderCreation bean : orderList) {
                            if (bean != null && bean.getWhen() == gcmWhen) {
                                bean.setRead(true);
                                break;
                            }
                        }
                        OrderListBean beans = new OrderListBean();
                        beans.setOrderListBean(orderList);
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putString("Notification", gson.toJson(beans, OrderListBean.class));
                        editor.commit();
                    }
                }
                // Asks for a fresh unread count and refreshes the badge now, so the entry just
                // marked read is counted.
                UserSession.isNotifictaionNeedstoBeCount = true;
                notifyCount();
                // A non-null FragmentName means the intent came from a push. The action name is
                // added to the analytics label before branching.
                if (action != null) {
                    HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.actionGCMNotification,
                            HshopGoogleAnalytics.actionGCMNotification, HshopGoogleAnalytics.labelGCMNotification + action, this);
                    // Guests get a dialog. Signed-in users get MyOrder, with the "productId" extra
                    // used as the order id. The fragment is not added to the back stack, so back
                    // does not return to the previous screen.
                    if (action.equalsIgnoreCase("ORDER STATUS CHANGED")) {
                        if (UserSession.HYB_UID == null || UserSession.HYB_UID.trim().length() == 0 || AppConfig.isGuestUser) {
                            CustomDialog customDialog = new CustomDialog(this);
                            String dialogHeaderText = getString(R.string.dialog_header_text_sorry);
                            String dialogBodyText = getString(R.string.dialog_guest_user_order_sorry);
                            customDialog.showDialog(dialogHeaderText, dialogBodyText);
                        } else {
                            isNavigationPending = true;
                            Bundle param = new Bundle();
                            String prodId = intent.getStringExtra("productId");
                            param.putString("martJackOrderIdFromConfirmationPage", prodId);
                            MyOrder orderFragment = new MyOrder();
                            orderFragment.setArguments(param);
                            FragmentTransaction ft = getFragmentManager()
                                    .beginTransaction();
                            ft.replace(R.id.container, orderFragment);
                            ft.commit();
                        }
                    } else if (action.equalsIgnoreCase("PROMO")) {
                        isNavigationPending = true;
                        FragmentTransaction ft = getFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.container, new OfferZone());
                        ft.commit();
                    } else if (action.equalsIgnoreCase("PROMO")) {
                        isNavigationPending = true;
                        FragmentTransaction ft = getFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.container, new OfferZone());
                        ft.commit();
                    }
                    //PRODUCT_DETAILS
                    else if (action.equalsIgnoreCase("PRODUCT_DETAILS")) {
                        isNavigationPending = true;
                        String prodId = intent.getStringExtra("productId");
                        String prodIds[] = prodId.split("\\|");
                        ProductDetailsScreen prodDetailFrag = ProductDetailsScreen.newInstance(prodIds[0], prodIds.length > 1 ? prodIds[1] : null);
                        FragmentTransaction ft = getFragmentManager().beginTransaction().replace(R.id.container, prodDetailFrag)
                                .addToBackStack(null);
                        ft.commit();

                    }

                    //CUSTOMER CARE
                    else if (action.equalsIgnoreCase("CUSTOMER_CARE")) {
                        isNavigationPending = true;
                        Intent intentDailPad = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1800 000 0000"));
                        startActivity(intentDailPad);
                    }
                    //SMARTLIST
                    else if (action.equalsIgnoreCase("SMARTLIST")) {
                        if (UserSession.HYB_UID == null || UserSession.HYB_UID.trim().length() == 0 || AppConfig.isGuestUser) {
                            CustomDialog customDialog = new CustomDialog(this);
                            String dialogHeaderText = getString(R.string.dialog_header_text_sorry);
                            String dialogBodyText = getString(R.string.dialog_guest_user_smartlist_sorry);
                            customDialog.showDialog(dialogHeaderText, dialogBodyText);
                        } else {
                            isNavigationPending = true;
                            CategoryDrawerMain.isFromDialog = false;
                            CategoryDrawerMain.checkedPositionTab = 0;
                            CategoryDrawerMain.isCheckedPositionTab = false;
                            AppConfig.listViewSelectedPos = 0;
                            FragmentTransaction ft = getFragmentManager()
                                    .beginTransaction();
                            ft.replace(R.id.container, new SmartListFragment());
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }

                    //TEXT_MSG
                    else if (action.equalsIgnoreCase("TEXT_MSG")) {
                        String message = intent.getStringExtra("message");
                        CustomDialog customDialog = new CustomDialog(this);
                        customDialog.showMessage(message, null);
                    }

                    //SEARCH
                    else if (action.equalsIgnoreCase("SEARCH")) {
                        String prodId = intent.getStringExtra("productId");
                        if (prodId != null) {
                            Bundle param = new Bundle();
                            param.putString("searchTextFromGlobal", prodId);
                            SearchProductFragment searchProdFrag = new SearchProductFragment();
                            searchProdFrag.setArguments(param);
                            getFragmentManager().beginTransaction().replace(R.id.container, searchProdFrag, "SEARCH").
                                    addToBackStack("SEARCH").commit();
                        }
                    }
                    //TAG
                    else if (action.equalsIgnoreCase("TAG")) {
                        String tagProdId = intent.getStringExtra("productId");
                        if (tagProdId != null) {
                            SearchProductFragment searchFragment = new SearchProductFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("searchTextFromGlobal", tagProdId);
                            bundle.putBoolean("isTagFromBanner", true);
                            SearchActivity.isFromSearchActivity = true;
                            searchFragment.setArguments(bundle);
                            getFragmentManager().beginTransaction().replace(R.id.container, searchFragment, "SEARCH")
                                    .addToBackStack("SEARCH").commit();
                        }
                    }
                    //HOME_PAGE
                    else if (action.equalsIgnoreCase("HOME_PAGE")) {
                        try {
                            getFragmentManager().beginTransaction().replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE")
                                    .addToBackStack("HOMEPAGE").commit();
                        } catch (IllegalStateException e) {
                        }
                    }
                    //CATEGORY
                    else if (action.equalsIgnoreCase("CATEGORY")) {
                        String tagProdId = intent.getStringExtra("productId");
                        if (tagProdId != null && tagProdId.trim().length() > 0) {
                            String[] allLevelIds = tagProdId.trim().split("\\|");
                            String hir1 = null, hir2 = null, hir3 = null, hir1Name = null, hir2Name = null, hir3Name = null;
                            for (int j = 0; j < allLevelIds.length; j++) {

                                if (allLevelIds[j] != null && allLevelIds[j].indexOf("_") > 0) {
                                    String id = allLevelIds[j].split("_")[0];
                                    String name = allLevelIds[j].split("_")[1];
                                    if (id != null) {
                                        if (j == 0) {
                                            hir1 = id;
                                            hir1Name = name;
                                        } else if (j == 1) {
                                            hir2 = id;
                                            hir2Name = name;
                                        } else if (j == 2) {
                                            hir3 = id;
                                            hir3Name = name;
                                        }
                                    }
                                }
                            }
                            String hirId = hir1;
                            String hirName = hir1Name;
                            if (hir2 != null && hir2.length() > 0) {
                                hirId = hir2;
                                hirName = hir2Name;
                            }
                            // This check runs last, so level 3 wins over level 2, which wins over
                            // level 1. For "10_Food|20_Snacks|30_Chips" the result is id 30 with
                            // name Chips.
                            if (hir3 != null && hir3.length() > 0) {
                                hirId = hir3;
                                hirName = hir3Name;
                            }

                            // Ids of one character are rejected. For example, "5_Food" gives hirId
                            // "5", and no listing page opens.
                            if (hirId != null && hirId.length() > 1) {
                                CategoryModel category = new CategoryModel();
                                category.hirerachyId1 = hirId;
                                category.hirerachyName1 = hirName;
                                isNavigationPending = true;
                                CommonService.callPLPPage(getFragmentManager(), hirId, category);
                            }
                        }
                    }
                    //OFFERZONE
                    else if (action.equalsIgnoreCase("OFFERZONE")) {
                        isNavigationPending = true;
                        String name = intent.getStringExtra("name");
                        String ids = intent.getStringExtra("productId");
                        String ID[] = ids.split(",");
                        if (ID.length > 2 && ID[1] != null && ID[2] != null) {
                            FragmentManager fm = getFragmentManager();
                            OfferZoneDialogFragment dialog = new OfferZoneDialogFragment();
                            Bundle args = new Bundle();
                            args.putBoolean("isOffer", true);
                            args.putString("cityID", ID[0]);
                            args.putString("otherStoreId", ID[1]);
                            args.putString("areaID", ID[2]);
                            args.putString("storeName", name);
                            dialog.setArguments(args);
                            dialog.show(fm, "");
                        }
                    }
                    else if (action.equalsIgnoreCase("COUPON_CODE")) {

                        String coupCode = intent.getStringExtra("couponcode");
                        String expDate = intent.getStringExtra("expdate");
                        String imageUrl = intent.getStringExtra("imageurl");

                        String msg = intent.getStringExtra("msg");
                        String notificationTitle = intent.getStringExtra("title");
                        CouponCodeDialog dialog = new CouponCodeDialog(this);
                        dialog.showDialog(notificationTitle,msg, coupCode, expDate,imageUrl);
                        dialog.setDialogParams(dialog);
                    }
                    // Runs for every non-null action, including actions no branch above matched,
                    // and records that the app was opened from a push.
                    if (HumaraShopConstants.isAppsFlyerEnable) {
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_param_8", "Notification");
                        HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(eventValue, "af_opened_from_push_notification", this);
                    }
                } else {
                    // Used only when FragmentName is absent. Each value opens one screen. "groc"
                    // and "prod" also reset related state first, and "groc" does not add to the
                    // back stack. Any other value does nothing.
                    if (subcategoryscreen != null) {
                        switch (subcategoryscreen) {
                            case "groc":
                                AppConfig.networkErrorTagFromPage = "HumaraMainActivity_GROC";

                                CategoryDrawerMain.isFromDialog = false;
                                CategoryDrawerMain.checkedPositionTab = 0;
                                CategoryDrawerMain.isCheckedPositionTab = false;
                                AppConfig.listViewSelectedPos = 0;
                                getFragmentManager().beginTransaction().
                                        replace(R.id.container, new SmartListFragment(), "SMART_LIST").commit();
                                break;
                            case "prod":
                                // Opens the last tagged product unless the stored id is null or
                                // "NA".
                                if (AppConfig.LAST_TAG_PRODUCT_ID != null && !AppConfig.LAST_TAG_PRODUCT_ID.equals("NA")) {
                                    ProductDetailsScreen productDetails = ProductDetailsScreen.newInstance(AppConfig.LAST_TAG_PRODUCT_ID, null);
                                    getFragmentManager().beginTransaction().
                                            replace(R.id.container, productDetails, "PRODUCTDETAILS").
                                            addToBackStack("PRODUCTDETAILS").commit();
                                }
                                break;
                            case "search":
                                SearchProductFragment frag = new SearchProductFragment();
                                getFragmentManager().beginTransaction().replace(R.id.container, frag, "SEARCH").
                                        addToBackStack("SEARCH").commit();
                                break;
                            case "order":
                                MyOrder orderFrag = new MyOrder();
                                getFragmentManager().beginTransaction().replace(R.id.container, orderFrag, "MY_ORDER").
                                        addToBackStack("MY_ORDER").commit();
                                break;
                            case "his":
                                OrderHistoryHybrisFragment history = new OrderHistoryHybrisFragment();
                                getFragmentManager().beginTransaction().replace(R.id.container, history, "HISTORY").
                                        addToBackStack("HISTORY").commit();
                                break;
                            case "offer":
                                OfferZone offerFrag = new OfferZone();
                                Bundle args = new Bundle();
                                args.putBoolean("isOffer", true);
                                offerFrag.setArguments(args);
                                getFragmentManager().beginTransaction().replace(R.id.container, offerFrag, "OFFER").
                                        addToBackStack("OFFER").commit();
                                break;
                        }
                    } else {
                        // With neither extra, an intent that has an action is treated as a deep
                        // link. A normal launcher intent has no data, so deepLinkingTransistion
                        // receives null and returns at once.
                        if (intent.getAction() != null) {
                            deepLinkingTransistion(intent.getDataString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Connects all four footer tabs to onClick.
     */
    private void setListeners() {
        findViewById(R.id.tool_home).setOnClickListener(this);
        findViewById(R.id.tool_loctV2).setOnClickListener(this);
        findViewById(R.id.tool_menu).setOnClickListener(this);
        findViewById(R.id.tool_search).setOnClickListener(this);
    }

    /**
     * Order matters here: static session flags are reset, views are built, home is pushed and the
     * profile, cart and minimum-order fetches start. Only then is the launch intent routed, so a
     * push or deep-link screen replaces the home that was just pushed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNavigationPending = false;
        AppConfig.metadataLoaded = false;
        AppConfig.isStoreBlocked = false;
        AppConfig.listViewSelectedPos = 0;
        UserSession.isNotifictaionNeedstoBeCount = true;
        UserSession.notificationCount = 0;
        UserSession.homePageProductsCount = 0;
        AppConfig.isNotifyCountNeedsToFetch = true;
        UserSession.LAST_DATE_CHECK_STORE_ONLINE = null;
        UserSession.HYB_STORE_ADDRESS = "";
        AppConfig.isAppReloginAttempt = true;
        // Stored before any lookups so that the static helpers and callbacks fired during creation
        // find this instance.
        humaraMainActivity = this;
        UserSession.HYB_STORE_ADDRESS = "";
        AppConfig.networkErrorTagFromPage = "HumaraMainActivity";
        UserSession.STORE_ONLINE_STATUS = null;
        UserSession.isMetaInfoModifeid = true;
        UserSession.isAuthErrorNotified = false;
        UserSession.isDefaultStoreCheck = false;

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // initializeComponenet runs before sessionManager is assigned further down, so it builds
        // its own manager from the application context.
        if (AppConfig.isDirectToHomePage == true) {
            initializeComponenet();
        }

        // Replaces the default uncaught-exception handler for every thread with
        // HumaraExceptionHandler, which is given this activity and SplashActivity.
        Thread.setDefaultUncaughtExceptionHandler(new HumaraExceptionHandler(this, SplashActivity.class));

        userSession = new UserSession();

        // Unregistered in onDestroy. Only the app's own push code sends this broadcast.
        IntentFilter displayMessageFilter = new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from inside the app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mHandleMessageReceiver, displayMessageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mHandleMessageReceiver, displayMessageFilter);
        }

        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_mainv2);


        mSearchBarView = findViewById(R.id.main_search_bar);

        HumaraMainActivity.notificationIcon = (ImageView) findViewById(R.id.notificationIcon);
        // The search bar's children are looked up inside mSearchBarView. The getters below hand
        // these references to other classes.
        prod_search = (EditText) mSearchBarView.findViewById(R.id.prod_search);
        prod_img_search = (ImageView) mSearchBarView.findViewById(R.id.prod_img_search);
        mSortLayout = (LinearLayout) mSearchBarView.findViewById(R.id.ll_search_sort);
        mRootSortFilterLayout = (LinearLayout) mSearchBarView.findViewById(R.id.ll_root_filter_sort);
        mFilterLayout = (LinearLayout) mSearchBarView.findViewById(R.id.ll_search_filter);
        mHierarLayout = (LinearLayout) mSearchBarView.findViewById(R.id.hier_lyt);
        hier1Text = (TextView) mSearchBarView.findViewById(R.id.txt_hier1);
        hier2Text = (TextView) mSearchBarView.findViewById(R.id.txt_hier2);
        hier3Text = (TextView) mSearchBarView.findViewById(R.id.txt_hier3);
        img_cat2 = (ImageView) mSearchBarView.findViewById(R.id.img_cat2);
        img_cat3 = (ImageView) mSearchBarView.findViewById(R.id.img_cat3);
        viewall_text = (LinearLayout) mSearchBarView.findViewById(R.id.viewall_text);
        viewResultsText = (TextView) mSearchBarView.findViewById(R.id.view_results);
        lyt_search = (LinearLayout) mSearchBarView.findViewById(R.id.lyt_search);
        no_search_item = (TextView) mSearchBarView.findViewById(R.id.no_search_item);

        // Sort, filter and breadcrumb widgets start hidden. Each lookup is null-checked because
        // the layout might not contain it.
        if (mSortLayout != null) {
            mSortLayout.setVisibility(View.GONE);
        }
        if (mRootSortFilterLayout != null) {
            mRootSortFilterLayout.setVisibility(View.GONE);
        }
        if (mFilterLayout != null) {
            mFilterLayout.setVisibility(View.GONE);
        }

        if (mHierarLayout != null) {
            mHierarLayout.setVisibility(View.GONE);
        }
        if (hier1Text != null) {
            hier1Text.setVisibility(View.GONE);
        }

        if (hier2Text != null) {
            hier2Text.setVisibility(View.GONE);
        }

        if (hier3Text != null) {
            hier3Text.setVisibility(View.GONE);
        }

        if (img_cat2 != null) {
            img_cat2.setVisibility(View.GONE);
        }

        if (img_cat3 != null) {
            img_cat3.setVisibility(View.GONE);
        }
        if (prod_search != null)
            prod_search.setText("");

        final LinearLayout searchBarLayout = (LinearLayout) mSearchBarView.findViewById(R.id.ll_search_bar);

        //This call back will get called only if layout is completely set up in the view.
        ViewTreeObserver vto = mSearchBarView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The value is recomputed on every layout pass, so it follows any change in the
                // bar's height.
                mSearchBarViewHeight = searchBarLayout.getHeight() + 10;
            }
        });

        final EditText text = (EditText) mSearchBarView.findViewById(R.id.prod_search);
        final ImageView view = (ImageView) mSearchBarView.findViewById(R.id.prod_img_search);
        // The field works as a launcher. As soon as it gets focus it gives the focus up, logs the
        // typed text and starts SearchActivity with that text as "lastSearch".
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.clearFocus();
                    Intent searchActivityIntent = new Intent(HumaraMainActivity.this, SearchActivity.class);
                    CharSequence searchString = text.getText();
                    String string = searchString.toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("action", HshopGoogleAnalytics.actionNavication);
                    bundle.putString("label", string);
                    FirebaseAnalyticsApp.getInstance(getApplicationContext()).
                            postEvent("other", bundle);
                    searchActivityIntent.putExtra("lastSearch", string);
                    searchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(searchActivityIntent);

                }
            }
        });

        // The magnifier icon opens SearchActivity without passing the current text.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.clearFocus();
                Intent searchActivityIntent = new Intent(HumaraMainActivity.this, SearchActivity.class);
                searchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(searchActivityIntent);
            }
        });

        sessionManager = new UserSessionManager(this);

        UserSession.mj_emailid = null;

        try {
            // The version code becomes APP_BUILD_NO. onResume compares it with the stored
            // registration version to decide whether to register the push token again.
            UserSession.APP_BUILD_NO = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean isFromTodoWidget = getIntent().getBooleanExtra("isFromTodoWidget", false);
        loadFirstScreen();
        getMinOrderForCity();
        // Fetches the profile only when the stored mobile number or email is missing or empty.
        if (UserSession.HYB_PROFILE_MOBILE_NO == null || UserSession.HYB_PROFILE_MOBILE_NO.isEmpty() ||
                UserSession.HYB_PROFILE_EMAIL_ADD == null || UserSession.HYB_PROFILE_EMAIL_ADD.isEmpty()) {
            getProfileInfo();
        }

        // A non-blank "searchStr" extra opens search results on top of the home that was just
        // pushed.
        String strSearchStr = getIntent().getStringExtra("searchStr");
        if (strSearchStr != null && !strSearchStr.trim().equalsIgnoreCase("")) {
            SearchProductFragment searchProdFrag = new SearchProductFragment();
            Bundle param = new Bundle();
            param.putString("searchTextFromGlobal", strSearchStr);
            searchProdFrag.setArguments(param);
            getFragmentManager().beginTransaction().replace(R.id.container, searchProdFrag, "SEARCH").
                    addToBackStack("SEARCH").commit();

        }
        // If a deferred Facebook app link exists, its target URI goes through the same deep-link
        // router. Errors are printed and ignored.
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if (appLinkData != null) {
                            try {
                                String fburi = appLinkData.getTargetUri().toString();
                                deepLinkingTransistion(fburi);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );

        if (isFromTodoWidget == false) {
            initializeUI();
            setListeners();

            // Kept false while the activity is running. The back-press paths that finish or
            // rebuild home set it to true.
            mPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean("isHomePageHybris", false).commit();

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbarTitle = (TextViewGothamLight) toolbar.findViewById(R.id.toolbar_title);

            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            try {
                HshopGoogleAnalytics.trackScreenView(getString(R.string.screen_home), this);
                if (HumaraShopConstants.isAppsFlyerEnable) {
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_param_8", getString(R.string.screen_home));
                    HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(eventValue, "af_content_view", this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning true consumes every toolbar menu click without acting on it.
            toolbar.setOnMenuItemClickListener(
                    new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return true;
                        }
                    });
            toolbar.inflateMenu(R.menu.main);
            setSupportActionBar(toolbar);

            // The logo logs a brand click, highlights the home tab and replaces the container with
            // a new home. Unlike goToHomePage, it neither clears the back stack nor adds an entry.
            View homeToolbar = toolbar.findViewById(R.id.home_logo);
            homeToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("action", HshopGoogleAnalytics.actionClick);
                    bundle.putString("label", HshopGoogleAnalytics.labelBrandLogo);
                    FirebaseAnalyticsApp.getInstance(getApplicationContext()).
                            postEvent("brand", bundle);
                    findViewById(R.id.tool_home).setBackgroundResource(R.color.loc_address);
                    findViewById(R.id.tool_loctV2).setBackgroundResource(R.color.v2_check_out_top_layout);
                    findViewById(R.id.tool_menu).setBackgroundResource(R.color.v2_check_out_top_layout);
                    findViewById(R.id.tool_search).setBackgroundResource(R.color.v2_check_out_top_layout);
                    mDrawerToggle.setDrawerIndicatorEnabled(true);

                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE").commit();

                }
            });

            // The title is hidden because the store name is shown in toolbar_title instead. The up
            // button is enabled so the drawer toggle can use it.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            TextView toolBarText = (TextView) findViewById(R.id.toolbar_title);
            toolBarText.setText(CommonService.getStoreNameToDisplay());
        }

        // Routes the launch intent after home has been pushed, so any chosen screen is placed on
        // top of it.
        if (getIntent() != null) {
            onNotificationIntentReceived(getIntent());
            new TimerTask() {
                @Override
                public void run() {
                    onNotificationIntentReceived(getIntent());
                }
            };
        }
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }

        // Asks for the app's runtime permissions, using the request code above.
        Utils.checkAndRequestPermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);

        // The force-upgrade check is posted to run 500 ms later on the main thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Utils.checkForVersionForceUpgrade(HumaraMainActivity.this);
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(r, 500);

        // Loads the server cart so the badge can be updated from the reply in onResponse.
        getHybrisCart();
    }

    /**
     * Runs only when AppConfig.isDirectToHomePage is set, and clears that flag. Facebook, Google
     * and AppsFlyer are set up once per process through a static flag. Session values and cart
     * data load only if the manager has not already been initialised.
     */
    private void initializeComponenet() {
        AppConfig.isDirectToHomePage = false;
        if (!AppConfig.isAnalyticsInitialized) {
            FacebookSdk.sdkInitialize(this);
            CommonService.initializeGoogleAndAppsFlyer(this);
            AppConfig.isAnalyticsInitialized = true;
        }
        if (sessionManager == null) {
            sessionManager = new UserSessionManager(getApplicationContext());
        }
        if (!sessionManager.isInitializationDone) {
            sessionManager.loadSessionValues();
            new SaveAppData(this).loadCartData();
        }
    }

    /**
     * Returns true only on Lollipop or later and only when AppConfig asks for OTP auto-detection.
     */
    private boolean checkAutoDetectOTPRequired() {
        boolean isOTPAutoDetectEnable = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isOTPAutoDetectEnable = AppConfig.isOtpAutoDetectRequired;
        }
        return isOTPAutoDetectEnable;
    }

    /**
     * The drawer toggle gets the first chance to handle the home or hamburger item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Builds the menu, looks up the cart action view and its count view, then fills the badges.
     * Both badges stay empty until this has run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem cartMenuActionItem = menu.findItem(R.id.menu_cart);
        storeOnLineMenuItem = null;
        storeOnLineMenuItem = menu.findItem(R.id.menuExpress);
        cartIconContainer = (FrameLayout) MenuItemCompat.getActionView(cartMenuActionItem);
        cartCountView = (TextView) cartIconContainer.findViewById(R.id.count_value);
        // The notification badge belongs to the activity layout, not the menu, so it is found with
        // the activity's findViewById.
        notificationCountView = (TextView) findViewById(R.id.count_value_cat);

        // The cart icon hides the drawer indicator and opens the basket only if
        // CommonService.checkQuantityValidation, given 1, returns true.
        cartIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                if (CommonService.checkQuantityValidation(HumaraMainActivity.this, 1)) {
                    getFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                            .replace(R.id.container, new BasketFragment(), "CART")
                            .addToBackStack("CART").commit();
                }
            }
        });
        // The badges are filled now because their views exist only from this point on.
        cartCountToActivity(1);
        notifyCount();
        if (mPrefs == null) {
            mPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        }
        return true;
    }

    /**
     * Puts a new CategoryDrawerMain into the drawer slot and creates the toggle that connects the
     * drawer to the toolbar icon.
     */
    private void initializeUI() {
        /**
         * Replace the categoryDrawerMain Fragment is Navigation Drawer
         */

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left);
        CategoryDrawerMain categoryDrawerMain = new CategoryDrawerMain();
        fragmentTransaction.replace(R.id.navigation_drawer, categoryDrawerMain).commit();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close

        ) {
            // Each time the drawer closes, its fragment is replaced with a new one, which resets
            // the category state. An IllegalStateException thrown after the state has been saved
            // is ignored.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                try {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    CategoryDrawerMain categoryDrawerMain = new CategoryDrawerMain();
                    fragmentTransaction.replace(R.id.navigation_drawer, categoryDrawerMain).commit();
                    supportInvalidateOptionsMenu();
                }catch (IllegalStateException e){
                }
            }

            // Invalidates the options menu each time the drawer opens, so the menu is rebuilt.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }
        };


        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * Passes the intent's city_id and area_id to the home fragment. Home is pushed under
     * "HOMEPAGE" only when no navigation is pending, and the pending flag is cleared in both
     * cases.
     */
    private void loadFirstScreen() {
        /**
         * Home page FragmentV2
         */

        Bundle bundle = new Bundle();
        bundle.putString("city_id", getIntent().getStringExtra("city_id"));
        bundle.putString("area_id", getIntent().getStringExtra("area_id"));
        HomePageFragmentV2 homePageFragment = new HomePageFragmentV2();
        homePageFragment.setArguments(bundle);
        try {
            if (!isNavigationPending) {//To avoid the display of Home if there is any navigation pending.
                getFragmentManager().beginTransaction().replace(R.id.container, homePageFragment, "HOMEPAGE").
                        addToBackStack("HOMEPAGE").commit();
            }
            isNavigationPending = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the server's cart-change message in a CustomDialog built with false and null.
     */
    private void callAlertDailog(String message) {

        CustomDialog customDialog = new CustomDialog(this, false, null);
        customDialog.showCartChangeDialog(message);

    }

    private void hideProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /* Set the Search bar View of Home Activity into GONE Visibilty*/
    public static void makeSearchBarVisibilityGone() {
        if (mSearchBarView != null) {
            mSearchBarView.setVisibility(View.GONE);
        }
    }

    /* Set the Search bar View of Home Activity into VISIBLE Visibilty*/
    public static void makeSearchBarVisibilityVisible() {
        if (mSearchBarView != null) {
            mSearchBarView.setVisibility(View.VISIBLE);
            mSearchBarView.animate().translationY(0);
        }
    }

    /**
     * The scroll listener's up and down callbacks are passed to the hide and show helpers below.
     */
    @Override
    public void animateSearchBarUp(float offsetChanged) {
        hideSearchBarLayout();
    }

    @Override
    public void animateSearchDown(float offsetChanged) {
        showSearchBarLayout();
    }


    @Override
    public void hideSearchBar() {
        hideSearchBarLayout();
    }


    public void hideSearchBarLayout() {
        // Hiding the search bar is intentionally a no-op.
    }

    /* Show the search bar View of Home Activity */
    @Override
    public void showSearchBar() {
        showSearchBarLayout();


    }

    /**
     * Slides the bar back to translationY 0 unless a show animation is already running. Calling
     * setListener replaces any listener set earlier on the view's animator.
     */
    public void showSearchBarLayout() {
        if (isSearchBarShowing == false) {
            mSearchBarView.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isSearchBarShowing = true;
                    isSearchBarHiding = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isSearchBarShowing = false;

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isSearchBarShowing = false;

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    isSearchBarShowing = false;

                }
            })
                    .translationY(0);
        }
    }

    /**
     * Lets fragments turn the hamburger icon on or off.
     */
    @Override
    public void setDrawer(boolean visible) {
        mDrawerToggle.setDrawerIndicatorEnabled(visible);
    }

    /**
     * These accessors hand out the search bar views found in onCreate, so other classes can fill
     * and show the sort, filter, breadcrumb and result widgets.
     */
    public ProgressBar getProgressBarReference() {
        return progressBar;
    }

    public ImageView getImgHier3Refernce() {
        return img_cat3;
    }

    public TextView gettxtHier2Refernce() {
        return hier2Text;
    }

    public TextView getViewallReference() {
        return viewResultsText;
    }

    public LinearLayout getviewall_textReference() {
        return viewall_text;
    }

    public LinearLayout getSearchLayoutReference() {
        return lyt_search;
    }

    public TextView getNoSearchItemTextView() {
        return no_search_item;
    }

    public EditText getProductSearchReference() {
        return prod_search;
    }

    public ImageView getProductImageSearchReference() {
        return prod_img_search;
    }

    public LinearLayout getHierarchyLayoutRefernce() {
        return mHierarLayout;
    }

    public LinearLayout getRootSortFilterLayoutRefernce() {
        return mRootSortFilterLayout;
    }

    public LinearLayout getSortLayoutReference() {
        return mSortLayout;
    }

    public LinearLayout getFilterLayoutReference() {
        return mFilterLayout;
    }

    public TextView gettxtHier3Refernce() {
        return hier3Text;
    }

    public TextView gettxtHier1Refernce() {
        return hier1Text;
    }

    public ImageView getImgHier2Refernce() {
        return img_cat2;
    }

    /**
     * The count argument is ignored, and the badge shows userSession.getCartSize(). For example, a
     * size of 3 shows "3", and a size of 0 hides the badge.
     */
    @Override
    public void cartCountToActivity(int count) {
        if (userSession == null)
            userSession = new UserSession();
        if (cartCountView != null)
            cartCountView.setText("" + userSession.getCartSize());

        if (cartCountView != null)
            cartCountView.setVisibility(userSession.getCartSize() > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * A signed-in user with a cart id gets that cart. Otherwise a guest GUID gets the anonymous
     * cart, and with neither id nothing is requested. Either reply arrives in onResponse as a
     * HybrisCartModel.
     */
    public void getHybrisCart() {
        if (!TextUtils.isEmpty(UserSession.HYB_UID) && !TextUtils.isEmpty(UserSession.HYB_CARTID)) {
            HumaraShopMJServerApi.getHybrisCart(this, 0, HybrisCartModel.class);
            return;
        }
        if (!TextUtils.isEmpty(UserSession.HYB_GUID)) {
            HumaraShopMJServerApi.getCartAnonymousHybris(this, 0, HybrisCartModel.class);
        }
    }


    /**
     * Refreshes the cart badge and registers the scroll listener. The push token is sent once per
     * instance, only for a signed-in non-guest with a stored FCM token, and only if no
     * registration is saved or the saved build differs. For example, a saved 41.0 against build 42
     * sends it again.
     */
    @Override
    protected void onResume() {
        isHumaraMainActivityResumed = true;
        try {
            cartCountToActivity(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScrollViewWithListeners.registerScrollUpDownListener(this);
        super.onResume();
        String token = mPrefs.getString("FCM_TOKEN", "");
        if (!isGoogleRegDone && UserSession.HYB_UID != null && UserSession.HYB_UID.length() > 0 && !AppConfig.isGuestUser && !TextUtils.isEmpty(token)) {
            if (!mPrefs.getBoolean("isGCMRegisterMJ1", false) || UserSession.APP_BUILD_NO != mPrefs.getFloat("isGCMRegisterMJAppVer", 0)) {
                isGoogleRegDone = true;

                Utils.sendRegistrationToServer(token, getApplicationContext(), getContentResolver(), this);
            }
        }

        // The profile is fetched again on the first resume after onCreate sets the relogin flag.
        if (AppConfig.isAppReloginAttempt) {
            getProfileInfo();
            AppConfig.isAppReloginAttempt = false;
        }
    }

    /**
     * Unsaved cart or favourites are written on a background thread, so pausing does not wait for
     * the write.
     */
    @Override
    protected void onPause() {
        isHumaraMainActivityResumed = false;
        if (UserSession.isCartsNeedsToBeSaved || UserSession.isFavouriteNeedsToBeSaved) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveCartAndFavouriteData();
                    Log.v("SAVEPAUSE", "SAVEPAUSE Called");
                }
            }).start();
        }
        ScrollViewWithListeners.unregisterScrollUpDownListener();
        super.onPause();
    }

    /**
     * Pops everything from the first entry, inclusive, which empties the stack.
     * popBackStackImmediate is used so the stack is already empty before goToHomePage adds home.
     * Any failure is ignored.
     */
    public void clearBackStack() {
        try {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
                fm.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            System.gc();
        } catch (Exception e) {
        }
        return;
    }

    /**
     * Clears store-related statics, then unregisters the receiver and GCM. An exception from
     * either call, such as the receiver not being registered, is ignored.
     */
    @Override
    protected void onDestroy() {
        UserSession.storeNameDisplay = null;
        AppConfig.isStoreBlocked = false;
        AppConfig.metadataLoadedStartTime = 0;
        try {
            unregisterReceiver(mHandleMessageReceiver);
            //Unregister from the applcation gcm
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Syncs the drawer icon with the drawer's state once creation has finished.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        mDrawerToggle.syncState();
    }


    /**
     * Saves only the cart through SaveAppData, on the thread started in onPause. Errors are
     * ignored.
     */
    private void saveCartAndFavouriteData() {
        try {

            new SaveAppData(this).saveCartData();
        } catch (Exception e) {
        }
    }


    /**
     * Requires a user id or a guest id. The reply sets the name only when firstName is present,
     * always overwrites mobile and email, and saves the user name. A reply of another type throws
     * on the cast and is ignored.
     */
    private void getProfileInfo() {
        if ((UserSession.HYB_UID != null && !UserSession.HYB_UID.isEmpty()) || (UserSession.HYB_GUID != null && !UserSession.HYB_GUID.isEmpty())) {
            HumaraShopMJServerApi.getHybrisUserProfileInfo(new HumarashopHttpResponseAdapter() {
                @Override
                public void onResponse(Object response) {
                    try {
                        HybrisUserProfileInfoModel model = (HybrisUserProfileInfoModel) response;
                        if (model.firstName != null) {
                            UserSession.userName = model.firstName;
                            UserSession.HYB_NAME = model.firstName;
                        }
                        UserSession.HYB_PROFILE_MOBILE_NO = model.mobileNumber;
                        UserSession.HYB_PROFILE_EMAIL_ADD = model.emailId;
                        new UserSessionManager(HumaraMainActivity.this).saveUserName(UserSession.userName);
                    } catch (Exception e) {
                    }
                }
            }, true, 0, HybrisUserProfileInfoModel.class);
        }
    }

    /**
     * Handles the replies to requests that use this activity as their callback, choosing a branch
     * by the runtime type of the reply.
     */
    @Override
    public void onResponse(Object obj) {
        if (obj instanceof HybrisCartModel) {
            HybrisCartModel addToCart = (HybrisCartModel) obj;
            cartCountToActivity(1);
            // A non-empty statusMessage from the cart service is shown in the cart-change dialog.
            if (addToCart.statusMessage != null && addToCart.statusMessage.length() > 0) {
                callAlertDailog(addToCart.statusMessage);
            }
        } else if (obj instanceof NotificationCountModel) {
            NotificationCountModel countModel = (NotificationCountModel) obj;
            // Only messagecode "200" is accepted. The unread count is shown and cached in
            // AppConfig.notificationCountV2. Clearing the fetch flag makes notifyCount use the
            // cached value until something sets the flag again.
            if (!TextUtils.isEmpty(countModel.messagecode) && countModel.messagecode.equals("200")) {
                if (notificationCountView != null) {
                    notificationCountView.setText("" + countModel.unreadcount);
                }
                AppConfig.notificationCountV2 = countModel.unreadcount;
                if (countModel.unreadcount > 0 && UserSession.HYB_UID != null) {
                    if (notificationCountView != null) {
                        notificationCountView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (notificationCountView != null) {
                        notificationCountView.setVisibility(View.GONE);
                    }
                }
                AppConfig.isNotifyCountNeedsToFetch = false;
            }
        } else if (obj instanceof NotificationsModel) {
            // The notification list reply is handed to the fragment tagged "NOTIFY", which onClick
            // adds when the user opens notifications.
            NotificationListV2 frag = (NotificationListV2) getFragmentManager().findFragmentByTag("NOTIFY");
            frag.shakeforNotification(obj);
        } else if (obj instanceof HumaraShopResponseModel) {
            HumaraShopResponseModel model = (HumaraShopResponseModel) obj;
            // A successful registration stores the registered flag and the build number as a
            // float, which onResume compares before registering again.
            if (model.messagecode != null && model.messagecode.equals("200")) {
                SharedPreferences.Editor editor = mPrefs.edit();

                editor.putBoolean("isGCMRegisterMJ1", true);
                if (UserSession.APP_BUILD_NO == 0) {
                    try {
                        UserSession.APP_BUILD_NO = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                editor.putFloat("isGCMRegisterMJAppVer", UserSession.APP_BUILD_NO);
                editor.commit();
                android.util.Log.v("GCM", "device/manage/android :: Registered");
            }
        }
    }

    /**
     * The first condition reads as (no user id and badge view present) or guest user, and in that
     * case the badge is hidden. Otherwise it either fetches the count from the server or shows the
     * cached count on the UI thread.
     */
    @Override
    public void notifyCount() {
        if (UserSession.HYB_UID == null && notificationCountView != null || AppConfig.isGuestUser) {
            if (notificationCountView != null) {
                notificationCountView.setVisibility(View.GONE);
            }
            return;
        }
        if (AppConfig.isNotifyCountNeedsToFetch) {
            try {
                HumaraShopMJServerApi.getNotificationsCount(this, 0, NotificationCountModel.class);
            } catch (Exception e) {

            }
        } else if (notificationCountView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.notificationCountV2 > 0 && UserSession.HYB_UID != null) {
                        notificationCountView.setVisibility(View.VISIBLE);
                        notificationCountView.setText("" + AppConfig.notificationCountV2);
                    } else {
                        notificationCountView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Starts the shaking animation on the bell icon and its count badge, on the UI thread, because
     * push code can call this from another thread.
     */
    public void shakeNotification() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HumaraMainActivity.notificationIcon.startAnimation(AnimationUtils.loadAnimation(HumaraMainActivity.humaraMainActivity, R.anim.shaking));
                notificationCountView.startAnimation(AnimationUtils.loadAnimation(HumaraMainActivity.humaraMainActivity, R.anim.shaking));
            }
        });

    }

    /**
     * Shows a fresh home page and marks the home tab. A footer tap does nothing while the drawer is
     * open, like the other tabs.
     */
    public void performHomeClick(boolean isFooterClick) {
        // A footer tap is ignored while the drawer is open. Calls from onNewIntent pass false, so
        // they go home even with the drawer open.
        if (isFooterClick && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            return;
        }
        goToHomePage();
        findViewById(R.id.tool_home).setBackgroundResource(R.color.loc_address);
        findViewById(R.id.tool_loctV2).setBackgroundResource(R.color.v2_check_out_top_layout);
        findViewById(R.id.tool_menu).setBackgroundResource(R.color.v2_check_out_top_layout);
        findViewById(R.id.tool_search).setBackgroundResource(R.color.v2_check_out_top_layout);
    }

    /**
     * Keeps the main cart when buy-all is on, empties the back stack and pushes one "HOMEPAGE"
     * entry. After this, onBackPressed sees home on top and finishes the activity.
     */
    public void goToHomePage() {
        if (UserSession.isBuyAllEnabled) {
            UserSession.retainMainCart();
        }
        //delete all the back stack till home
        clearBackStack();
        getFragmentManager().beginTransaction().replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE").addToBackStack("HOMEPAGE").commit();

    }

    /**
     * Shows no snackbar here. It only requests the push notification list, which onResponse passes
     * to the open notification fragment.
     */
    @Override
    public void displaySnackBar(OrderCreation bean) {
        try {
            HumaraShopMJServerApi.getGCMNotifications(this, 0, NotificationsModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetched only while the stored minimum is 0. Once a reply sets the value, later calls skip
     * the request, and errors leave it at 0.
     */
    private void getMinOrderForCity() {
        if (UserSession.MIN_CITY_ORDER == 0) {
            try {
                HumaraShopMJServerApi.getMinOrderValueHybris(new HumarashopHttpResponseAdapter() {
                    @Override
                    public void onResponse(Object response) {
                        if (response instanceof MinOrderValueResponse) {
                            MinOrderValueResponse model = (MinOrderValueResponse) response;
                            UserSession.MIN_CITY_ORDER = model.minimumOrderValue;
                        }
                    }

                }, 0, MinOrderValueResponse.class);
            } catch (Exception e) {

            }

        }
    }

    /**
     * The first matching path wins: product, then offerzone, then search, then tag. Path matching
     * ignores case, and so does stripping the product prefix. Any other URL clears
     * isNavigationPending.
     */
    public void deepLinkingTransistion(String url) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        Log.v("DeepLink", "DeepLink URL : " + url);
        String urlSource = "http";
        if (url.contains("storeapp://")) {
            urlSource = "facebook";
        }
        if (url.contains("utm_source")) {
            HshopGoogleAnalytics.setUTMData(getString(R.string.screen_home), this, url);
        }
        if (url.toLowerCase().contains("/product/")) {
            // The product id and variant are the path segments after "/product/", up to any query.
            // For example, ".../Product/123/456?a=b" opens product 123 with variant 456, and
            // ".../product/123" gives a null variant.
            String productUrl = url.substring(url.toLowerCase().indexOf("/product/") + "/product/".length());
            int index = productUrl.indexOf('?');
            if (index != -1) {
                productUrl = productUrl.substring(0, index);
            }
            isNavigationPending = true;
            String Values[] = productUrl.split("\\/");
            if (Values.length < 1) {
                return;
            }
            String prod_id = Values[0];
            String variant = null;
            if (Values.length > 1) {
                variant = Values[1];
            }
            HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionDeepLink,
                    HshopGoogleAnalytics.labelDeepLink + urlSource, this);

            ProductDetailsScreen prodDetailFrag = ProductDetailsScreen.newInstance(prod_id, variant);
            getFragmentManager().beginTransaction().replace(R.id.container, prodDetailFrag)
                    .addToBackStack(null).commit();
        } else if (url.toLowerCase().contains("/offerzone")) {
            // Opens OfferZone marked as an offer view, the same as the "offer" subcategory
            // shortcut.
            isNavigationPending = true;
            HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionDeepLink,
                    HshopGoogleAnalytics.labelDeepLink + urlSource + " : Offer Zone", this);
            OfferZone offerFrag = new OfferZone();
            Bundle args = new Bundle();
            args.putBoolean("isOffer", true);
            offerFrag.setArguments(args);
            getFragmentManager().beginTransaction().replace(R.id.container, offerFrag, "OFFER").
                    addToBackStack("OFFER").commit();

        } else if (url.toLowerCase().contains("/search/")) {
            isNavigationPending = true;
            // The last path segment is the search text, query excluded. A trailing slash is
            // dropped by split, so ".../search/soap/" still gives "soap".
            String Values[] = (url.indexOf('?') != -1 ? url.substring(0, url.indexOf('?')) : url).split("\\/");
            if (Values.length < 1) {
                return;
            }
            String searchUrl = Values[Values.length - 1];
            if (searchUrl == null) {
                return;
            }
            HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionDeepLink,
                    HshopGoogleAnalytics.labelDeepLink + urlSource + " : Search", this);
            Bundle param = new Bundle();
            param.putString("searchTextFromGlobal", searchUrl);
            SearchActivity.isFromSearchActivity = true;
            SearchProductFragment searchProdFrag = new SearchProductFragment();
            searchProdFrag.setArguments(param);
            getFragmentManager().beginTransaction().replace(R.id.container, searchProdFrag, "SEARCH").
                    addToBackStack("SEARCH").commit();
        } else if (url.toLowerCase().contains("/tag/")) {
            isNavigationPending = true;
            // Uses the same last-segment rule as search, so ".../tag/fresh?x=1" gives "fresh". The
            // result opens as a banner tag search.
            String Values[] = (url.indexOf('?') != -1 ? url.substring(0, url.indexOf('?')) : url).split("\\/");
            if (Values.length < 1) {
                return;
            }
            String tagUrl = Values[Values.length - 1];
            if (tagUrl == null) {
                return;
            }
            HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCustom, HshopGoogleAnalytics.actionDeepLink,
                    HshopGoogleAnalytics.labelDeepLink + urlSource + " : Tag", this);
            Bundle param = new Bundle();
            param.putString("searchTextFromGlobal", tagUrl);
            param.putBoolean("isTagFromBanner", true);
            SearchActivity.isFromSearchActivity = true;
            SearchProductFragment searchProdFrag = new SearchProductFragment();
            searchProdFrag.setArguments(param);
            getFragmentManager().beginTransaction().replace(R.id.container, searchProdFrag, "SEARCH").
                    addToBackStack("SEARCH").commit();
        }else{
            isNavigationPending = false;

        }
    }


}
