/*
 * Shows the shopping basket and drives checkout. When the view is created it fetches the city
 * minimum order value if none is cached, then loads the cart by one of four server paths, chosen
 * by which session identifiers are set. Every request made with this fragment as callback comes
 * back to onResponse, which branches on the response type. A cart response fills the list, updates
 * the shared UserSession cart and the activity badge, and enables checkout only when the total
 * reaches the minimum. Errors are matched by text to pick a single retry, a store alert or a reset
 * to an empty cart.
 */
package com.telbevan.humarashop.mobile.cart;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.hybris.UserProfileModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.loginV2.fragments.GuestLogin;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.CreateCartModel;
import com.telbevan.humarashop.mobile.responsepojo.Entries;
import com.telbevan.humarashop.mobile.responsepojo.MinOrderValueResponse;
import com.telbevan.humarashop.mobile.responsepojo.UserProfileModelCheck;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialogV2;
import com.telbevan.humarashop.shippinginfo.ShippingDetails;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class BasketFragment extends BaseFragment implements BasketAdapter.UpdateCartModelListener, PromoCodesListner,
        HumarashopHttpResponse {

    /**
     * Shown while a coupon is removed; showProgressDialog replaces it each time and onResponse
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Backing list for the adapter; cleared and refilled from the cart entries on each non-empty
     * cart response.
     */
    private ArrayList<Entries> mCartList = new ArrayList<>();
    private LinearLayout mButtonCheckout;
    private Button mContinueShopping;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mCartEmptyTextView;
    /**
     * Host activity cast in onCreateView, so the activity must implement this interface or the
     * cast throws ClassCastException.
     */
    private ProductDetailsScreen.CartCount cartCountListener;
    /**
     * Limits the ModelSavingError/JaloObjectNoLongerValidError retry in onError to one cart
     * refetch; reset in onCreateView and onViewCreated.
     */
    private boolean isModelSavingErrorCalled = false;
    /**
     * Set once a system, illegal-argument or illegal-state error has reset the cart; later errors
     * of those kinds then fall through to the toast branch.
     */
    private boolean cartDeleteAlreadyInitiated;
    private String screenName;
    /**
     * City minimum order total, taken from UserSession.MIN_CITY_ORDER or from a
     * MinOrderValueResponse; while it is 0 any parsed total enables checkout.
     */
    private double minOrderValue;

    /**
     * Latest cart, from a server response, from saved state or from the adapter through
     * onCartUpdate; null until first loaded, and handed to the checkout screens.
     */
    private HybrisCartModel hybrisCartModel = null;

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Checkout is disabled only when the minimum exceeds the cart total. Example: minimum 200 and
     * total "150.00" gives 200 > 150, so the button is grey and disabled; total "200" or "250"
     * enables it green. A total that fails to parse stays 0, so any positive minimum disables
     * checkout.
     */
    private void enableOrDisableButton(HybrisCartModel data) {

        double checkFreeLimit = 0;
        try {
            checkFreeLimit = Double.parseDouble(data.totalPrice.value);
        } catch (Exception e) {

        }

        if (minOrderValue > checkFreeLimit) {

            mButtonCheckout.setEnabled(false);
            mButtonCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.layout_border_button_gray));

        } else {
            mButtonCheckout.setEnabled(true);
            mButtonCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.layout_border_button_green));

        }

        // setBackground can change the view's padding to the new drawable's, so the left inset is
        // applied again after each swap.
        mButtonCheckout.setPadding(25, 0, 0, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the cart saved under "cartModel" in onSaveInstanceState, so checkout has a
        // model before a fresh load completes.
        if (savedInstanceState != null) {
            hybrisCartModel = Utils.getCartItems(savedInstanceState);
        }
    }

    /**
     * Called by BasketAdapter with the cart after an item change; it only stores the model and
     * does not redraw the list.
     */
    @Override
    public void onCartUpdate(HybrisCartModel dataModel) {
        hybrisCartModel = dataModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.basket_layout, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mButtonCheckout = (LinearLayout) view.findViewById(R.id.check_out_btn);
        mContinueShopping = (Button) view.findViewById(R.id.continue_out_btn);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mCartEmptyTextView = (TextView) view.findViewById(R.id.cartEmptyTextView);
        cartCountListener = (ProductDetailsScreen.CartCount) getActivity();
        screenName = getResources().getString(R.string.screen_basket);
        // Ended by endPageSpeedCapture once a cart response has been rendered.
        startPageSpeedCapture(screenName);
        isModelSavingErrorCalled = false;
        HshopGoogleAnalytics.trackScreenView(screenName, getActivity());
        mButtonCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks only for null, while getHybrisCart uses TextUtils.isEmpty, so an
                // empty HYB_UID still takes the shipping path here.
                if (UserSession.HYB_UID != null) {
                    HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCheckout, "Submit", getResources().getString(R.string.screen_shipping_address), getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("action", HshopGoogleAnalytics.SUBMIT);
                    bundle.putString("label", HshopGoogleAnalytics.labelCheckout);
                    FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("checkout", bundle);
                    HshopGoogleAnalytics.sendStartCheckoutHit(getActivity());
                    ShippingDetails mShipAddressFragment = ShippingDetails.newInstance(hybrisCartModel);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, mShipAddressFragment, "SHIP_ADDRESS")
                            .addToBackStack("SHIP_ADDRESS")
                            .commit();
                } else {
                    HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCheckout, "Submit", getResources().getString(R.string.screen_sign_in), getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("category", HshopGoogleAnalytics.categoryCheckout);
                    bundle.putString("action", HshopGoogleAnalytics.SUBMIT);
                    // The event name comes from the sign-in screen title with spaces turned into
                    // underscores and then lowercased, e.g. "Sign In" becomes "sign_in".
                    FirebaseAnalyticsApp.getInstance(getActivity()).postEvent(getResources().getString(R.string.screen_sign_in).replace(" ", "_").toLowerCase(), bundle);

                    GuestLogin checkoutFragment = GuestLogin.newInstance(hybrisCartModel);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, checkoutFragment, "SIGNIN")
                            .addToBackStack("SIGNIN")
                            .commit();
                }
            }
        });
        HumaraMainActivity.makeSearchBarVisibilityGone();
        mContinueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", HshopGoogleAnalytics.actionContinue);
                bundle.putString("label", HshopGoogleAnalytics.labelContinueShopping);
                FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("shopping", bundle);
                // Home is pushed onto the back stack, so Back returns to the basket.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE")
                        .addToBackStack("HOMEPAGE")
                        .commit();

            }
        });
        return view;
    }

    @Override
    public void onError(String inputMethodName, String error, int type) {
        // Any failure ends the pending load, so the spinner is hidden before the error is
        // classified.
        mProgressBar.setVisibility(View.GONE);
        // Error and marker are both lowercased, so matching is a case-insensitive substring test,
        // and branch order decides the outcome. The first saving error refetches the cart once;
        // after that, the same error falls to later branches. A StoreError shows an alert and the
        // continue button. The first system or illegal-argument/state error clears the session
        // cart (passing null) and shows the empty state. Anything else toasts inputMethodName, not
        // the error text.
        if (!isModelSavingErrorCalled && error != null && (error.toLowerCase().contains("ModelSavingError » ".toLowerCase()) || error.toLowerCase().contains("JaloObjectNoLongerValidError » ".toLowerCase()))) {
            getHybrisCart();
            isModelSavingErrorCalled = true;
        } else if (error != null && error.toLowerCase().contains("StoreError » ".toLowerCase())) {
            CustomDialog customDialog = new CustomDialog(getActivity());
            customDialog.showChangeDialog(getString(R.string.alert_store_error));
            mContinueShopping.setVisibility(View.VISIBLE);

        } else if (!cartDeleteAlreadyInitiated && error != null && (error.toLowerCase().contains("SystemError » ".toLowerCase()) || error.toLowerCase().contains("IllegalArgumentError » ".toLowerCase()) || error.toLowerCase().contains("IllegalStateError » ".toLowerCase()))) {
            cartDeleteAlreadyInitiated = true;
            UserSession.resetHybrisCart(null);
            showEmptyCart();
        } else {
            CommonToastMsg.showLongToast(getActivity(), inputMethodName);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE")
                        .addToBackStack("HOMEPAGE")
                        .commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // IS_CART_VISIBLE is true only between onResume and onPause.
        UserSession.IS_CART_VISIBLE = false;
    }

    @Override
    public void onResponse(Object response) {
        // Runs for every response, closing any coupon-removal dialog still open.
        dismissDialog();

        // Caches the minimum in UserSession, so later views skip this request unless the value is
        // 0.0. The cart is fetched only if none is loaded yet.
        if (response instanceof MinOrderValueResponse) {
            MinOrderValueResponse data = (MinOrderValueResponse) response;
            minOrderValue = data.minimumOrderValue;
            UserSession.MIN_CITY_ORDER = data.minimumOrderValue;
            if (hybrisCartModel == null) {
                getHybrisCart();
            }
        }

        // Same rendering as handleCartResponse but without the follow-up profile request; this
        // branch receives carts from the signed-in getHybrisCart path and from coupon removal.
        if (response instanceof HybrisCartModel) {
            hybrisCartModel = (HybrisCartModel) response;
            mProgressBar.setVisibility(View.GONE);
            UserSession.resetHybrisCart(hybrisCartModel);
            // The activity is always notified with 1, whatever the number of entries.
            cartCountListener.cartCountToActivity(1);
            if (hybrisCartModel.entries != null && hybrisCartModel.entries.length > 0) {
                mCartList.clear();
                mRecyclerView.setVisibility(View.VISIBLE);
                // Enabled first; enableOrDisableButton may then disable it against the minimum
                // order value.
                mButtonCheckout.setEnabled(true);
                mCartList.addAll(Arrays.asList(hybrisCartModel.entries));
                enableOrDisableButton(hybrisCartModel);
                // A new layout manager and adapter are built on each response instead of updating
                // the existing adapter.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                BasketAdapter mMenuAdapter = new BasketAdapter(getActivity(), mCartList, minOrderValue, this, this);
                mMenuAdapter.setCartModel(hybrisCartModel);
                mRecyclerView.setAdapter(mMenuAdapter);
                mButtonCheckout.setVisibility(View.VISIBLE);
            } else {
                showEmptyCart();
            }
            // Server status messages are shown even when the cart is empty.
            if (!TextUtils.isEmpty(hybrisCartModel.statusMessage)) {
                CustomDialogV2 dialog = new CustomDialogV2(getActivity());
                dialog.showDialog("", hybrisCartModel.statusMessage);
            }
            endPageSpeedCapture();
        } else if (response instanceof HybrisUserProfileInfoModel) {
            HybrisUserProfileInfoModel hybrisUserProfileInfoModel = (HybrisUserProfileInfoModel) response;
            UserSession.userName = hybrisUserProfileInfoModel.firstName;
            UserSession.HYB_NAME = hybrisUserProfileInfoModel.firstName;
            UserSession.HYB_PROFILE_MOBILE_NO = hybrisUserProfileInfoModel.mobileNumber;
            UserSession.HYB_PROFILE_EMAIL_ADD = hybrisUserProfileInfoModel.emailId;
            UserSessionManager sessionManager = new UserSessionManager(getActivity());
            sessionManager.saveUserName(UserSession.userName);
        } else {
            // The cart check above is chained with this else, so only other response types reach
            // here; a MinOrderValueResponse also passes through and matches nothing.
            if (response instanceof UserProfileModel) {
                UserProfileModel model = (UserProfileModel) response;
                if (model.customerWsDTO != null) {
                    // A profile without a cartId means there is no server cart. If its cartId
                    // differs from the session one, the session credentials are replaced first so
                    // the fetch targets that cart. Both fetches use inline callbacks, so their
                    // errors show the empty cart and skip onError's matching.
                    if (model.customerWsDTO.cartId == null) {
                        showEmptyCart();
                    } else if (!model.customerWsDTO.cartId.equals(UserSession.HYB_CARTID)) {
                        CommonService.setCartAndUserCredential(getActivity(), model);
                        UserSession.HYB_NAME = model.customerWsDTO.name;
                        UserSession.HYB_PROFILE_MOBILE_NO = model.customerWsDTO.userId;
                        HumaraShopMJServerApi.getHybrisCart(new HumarashopHttpResponse() {
                            @Override
                            public void onResponse(final Object response) {
                                if (response instanceof HybrisCartModel) {
                                    handleCartResponse(response);
                                }
                            }

                            @Override
                            public void onError(final String inputMethodName, String error, int type) {
                                showEmptyCart();
                            }

                        }, 0, HybrisCartModel.class);
                    } else {
                        HumaraShopMJServerApi.getHybrisCart(new HumarashopHttpResponse() {
                            @Override
                            public void onResponse(final Object response) {
                                if (response instanceof HybrisCartModel) {
                                    handleCartResponse(response);
                                }
                            }

                            @Override
                            public void onError(final String inputMethodName, String error, int type) {
                                showEmptyCart();
                            }

                        }, 0, HybrisCartModel.class);
                    }
                }

            } else if (response instanceof CreateCartModel) {
                // A new cart's code and guid are persisted with the current name and then loaded;
                // an empty code stops the chain with no further request.
                CreateCartModel model = (CreateCartModel) response;
                if (!TextUtils.isEmpty(model.code)) {
                    UserSessionManager sessionManager = new UserSessionManager(AppController.getInstance());
                    sessionManager.saveCartAndGUID(model.code, model.guid, UserSession.HYB_NAME);
                    getHybrisCart();
                }
            } else if (response instanceof UserProfileModelCheck) {
                // Answers the duplicate check made by getHybrisCart for a signed-in user without a
                // cart id. It is wrapped as a UserProfileModel so setCartAndUserCredential can be
                // reused. If HYB_CARTID is still empty, a cart is created and comes back as
                // CreateCartModel; otherwise the cart is loaded.
                UserProfileModelCheck userProfileModelCheck = (UserProfileModelCheck) response;
                if (userProfileModelCheck.customerWsDTO != null) {
                    UserProfileModel model = new UserProfileModel();
                    model.customerWsDTO = userProfileModelCheck.customerWsDTO;
                    CommonService.setCartAndUserCredential(getActivity(), model);
                    UserSession.HYB_NAME = userProfileModelCheck.customerWsDTO.name;
                    UserSession.HYB_PROFILE_MOBILE_NO = userProfileModelCheck.customerWsDTO.userId;
                    if (TextUtils.isEmpty(UserSession.HYB_CARTID)) {
                        HumaraShopMJServerApi.createCartHybris(this, 0, CreateCartModel.class);
                    } else {
                        getHybrisCart();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UserSession.IS_CART_VISIBLE = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onActivityCreated.
        outState.putSerializable("cartModel", hybrisCartModel);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with endSpentTimePageCapture in onStop.
        startSpentTimePageCapture(screenName);
    }

    @Override
    public void onStop() {
        endSpentTimePageCapture();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the single-retry guard for this view.
        isModelSavingErrorCalled = false;
        CommonService.setFooterDefaultLinkBackGround(getActivity());
        // The host activity layout must contain toolbar_title; otherwise findViewById returns null
        // and setText throws.
        TextView title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.header_basket));
        setHasOptionsMenu(true);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        try {
            // The minimum is requested only when a city is known and the cached value is still
            // 0.0. Otherwise the cached value is used (0 when no city is set) and the cart loads
            // at once. Exceptions from either path are ignored.
            if (UserSession.city_name != null && UserSession.MIN_CITY_ORDER == 0.0) {
                HumaraShopMJServerApi.getMinOrderValueHybris(this, 0, MinOrderValueResponse.class);
            } else {
                minOrderValue = UserSession.MIN_CITY_ORDER;
                getHybrisCart();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The message appends the minimum, e.g. 200.0 gives "...Minimum order is " + the rupee string
     * + parseMrp("200.0") + ".". Exceptions are ignored, such as getString throwing once the
     * fragment is detached.
     */
    private void showEmptyCart() {
        try {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mButtonCheckout.setEnabled(false);
            mCartEmptyTextView.setVisibility(View.VISIBLE);
            mCartEmptyTextView.setText(getString(R.string.your_cart_is_empty) + " Minimum order is " + getString(R.string.rs) + CommonService.parseMrp("" + minOrderValue) + ".");
            mButtonCheckout.setVisibility(View.GONE);
            mContinueShopping.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Any earlier dialog is closed first. The new one cannot be cancelled by the user, so a
     * Handler on the calling thread's looper closes it after 3000 ms if no response has dismissed
     * it sooner.
     */
    private void showProgressDialog() {
        dismissDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(false);
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        };
        Handler pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, 3000);
    }

    /**
     * Invoked through the listener passed to BasketAdapter; action is sent as the coupon argument,
     * and the updated cart arrives as a HybrisCartModel in onResponse.
     */
    @Override
    public void ondelteItemClicked(String action) {

        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCoupon, "Remove", "", getActivity());
        Bundle deleteCouponParams = new Bundle();
        deleteCouponParams.putString("category", HshopGoogleAnalytics.categoryCoupon);
        deleteCouponParams.putString("action", HshopGoogleAnalytics.REMOVE);
        FirebaseAnalyticsApp.getInstance(getActivity()).postEvent("delete_coupon", deleteCouponParams);

        showProgressDialog();
        HumaraShopMJServerApi.deleteCouponHybrisApi(this, 0, action, HybrisCartModel.class);
    }

    /**
     * The spinner is shown and the list hidden only when the spinner is currently GONE;
     * mProgressBar is null before onCreateView. A signed-in user with a cart id gets a direct
     * fetch, and one without gets a duplicate check. A user with only an anonymous guid gets the
     * anonymous cart, and with neither a new anonymous cart is created.
     */
    public void getHybrisCart() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(UserSession.HYB_UID)) {
            if (!TextUtils.isEmpty(UserSession.HYB_CARTID)) {
                HumaraShopMJServerApi.getHybrisCart(this, 0, HybrisCartModel.class);
            } else {
                HumaraShopMJServerApi.userDuplicateCheck(this, UserSession.StoreId, UserSession.HYB_PROFILE_MOBILE_NO, 0, UserProfileModelCheck.class);
            }
        } else if (!TextUtils.isEmpty(UserSession.HYB_GUID)) {
            HumaraShopMJServerApi.getCartAnonymousHybris(new HumarashopHttpResponse() {
                @Override
                public void onResponse(final Object response) {
                    // Every response is passed on unchecked; handleCartResponse casts it to
                    // HybrisCartModel.
                    handleCartResponse(response);
                }

                @Override
                public void onError(final String inputMethodName, String error, int type) {
                    // Errors here bypass onError's retry and reset logic and go straight to the
                    // empty state.
                    showEmptyCart();
                }

            }, 0, HybrisCartModel.class);
        } else {
            HumaraShopMJServerApi.createCartAnonymousHybris(this, 0, CreateCartModel.class);
        }
    }

    /**
     * Used by the inline callbacks; it renders like the cart branch of onResponse and also
     * requests profile info, which returns to onResponse as a HybrisUserProfileInfoModel.
     */
    private void handleCartResponse(Object response) {

        hybrisCartModel = (HybrisCartModel) response;
        mProgressBar.setVisibility(View.GONE);
        UserSession.resetHybrisCart(hybrisCartModel);
        cartCountListener.cartCountToActivity(1);
        if (hybrisCartModel.entries != null && hybrisCartModel.entries.length > 0) {
            mCartList.clear();
            mRecyclerView.setVisibility(View.VISIBLE);
            mButtonCheckout.setEnabled(true);
            mCartList.addAll(Arrays.asList(hybrisCartModel.entries));
            enableOrDisableButton(hybrisCartModel);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            BasketAdapter mMenuAdapter = new BasketAdapter(getActivity(), mCartList, minOrderValue, this, this);
            mMenuAdapter.setCartModel(hybrisCartModel);
            mRecyclerView.setAdapter(mMenuAdapter);
            mButtonCheckout.setVisibility(View.VISIBLE);
        } else {
            showEmptyCart();
        }
        if (!TextUtils.isEmpty(hybrisCartModel.statusMessage)) {
            CustomDialogV2 dialog = new CustomDialogV2(getActivity());
            dialog.showDialog("", hybrisCartModel.statusMessage);
        }
        HumaraShopMJServerApi.getHybrisUserProfileInfo(this, true, 0, HybrisUserProfileInfoModel.class);
        endPageSpeedCapture();
    }
}
