/*
 * Shows the order summary for a cart. The cart model and an optional order-level coupon list
 * arrive as serialized fragment arguments and are displayed through an OrderSummaryHybrisAdapter.
 * loadData is the single path that refills the shared mCartList the adapter reads, or switches the
 * screen to an empty-cart message. Cart updates from the adapter, promo-code deletions and server
 * responses all end in loadData; a MinOrderValueResponse first stores the minimum and then
 * requests the cart again. The view fields must be set by onCreateView and initViews before
 * loadData, onResponse or onError run.
 */
package com.telbevan.humarashop.mobile.cart;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.Entries;
import com.telbevan.humarashop.mobile.responsepojo.MinOrderValueResponse;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.responsepojo.orderlevelcouponslist.OrderLevelCouponListModel;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as three callbacks at once: cart updates from the adapter, promo-code deletions from the
 * promo rows, and HTTP responses and errors from the server API.
 */
public class OrderSummaryHybrisFragment extends BaseFragment implements OrderSummaryHybrisAdapter.OnUpdateCartDataListener,PromoCodesListner,HumarashopHttpResponse {
    private View view;
    private RecyclerView mRecyclerView;
    private OrderSummaryHybrisAdapter mAdapter;
    /**
     * Created in the constructor so it exists before the adapter is built; the adapter receives
     * this same list, and loadData refills it in place.
     */
    private ArrayList<Entries> mCartList;
    private TextView mEmptyTextView;
    private Button mContinueShoppingBtn;
    private String screenName;
    private ProgressBar mProgressBar;
    private ProgressDialog mProgressDialog;
    /**
     * Stays 0 until a MinOrderValueResponse arrives; the adapter receives whatever value this
     * holds when initViews builds it.
     */
    private double minOrderValue;
    private HybrisCartModel hybrisCartModel;
    private OrderLevelCouponListModel orderLevelCoupons;
    public OrderSummaryHybrisFragment(){
        mCartList=new ArrayList<>();
    }
    /**
     * Does nothing when no dialog was created or it is already hidden, so the error and response
     * paths can call it unconditionally.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    private void initViews() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.hybris_order_summary_recylerview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmptyTextView = (TextView) view.findViewById(R.id.cartEmptyTextView);
        mContinueShoppingBtn = (Button) view.findViewById(R.id.continue_out_btn);

        mContinueShoppingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the container with the home page and records it on the back stack under
                // "HOMEPAGE", so back returns here.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE")
                        .addToBackStack("HOMEPAGE")
                        .commit();
            }
        });


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // This fragment is passed twice, once as the cart-update listener and once as the
        // PromoCodesListner that receives voucher deletions.
        mAdapter = new OrderSummaryHybrisAdapter(getActivity(), mCartList, this, getFragmentManager(), minOrderValue,this);


        mRecyclerView.setAdapter(mAdapter);
        // The coupon list is null when no coupon model was given, so the adapter must accept a
        // null list.
        mAdapter.setCartModel(hybrisCartModel,orderLevelCoupons!=null?orderLevelCoupons.getUnileverCouponsList():null);
        mAdapter.showSecondOtpDialog();
    }


    /**
     * Passing a null model keeps the previously stored hybrisCartModel, which is how onViewCreated
     * redisplays the argument cart. For example, a model with 3 entries refills mCartList with
     * those 3 items; a null stored cart or one with 0 entries takes the empty branch.
     */
    private void loadData(boolean isUpdated, HybrisCartModel model) {
        if (model != null) {
            hybrisCartModel = model;
        }
        if (hybrisCartModel != null && hybrisCartModel.entries != null && hybrisCartModel.entries.length > 0) {
            mCartList.clear();
            mCartList.addAll(Arrays.asList(hybrisCartModel.entries));
            mAdapter.setCartModel(hybrisCartModel,orderLevelCoupons!=null?orderLevelCoupons.getUnileverCouponsList():null);
            Log.d("OrderSummary","SIZEEEE"+ (orderLevelCoupons != null && orderLevelCoupons.getUnileverCouponsList() != null
                    ? orderLevelCoupons.getUnileverCouponsList().size() : 0));
            mAdapter.setmList(mCartList);
            mAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(hybrisCartModel.statusMessage)) {
                Toast.makeText(getActivity(), hybrisCartModel.statusMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Empty branch: resets the session cart, hides the list and shows the empty message
            // with UserSession.MIN_CITY_ORDER formatted by CommonService.parseMrp.
            UserSession.resetHybrisCart(hybrisCartModel);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(getString(R.string.your_cart_is_empty) + " " + "Minimum order is " + getString(R.string.rs) + CommonService.parseMrp(UserSession.MIN_CITY_ORDER + "") + ".");
            mContinueShoppingBtn.findViewById(R.id.continue_out_btn).setVisibility(View.VISIBLE);

        }
    }
    /**
     * A bundle is attached only when cartModel is non-null; the coupon list is stored even if it
     * is null.
     */
    public static OrderSummaryHybrisFragment newInstance(HybrisCartModel cartModel, OrderLevelCouponListModel orderLevelCouponsList) {
        OrderSummaryHybrisFragment fragment = new OrderSummaryHybrisFragment();
        if (cartModel != null) {
            Bundle args = new Bundle();
            args.putSerializable("cartModel", cartModel);
            args.putSerializable("orderLevelCoupons",orderLevelCouponsList);
            fragment.setArguments(args);
        }
        return fragment;
    }
    /**
     * method to show progress dialog
     */
    private void showProgressDialog() {
        // Any earlier dialog is dismissed first so only one is ever on screen; the new one cannot
        // be cancelled, so the user waits for the server reply.
        dismissDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(false);
    }

    /**
     * With the list visible, back replaces the screen with ShippingDateAndTimeHybrisFragment using
     * a slide animation; otherwise it behaves like the continue-shopping button.
     */
    public void onBackPressed() {
        if (mRecyclerView.getVisibility() == View.VISIBLE)
          getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                        .replace(R.id.container, new ShippingDateAndTimeHybrisFragment(), "DEL_SLOT")
                        .addToBackStack("DEL_SLOT")
                        .commit();
        else
            mContinueShoppingBtn.performClick();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_order_summary_hybris, container, false);
        HumaraMainActivity.makeSearchBarVisibilityGone();
        setHasOptionsMenu(true);
        screenName = (getResources().getString(R.string.screen_checkout_summary));
        startPageSpeedCapture(screenName);
        // Arguments must be read before initViews, because initViews hands hybrisCartModel and the
        // coupon list to the new adapter.
        hybrisCartModel = Utils.getCartItems(getArguments());
        orderLevelCoupons= (OrderLevelCouponListModel) getArguments().getSerializable("orderLevelCoupons");
        initViews();
        HshopGoogleAnalytics.trackScreenView(screenName, getActivity());
        // Reports this screen to analytics as checkout step 4.
        HshopGoogleAnalytics.sendCheckoutOptionsHit(getActivity(), 4);
        return view;
    }

