/*
 * Builds the home screen as a vertical list of rows by chaining server requests, each sent only
 * when the previous response arrives. A mobile-banner response adds a banner or fallback row and a
 * category header, and then products are fetched for Recommended, Offers and Bestsellers in turn,
 * with each non-empty result adding a carousel row. Half a second after the Bestsellers step,
 * promotional banner slots 1 to 3 are requested one at a time, and the last one hides the progress
 * bar and starts the metadata refresh. The fragment is its own callback for every step: mList is
 * shared with the adapter, and typeOfProductList and promotoinalBannerIndex track which step is
 * current.
 */
package com.telbevan.humarashop.homepage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.HomePageViewModel;
import com.telbevan.humarashop.martjack.responsepojo.ConfigModel;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse;
import com.telbevan.humarashop.martjack.responsepojo.StoreInfoHybrisModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponseAdapter;
import com.telbevan.humarashop.mobile.requestapi.mj.CatalogFilter;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.HybrisOrderFeedBackResponse;
import com.telbevan.humarashop.mobile.responsepojo.PromotionalBannerModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;

public class HomePageFragmentV2 extends BaseFragment implements HumarashopHttpResponse {
    private Context ctx = null;
    /**
     * Backing list handed to HPRecyclerViewAdapter when it is created; rows are appended here and
     * the adapter is then notified, so the order of appends is the order on screen.
     */
    private ArrayList<HomePageViewModel> mList = new ArrayList<>();
    private HPRecyclerViewAdapter adapter;
    private ProgressBar mProgressBar;
    /**
     * Set once a failed Recommended step has been skipped, so the error path moves on to Offers at
     * most once.
     */
    private boolean isRecommendedProductAdded = false;

    /**
     * Current product step, Recommended, Offers or Bestsellers, compared case-insensitively; it
     * decides which filter callApi builds and which step follows a product response.
     */
    private String typeOfProductList;

    /**
     * Promotional banner slot being requested, 1 to 3; it is reset to 1 before and after the
     * banner sequence.
     */
    private int promotoinalBannerIndex = 1;

    private String screenName;

    /**
     * Layouts owned by the host activity; they are hidden here and again on every addView so
     * list-screen controls stay off the home page.
     */
    LinearLayout hierarchyLayout;
    LinearLayout sortLayout;
    LinearLayout rootSortFilterLayout;
    LinearLayout filterLayout;

    EditText productSearch;

