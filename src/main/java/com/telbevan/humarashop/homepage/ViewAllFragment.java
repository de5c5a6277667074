/*
 * Shows a product list for one of three home-page carousels: recommended, offers or best sellers.
 * It is either a full screen (onCreateView, then onViewCreated) or a view embedded by a caller
 * through getView, which builds it once from a type index and a direction. Both paths end in
 * callApi, which picks the tag, sort order and limit and requests the first page with this
 * fragment as the callback. onResponse binds the list and writes a "found N products in M brands"
 * summary. When more pages exist, it registers a load-more listener that fetches later pages using
 * the shared paging, tagName and PRODUCT_LIMIT fields and appends them to the same list.
 */
package com.telbevan.humarashop.homepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.mjAdapter.HomePageProductListAdapter;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse.ProductList;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.requestapi.mj.CatalogFilter;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;
import java.util.HashSet;

public class ViewAllFragment extends BaseFragment implements HumarashopHttpResponse {
    /**
     * Cached view for getView; it stays null until the first call, so later calls return the same
     * view without a new request.
     */
    View rootView = null;
    private RecyclerView mRecyclerView;
    private static ViewAllFragment fragO;
    private HomePageProductListAdapter adapter;
    private Context mContext;
    private String typeOfProductList;
    private static ViewAllFragment fragB;
    private static ViewAllFragment fragR;
    private ProgressBar mProgressBar;
    /**
     * Page size chosen by callApi for the list type and reused unchanged by every load-more
     * request.
     */
    private int PRODUCT_LIMIT = 0;
    /**
     * Paging token from the latest response that was not the last page; null until one arrives,
     * then sent as Paging on the next load.
     */
    private String paging = null;
    /**
     * Becomes true when a response says last_page is "true" and is never reset here; it controls
     * the footer item and whether load-more is wired.
     */
    private boolean isLastPage = false;
    private String tagName = "";
    /**
     * Running totals across pages; only a non-empty first-page response resets them.
     */
    private int productCount = 0, brandCount = 0;
    /**
     * Distinct brand names, taken only from the first product of each list entry; its size becomes
     * brandCount.
     */
    private HashSet<String> brandSet = new HashSet<String>();
    View noProductView;
    // 0 = vertical list, 1 = horizontal list
    private int direction = 0;
   private TextView summaryText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_all_fragment_layout, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        summaryText = view.findViewById(R.id.viewText);
        // The cast requires the host activity to be HumaraMainActivity; the sort/filter bar is
        // hidden while this list is shown.
        LinearLayout rootSortFilterLayoutRefernce = ((HumaraMainActivity)mContext).getRootSortFilterLayoutRefernce();
        if(rootSortFilterLayoutRefernce!=null)
        {
            rootSortFilterLayoutRefernce.setVisibility(View.GONE);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is zero or negative when the list is laid out or scrolled back up, which
                // brings the search bar back; scrolling down hides it.
                if (dy <= 0) {
                    ((HumaraMainActivity) mContext).showSearchBarLayout();
                } else {
                    ((HumaraMainActivity) mContext).hideSearchBarLayout();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mProgressBar = view.findViewById(R.id.progressBar);
        noProductView = view.findViewById(R.id.view_all_no_product);
        // Arguments must be set before display, since getString is called on them directly; a
        // missing "type" gives "", which callApi treats as best sellers.
        typeOfProductList = getArguments().getString("type", "");

        if (typeOfProductList != null) {
            // The branches differ only in call order and in the screen name: an anonymous user on
            // the recommended list gets a space after the prefix in the tracked screen view.
            if (typeOfProductList.equalsIgnoreCase("recommended") && UserSession.HYB_UID == null) {
                startPageSpeedCapture(getString(R.string.screen_viewall_prefix) + CommonService.toCamelCase(typeOfProductList));
                HshopGoogleAnalytics.trackScreenView(getString(R.string.screen_viewall_prefix) + " " + CommonService.toCamelCase(typeOfProductList), mContext);
                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryProductClick, HshopGoogleAnalytics.actionClick, "Home-Carousel-" + CommonService.toCamelCase(typeOfProductList), mContext);
            } else {
                startPageSpeedCapture(getString(R.string.screen_viewall_prefix) + CommonService.toCamelCase(typeOfProductList));
                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryProductClick, HshopGoogleAnalytics.actionClick, "Home-Carousel-" + CommonService.toCamelCase(typeOfProductList), mContext);
                HshopGoogleAnalytics.trackScreenView(getString(R.string.screen_viewall_prefix) + CommonService.toCamelCase(typeOfProductList), mContext);
            }
        }
        return view;
    }

    /**
     * type 0 selects recommended, 1 offers, and any other value best sellers; direction 1 gives a
     * horizontal strip. Only the first call inflates the view and starts the request.
     */
    public View getView(ViewGroup container, int type, int direction) {
        if (rootView == null) {
            mContext = container.getContext();
            // Inflated with no parent, and the outer padding is removed so the view can sit inside
            // the caller's layout.
            rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_all_fragment_layout, null);
            rootView.findViewById(R.id.parent_lyt_viewall).setPadding(0, 0, 0, 0);
            summaryText = rootView.findViewById(R.id.viewText);
            mRecyclerView = rootView.findViewById(R.id.recycler_view);
            mProgressBar = rootView.findViewById(R.id.progressBar);
            noProductView = rootView.findViewById(R.id.view_all_no_product);
            if (type == 0)
                typeOfProductList = "recommended";
            else if (type == 1)
                typeOfProductList = "offers";
            else
                typeOfProductList = "BestSeller";
            this.direction = direction;
            mProgressBar.setVisibility(View.VISIBLE);
            CommonService.setFooterDefaultLinkBackGround(((Activity) mContext));
            callApi();
        }
        return rootView;
    }


    /**
     * The argument is not read; the method returns the static fragB if it is set, and otherwise a
     * new fragment.
     */
    public static ViewAllFragment getInstance(int postion) {
        if (null == fragB) {
            return new ViewAllFragment();
        }

        return fragB;
    }

    @Override
    public void onError(String err, String errorCode, int code) {
        // Only the spinner is hidden; the list and the empty view keep whatever state they had.
        mProgressBar.setVisibility(View.GONE);

    }

    @Override
    public void onResponse(Object data) {
        // Responses of any other type are ignored.
        if (data instanceof ProductListResponse) {
            mProgressBar.setVisibility(View.GONE);
            final ArrayList<ProductList> productItems = new ArrayList<>();
            String productWord = "products" , brandWord = "brands";
            try {
                ProductListResponse productListResponse = (ProductListResponse) data;
                final ProductListResponse.ProductList[] productList = productListResponse.productlist;
                // last_page arrives as a string and is compared case-insensitively to "true"; on
                // the last page the previous paging token is kept.
                if (productListResponse.last_page != null && productListResponse.last_page.equalsIgnoreCase("true")) {
                    isLastPage = true;
                } else {
                    paging = productListResponse.paging;
                }
                if (productList != null && productList.length > 0) {
                    // The counter goes up once per non-empty response, not once per product.
                    ++UserSession.homePageProductsCount;
                    mRecyclerView.setVisibility(View.VISIBLE);
                    noProductView.setVisibility(View.GONE);
                } else {
                    noProductView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                if (productList != null && productList.length > 0) {
                    // A fresh first page restarts the totals so the summary reflects only this
                    // load.
                    brandSet.clear();
                    productCount = 0;
                    brandCount = 0;
                    for (ProductList productListInnerItem : productList) {
                        if (productListInnerItem != null) {
                            ++productCount;
                            // An entry whose products array is null or empty throws here; the
                            // catch at the end logs it and the list is not bound.
                            if(productListInnerItem.products[0]!=null && productListInnerItem.products[0].product!=null && productListInnerItem.products[0].product.brand!=null) {
                                brandSet.add(productListInnerItem.products[0].product.brand);
                            }
                            productItems.add(productListInnerItem);
                        }
                    }
                    brandCount = brandSet.size();
                    // Example: 1 entry whose products span 3 brands gives the found text, "1
                    // product", the in text, then "3 brands"; the singular is chosen independently
                    // for each word.
                    if (productCount > 0) {
                        if(productCount == 1)
                            productWord = "product";
                        if(brandCount == 1)
                            brandWord = "brand";
                        if (null != summaryText) {
                            summaryText.setText(AppController.getInstance().getString(R.string.found) + " " + productCount + " "+productWord+" " + AppController.getInstance().getString(R.string.in) + " " + brandCount + " "+brandWord);
                        }
                    }
                }else{
                    // Returning here skips the adapter and the load-more listener, so an empty
                    // result shows only the no-product view.
                    summaryText.setVisibility(View.GONE);
                    return;
                }
                if (isLastPage) {
                    // A blank entry with viewType 2 is appended as the footer item marking the end
                    // of the list; it is created through a throwaway outer response instance
                    // because ProductList is an inner class.
                    ProductList productListInnerItem = new ProductListResponse().new ProductList();
                    productListInnerItem.viewType = 2;
                    productItems.add(productListInnerItem);
                }
                // The horizontal layout is used once; resetting direction to 0 makes any later
                // first-page response lay out vertically.
                if (direction == 1) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerView.setLayoutManager(layoutManager);
                    adapter = new HomePageProductListAdapter(productItems, mContext, mRecyclerView, true, true, true);
                    mRecyclerView.setBackgroundColor(Color.parseColor("#eeeeee"));
                    mRecyclerView.setPadding(0,10,0,10);
                    direction = 0;
                } else {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    adapter = new HomePageProductListAdapter(productItems, mContext, mRecyclerView, true, false, false);
                }
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
                // Ends the timing begun by startPageSpeedCapture, once the first page is bound.
                endPageSpeedCapture();
                // The listener is registered only when more pages exist, so a single-page result
                // never triggers a follow-up request.
                if (!isLastPage) {
                    adapter.setOnLoadMoreListener(new HomePageProductListAdapter.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(int current_page) {
                            // A null entry is appended before the request; both callbacks remove
                            // the last element first so that it goes before the new results are
                            // added.
                            productItems.add(null);
                            // A new filter is built for each load from the shared fields, so it
                            // carries the latest paging token.
                            final CatalogFilter catalogFilter = new CatalogFilter();
                            catalogFilter.TagName = tagName;
                            catalogFilter.Limit = PRODUCT_LIMIT;
                            catalogFilter.Paging = paging;
                            mProgressBar.setVisibility(View.VISIBLE);
                            HumaraShopMJServerApi.getProductDetails(new HumarashopHttpResponse() {
                                @Override
                                public void onError(String err, String errorCode, int code) {
                                    mProgressBar.setVisibility(View.GONE);
                                    productItems.remove(productItems.size() - 1);
                                    // Passing isLastPage lets the adapter trigger another load
                                    // after a failure unless the end was already reached.
                                    adapter.setLoaded(isLastPage);
                                }

                                @Override
                                public void onResponse(Object data) {
                                    mProgressBar.setVisibility(View.GONE);
                                    productItems.remove(productItems.size() - 1);
                                    ProductListResponse productListResponse = (ProductListResponse) data;
                                    // This applies the same last-page rule as the first response
                                    // and updates the shared token for the next load.
                                    if (productListResponse.last_page != null && productListResponse.last_page.equalsIgnoreCase("true")) {
                                        isLastPage = true;
                                    } else {
                                        paging = productListResponse.paging;
                                    }
                                    catalogFilter.Paging = paging;
                                    catalogFilter.Limit = PRODUCT_LIMIT;
                                    catalogFilter.TagName = tagName;
                                    final ProductListResponse.ProductList[] productList = productListResponse.productlist;
                                    if (productList != null && productList.length > 0) {
                                        ++UserSession.homePageProductsCount;
                                    }
                                    if (productList != null && productList.length > 0) {
                                        for (ProductList productListInnerItem : productList) {
                                            if (productListInnerItem != null) {
                                                // Totals continue from earlier pages. Example: a
                                                // first page of 10 products in 4 brands plus 10 more
                                                // adding 1 new brand gives 20 products in 5 brands.
                                                ++productCount;
                                                if(productListInnerItem.products[0]!=null && productListInnerItem.products[0].product!=null && productListInnerItem.products[0].product.brand!=null) {
                                                    brandSet.add(productListInnerItem.products[0].product.brand);
                                                }
                                                productItems.add(productListInnerItem);
                                            }
                                        }
                                        brandCount = brandSet.size();
                                        // Unlike the first page, this summary always uses the
                                        // product_in and brands strings, with no singular forms.
                                        summaryText.setText(AppController.getInstance().getString(R.string.found) + " " + productCount + " "+AppController.getInstance().getString(R.string.product_in)+" " + brandCount + " "+AppController.getInstance().getString(R.string.brands));
                                        // The footer item is added only when the final page
                                        // brought products.
                                        if (isLastPage) {
                                            ProductList productListInnerItem = new ProductListResponse().new ProductList();
                                            productListInnerItem.viewType = 2;
                                            productItems.add(productListInnerItem);
                                        }
                                    }
                                    // setLoaded(false) lets the adapter call onLoadMore again;
                                    // true stops further loads.
                                    if (!isLastPage) {
                                        adapter.setLoaded(false);
                                    } else {
                                        adapter.setLoaded(true);
                                    }
                                }

                            }, catalogFilter, 0, ProductListResponse.class);
                        }

                        @Override
                        public void onScrollStateIdle() {
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception is logged only, so the view can be left partly updated.
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs typeOfProductList and mContext set, which both entry paths do before calling it.
     */
    private void callApi() {
        final CatalogFilter catalogFilter = new CatalogFilter();
        String title;
        // Any value other than offers or recommended falls to best sellers; for example,
        // "BestSeller" from getView or "" from missing arguments.
        if (typeOfProductList.equalsIgnoreCase("offers")) {
            tagName = MJConfigProperty.HYB_OFFERS_TAGID;
            title = AppController.getInstance().getString(R.string.offers);
            catalogFilter.OrderSeq = "discount";
            PRODUCT_LIMIT = MJConfigProperty.HYB_OFFERPRODUCT_COUNT;
        } else if (typeOfProductList.equalsIgnoreCase("recommended")) {
            tagName = MJConfigProperty.HYB_ANONYMOUS_TAGID;
            title = AppController.getInstance().getString(R.string.recommended);
            catalogFilter.OrderSeq = "popularity";
            PRODUCT_LIMIT = MJConfigProperty.HYB_RECOMMEDEDPRODUCT_ANYONYMOUS_COUNT;
            // A non-empty user id replaces the anonymous limit with the signed-in user's count,
            // but the tag stays the anonymous one.
            if (UserSession.HYB_UID != null && UserSession.HYB_UID.length() > 0) {
                PRODUCT_LIMIT = MJConfigProperty.HYB_RECOMMEDEDPRODUCT_USER_COUNT;
            }
        } else {
            tagName = MJConfigProperty.HYB_BESTSELLER_TAGID;
            PRODUCT_LIMIT = MJConfigProperty.HYB_BESTSELLINGPRODUCT_COUNT;
            catalogFilter.OrderSeq = "popularity";
            title = AppController.getInstance().getString(R.string.bestsellers);
        }
        String screenOrderPlaced = ((Activity) mContext).getResources().getString(R.string.screen_order_placed);
        // The activity must contain a toolbar_title TextView; the title is replaced unless the
        // toolbar is showing the order-placed screen name.
        String tittle = ((TextView)((Activity)mContext).findViewById(R.id.toolbar_title)).getText().toString();
        if (tittle!=null && !tittle.equalsIgnoreCase(screenOrderPlaced)) {
            CommonService.setAppTitle(((Activity)mContext), title);
        }
        catalogFilter.Limit = PRODUCT_LIMIT;
        catalogFilter.TagName = tagName;
        // Requests the first page at offset 0; the result arrives in onResponse or onError on this
        // fragment.
        HumaraShopMJServerApi.getProductDetails(this, catalogFilter, 0, ProductListResponse.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on mProgressBar and mContext from onCreateView, which runs first, to start the
        // same load that getView starts.
        mProgressBar.setVisibility(View.VISIBLE);
        CommonService.setFooterDefaultLinkBackGround(((Activity) mContext));
        callApi();
    }


}