    @Override
    public void onError(String errorMessage, String errorServiceName, int errorCode) {
        // Clears both the blocking dialog and the inline progress bar before showing the server's
        // error message.
        dismissDialog();
        mProgressBar.setVisibility(View.GONE);
        CommonToastMsg.showLongToast(getActivity(), errorMessage);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button is routed to the activity's back handling and reported as consumed
        // by returning true.
        if (id == android.R.id.home) {
            this.getActivity().onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResponse(Object response) {
        // These are two separate checks, but a response can match at most one type. The cart
        // request started here calls back into this method with a HybrisCartModel.
        if(response instanceof MinOrderValueResponse) {
            minOrderValue = ((MinOrderValueResponse) response).minimumOrderValue;
            HumaraShopMJServerApi.getHybrisCart(this, 0, HybrisCartModel.class);
        }
            if(response instanceof HybrisCartModel) {
                // The reply to a coupon deletion also arrives here as a HybrisCartModel, so this
                // branch also closes the dialog opened by ondelteItemClicked.
                dismissDialog();
                HybrisCartModel cartResponse = (HybrisCartModel) response;
                mProgressBar.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                loadData(true, cartResponse);
                endPageSpeedCapture();
            }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the time-on-screen measurement that onStop ends.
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
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(getString(R.string.header_order_summary));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after onCreateView, so the views exist; loadData(false, null) renders the cart
        // taken from the arguments.
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        loadData(false, null);
        endPageSpeedCapture();
    }

    @Override
    public void updateCart(boolean isUpdated, HybrisCartModel model) {
        loadData(isUpdated, model);
    }

    @Override
    public void ondelteItemClicked(String itemCode) {
        // itemCode is the voucher code from the tapped PromoAdapter row; the reply is parsed as a
        // HybrisCartModel and handled in onResponse.
        showProgressDialog();
        HumaraShopMJServerApi.deleteCouponHybrisApi(this, 0, itemCode, HybrisCartModel.class);
    }
}