    public HomePageFragmentV2() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onResponse, which applies a ConfigModel only while a context is held.
        this.ctx = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hp_layout, container, false);

        HumaraMainActivity.makeSearchBarVisibilityVisible();

        screenName = getResources().getString(R.string.screen_home);
        HshopGoogleAnalytics.trackScreenView(getString(R.string.screen_home), getActivity());

        startPageSpeedCapture(screenName);

        setHasOptionsMenu(true);

        AppConfig.networkErrorTagFromPage = "HumaraMainActivityV2";
        UserSession.IS_CART_VISIBLE = false;

        // The host must be a HumaraMainActivity; any of these references may be null, and a null
        // one is skipped.
        sortLayout = ((HumaraMainActivity) getActivity()).getSortLayoutReference();
        rootSortFilterLayout = ((HumaraMainActivity) getActivity()).getRootSortFilterLayoutRefernce();
        filterLayout = ((HumaraMainActivity) getActivity()).getFilterLayoutReference();
        productSearch = ((HumaraMainActivity) getActivity()).getProductSearchReference();
        hierarchyLayout = ((HumaraMainActivity) getActivity()).getHierarchyLayoutRefernce();
        if (hierarchyLayout != null)
            hierarchyLayout.setVisibility(View.GONE);
        if (sortLayout != null)
            sortLayout.setVisibility(View.GONE);
        if (rootSortFilterLayout != null)
            rootSortFilterLayout.setVisibility(View.GONE);
        if (filterLayout != null)
            filterLayout.setVisibility(View.GONE);
        if (productSearch != null) {
            // Clears any text left over from an earlier search.
            productSearch.setText("");
        }
        TextView mHeader = (TextView) getActivity().findViewById(R.id.toolbar_title);
        // The title shows the selected store name, and onStart sets it again when the fragment
        // comes back into view.
        mHeader.setText(CommonService.getStoreNameToDisplay());

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutmanager);
        // The adapter holds mList itself, so later additions reach the screen only through the
        // notify calls made after each addView.
        adapter = new HPRecyclerViewAdapter(getActivity(), mList, getFragmentManager());
        recyclerView.setAdapter(adapter);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Stays visible through the whole request chain and is hidden only after the third banner
        // slot or on any error.
        mProgressBar.setVisibility(View.VISIBLE);

        if (mList != null) {
            // The fragment instance and its list can outlive the view, so a recreated view starts
            // the chain with an empty list.
            mList.clear();
        }

        ((DrawerControllerforFragment) getActivity()).setDrawer(true);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Starts the chain; the banner response comes back to this fragment's onResponse.
        try {
            // Mobile Banner Images
            HumaraShopMJServerApi.getPromosBanner(this, 0, MobileBannerModel.class);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Pending order feedback is checked only for a logged-in user, through its own callback,
        // apart from the home chain.
        if (UserSession.HYB_UID != null && !UserSession.HYB_UID.isEmpty()) {
            try {
                HumaraShopMJServerApi.getHybrisFeedbackOrders(new HumarashopHttpResponseAdapter() {
                    @Override
                    public void onResponse(Object response) {
                        if (getActivity() == null) {
                            // Fragment not attached to an activity.
                            return;
                        }
                        if (response instanceof HybrisOrderFeedBackResponse) {
                            HybrisOrderFeedBackResponse responseObj = (HybrisOrderFeedBackResponse) response;
                            // A feedback dialog is shown only when the server returns an order id;
                            // the other fields are passed only when they are present.
                            if (responseObj.orderId != null) {
                                OrderFeedback2 orderFeedback = new OrderFeedback2();
                                Bundle orderBundle = new Bundle();
                                if (responseObj.orderId != null)
                                    orderBundle.putString("orderid", responseObj.orderId);

                                if (responseObj.orderDate != null)
                                    orderBundle.putString("orderDate", responseObj.orderDate);

                                if (responseObj.itemsCount != null)
                                    orderBundle.putString("itemsCount", responseObj.itemsCount);

                                if (responseObj.storeNameDisplay != null)
                                    orderBundle.putString("storeNameDisplay", responseObj.storeNameDisplay);

                                orderFeedback.setArguments(orderBundle);
                                // Not cancelable, so the dialog can't be dismissed with back or a
                                // tap outside it.
                                orderFeedback.setCancelable(false);
                                orderFeedback.show(getActivity().getFragmentManager(),
                                        "OrderFeedback2");
                            }
                        }
                    }
                }, 0, HybrisOrderFeedBackResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Object response) {

        // Banner step: a non-empty banner array becomes a type 1 row, otherwise a type 4 row is
        // added. Either way the type 3 category header follows and the Recommended request is
        // sent, so the chain goes on without banners.
        if (response != null && response instanceof MobileBannerModel) {
            MobileBannerModel bannerModel = (MobileBannerModel) response;
            if (bannerModel.banners != null && bannerModel.banners.length > 0) {
                addView(1, null, bannerModel.banners);
            } else {
                addView(4, null, null);
            }

            // Right after addView the count is at least 1, so this takes the insert branch;
            // notifyDataSetChanged covers an empty list.
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
            } else {
                adapter.notifyDataSetChanged();
            }

            addView(3, getString(R.string.shop_by_category), null);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            typeOfProductList = "Recommended";

            /*Recommended*/
            callApi();
        }

        // Product step: a row is added only for a non-empty list, but the chain advances either
        // way, so an empty Recommended result still leads to Offers and then Bestsellers.
        if (response instanceof ProductListResponse) {
            ProductListResponse productListModel = (ProductListResponse) response;
            if (productListModel.productlist != null && productListModel.productlist.length > 0) {

                if (typeOfProductList.equalsIgnoreCase("Recommended") || typeOfProductList.equalsIgnoreCase("Offers") || typeOfProductList.equalsIgnoreCase("Bestsellers")) {
                    addView(2, typeOfProductList, productListModel);

                    if (adapter.getItemCount() > 0) {
                        adapter.notifyItemInserted(adapter.getItemCount() - 1);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            if (typeOfProductList.equalsIgnoreCase("Recommended")) {
                typeOfProductList = "Offers";
                /*Offers*/
                callApi();

            } else if (typeOfProductList.equalsIgnoreCase("Offers")) {
                typeOfProductList = "Bestsellers";
                /*BestSellers*/
                callApi();

            } else if (typeOfProductList.equalsIgnoreCase("Bestsellers")) {

                // After Bestsellers, slot 1 is requested 500 ms later on a Handler bound to the
                // current thread's looper; the runnable reads the field at the moment it runs.
                promotoinalBannerIndex=1;
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        callPromotionalBanners(promotoinalBannerIndex);
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(myRunnable, 500);
            }
        } else if (response instanceof PromotionalBannerModel) {
            PromotionalBannerModel promoBannerModel = (PromotionalBannerModel) response;
            // A type 5 row is added only for message code 200 with a non-null first banner; only
            // the first banner in the array is used.
            if (promoBannerModel != null && !TextUtils.isEmpty(promoBannerModel.messagecode) && promoBannerModel.messagecode.equals("200") && promoBannerModel.banners != null && promoBannerModel.banners.length > 0) {
                if (promoBannerModel.banners[0] != null) {
                    addView(5, null, promoBannerModel.banners[0]);
                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                }
            }

            // Trace: the slot 1 response requests slot 2, slot 2 requests slot 3, and slot 3 ends
            // the chain. The return skips endPageSpeedCapture until the last slot.
            if (promotoinalBannerIndex == 1 || promotoinalBannerIndex == 2) {
                promotoinalBannerIndex++;
                callPromotionalBanners(promotoinalBannerIndex);
                return;
            } else {
                // End of the chain: reset the slot, hide the progress bar, refresh the last row,
                // then start the metadata load.
                promotoinalBannerIndex = 1;
                mProgressBar.setVisibility(View.GONE);

                if (adapter.getItemCount() > 0) {
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (!HumaraMainActivity.isFromSplash && HumaraMainActivity.isMoreFeedbackFetchRequired) {
                    // orderfeedback
                }

                loadOtherMetaDataFromServer();
            }
            // Reached only after the third slot, so the page-speed measurement spans the whole
            // chain from onCreateView.
            endPageSpeedCapture();
        } else if (response instanceof ConfigModel && ctx != null) {
            MJConfigProperty.setMJConfigData((ConfigModel) response, ctx);
        }
    }

    @Override
    public void onError(String errorMsg, String errorTag, int errorCode) {
        // Any failed request ends the visible loading state, even partway through the chain.
        mProgressBar.setVisibility(View.GONE);

        // A failed Recommended request is skipped once so Offers and Bestsellers still load; any
        // other failure sends no further product or banner request.
        if (errorTag != null && errorTag.equals("RecommendedErr") && typeOfProductList.equalsIgnoreCase("Recommended") && !isRecommendedProductAdded) {
            isRecommendedProductAdded = true;
            typeOfProductList = "Offers";
            callApi();
        }

        // Metadata is requested even after an error; its own time check stops repeat calls from
        // fetching again.
        loadOtherMetaDataFromServer();

    }

    /**
     * Appends one row description. viewType picks the row kind (as used here: 1 banner, 2 product
     * carousel, 3 header, 4 when there are no banners, 5 promotional banner), and data is that
     * row's payload. Callers notify the adapter themselves.
     */
    private void addView(int viewType, String strViewType, Object data) {
        if (hierarchyLayout != null)
            hierarchyLayout.setVisibility(View.GONE);
        if (sortLayout != null) {
            sortLayout.setVisibility(View.GONE);
        }
        if (rootSortFilterLayout != null) {
            rootSortFilterLayout.setVisibility(View.GONE);
        }
        HomePageViewModel model = new HomePageViewModel();
        model.viewType = viewType;
        model.strViewType = strViewType;
        model.bannerData = data;

        mList.add(model);

    }

    /**
     * Implemented by the host activity; onViewCreated casts to it to turn the drawer on or off.
     */
    public interface DrawerControllerforFragment

    {
        void setDrawer(boolean isSliderEnabled);
    }

    @Override
    public void onStart() {
        // Paired with endSpentTimePageCapture in onStop, so each visible period is timed.
        startSpentTimePageCapture(screenName);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextViewGothamLight mHeader = (TextViewGothamLight) toolbar.findViewById(R.id.toolbar_title);
            if (mHeader != null)
                mHeader.setText(CommonService.getStoreNameToDisplay());
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        endSpentTimePageCapture();
        super.onStop();
    }


    /**
     * Refreshes the category hierarchy and, when none is cached, the store address, at most once
     * per 30-minute window kept in static AppConfig fields. Example: after a load at minute 0, a
     * call at minute 20 returns early, and a call at minute 31 clears the flag and fetches again.
     */
    private void loadOtherMetaDataFromServer() {
        // metadata is refetched once it is older than 30 minutes
        boolean oldFetchNeeded = System.currentTimeMillis() - AppConfig.metadataLoadedStartTime > 1800000L;

        if (oldFetchNeeded) {
            AppConfig.metadataLoaded = false;
        }

        if (AppConfig.metadataLoaded) {
            return;
        }

        try {
            HumaraMainActivity.isMoreFeedbackFetchRequired = true;
            // The flag and timestamp are set before the requests go out, so calls made during the
            // fetch return early. A failure doesn't clear them, so the next fetch waits for the
            // window to pass.
            AppConfig.metadataLoaded = true;
            AppConfig.metadataLoadedStartTime = System.currentTimeMillis();

            //hierarchy
            HumaraShopMJServerApi.getHierarchy(this, 0, HumaraShopResponseModel.class);
            // Store details are fetched only while the session holds no address.
            if (UserSession.HYB_STORE_ADDRESS == null || UserSession.HYB_STORE_ADDRESS.length() == 0) {
                showStoreOnlineOrOffline();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the filter from typeOfProductList. Offers uses the offers tag sorted by discount,
     * Recommended uses the anonymous tag, and any other value uses the bestseller tag, both sorted
     * by popularity. Each request is capped at 20 products.
     */
    private void callApi() {
        CatalogFilter filter = new CatalogFilter();
        if (typeOfProductList.equalsIgnoreCase("offers")) {
            filter.TagName = MJConfigProperty.HYB_OFFERS_TAGID;
            filter.OrderSeq = "discount";
        } else {
            filter.TagName = typeOfProductList.equalsIgnoreCase("recommended") ? MJConfigProperty.HYB_ANONYMOUS_TAGID : MJConfigProperty.HYB_BESTSELLER_TAGID;
            filter.OrderSeq = "popularity";
        }

        filter.Limit = 20;

        HumaraShopMJServerApi.getHomeCarouselProductDetails(this, filter, 0, ProductListResponse.class);
    }

    /**
     * Slots above 3 send nothing, which bounds the banner sequence.
     */
    private void callPromotionalBanners(int bannerIndex) {
        if (bannerIndex <= 3) {
            HumaraShopMJServerApi.getPromotionalBanners(this, 0, bannerIndex, PromotionalBannerModel.class);
        }
    }

    /**
     * Requests the user's store record with a callback that ignores the result.
     */
    private void selectedStoreCoupon() {
        // Hybris Store API
        HumarashopHttpResponse humarashopHttpResponse = new HumarashopHttpResponseAdapter() {
            @Override
            public void onResponse(Object response) {
            }
        };
        HumaraShopMJServerApi.getStoreForUserApi(humarashopHttpResponse, UserSession.StoreId, UserSession.HYB_UID, 0,
                HumarashopHttpResponse.class);
    }

    /**
     * Caches the store address in the session and, for a logged-in user, also sends the
     * store-for-user request.
     */
    private void showStoreOnlineOrOffline() {
        HumarashopHttpResponse humarashopHttpResponse = new HumarashopHttpResponseAdapter() {
            @Override
            public void onResponse(Object response) {
                if (response instanceof StoreInfoHybrisModel) {
                    StoreInfoHybrisModel responseObj = (StoreInfoHybrisModel) response;
                    // Reset first so an old address doesn't linger. With line1 "A" and line2 "B"
                    // the result is "A B"; with only line2 it is "B".
                    UserSession.HYB_STORE_ADDRESS = "";
                    if (responseObj.address != null && responseObj.address.line1 != null) {
                        UserSession.HYB_STORE_ADDRESS = responseObj.address.line1 + " ";
                    }

                    if (responseObj.address != null && responseObj.address.line2 != null) {
                        UserSession.HYB_STORE_ADDRESS += responseObj.address.line2;
                    }

                }

            }
        };
        HumaraShopMJServerApi.getStoreInfoHybrisApi(humarashopHttpResponse, UserSession.StoreId, 0,
                StoreInfoHybrisModel.class);
        if (UserSession.HYB_UID != null) {
            Log.d("HomeFragment", "USERRISNOTNULL" + UserSession.HYB_UID);
            selectedStoreCoupon();

        } else {
            Log.d("HomeFragment", "USERRISNULL" + UserSession.HYB_UID);
        }
    }
}
