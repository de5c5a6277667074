/*
 * Shows the offer products in one RecyclerView whose rows are told apart by viewType: 2 banner, 4
 * header, 1 product, 6 loading and 5 end of list. Loading is a chain of callbacks into onResponse.
 * A banner request, sent from onViewCreated or after a new sort, clears the rows and triggers a
 * product-count request. The count reply then triggers the first page of products, ordered by
 * defaultCode. onLoadMore fetches later pages by sending back the paging cursor from the last
 * reply, until the server reports last_page. resetLayout must run before the chain restarts, so
 * that the header row and the adapter are built again.
 */
package com.telbevan.humarashop.mobile.offer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.mjAdapter.OfferZoneProductListAdapter;
import com.telbevan.humarashop.hybris.Sorts;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.martjack.responsepojo.OfferZoneModel;
import com.telbevan.humarashop.martjack.responsepojo.OfferZoneProductCountResponseModel;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.filter.SortByActivity;
import com.telbevan.humarashop.mobile.filter.v2.util.SortData;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.requestapi.mj.CatalogFilter;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

import java.util.ArrayList;

public class OfferZone extends BaseFragment implements OfferZoneProductListAdapter.OnLoadMoreListener, HumarashopHttpResponse {

    View rootView;
    OfferSlideShowView slideShowView;
    LinearLayout offerZoneLayout;
    ProgressBar progressBar;
    TextViewGothamLight emptyText;
    FloatingActionButton sortOfferButton;
    LinearLayout topLinearLayout;
    LinearLayout filterLayout;
    RecyclerView recyclerView;
    /**
     * Sort choices passed to SortByActivity; replaced by the list from createSortingData in
     * onCreateView.
     */
    ArrayList<Sorts> sortOptions = new ArrayList<>();
    private LinearLayout mSortLayout;
    private LinearLayout mRootSortFilterLayout;
    /**
     * Page size sent as Limit with every product request, for the first page and for later pages.
     */
    private static final int PRODUCT_LIMIT = 10;
    /**
     * Cursor taken from each OfferZoneModel reply and sent back as Paging by the next onLoadMore;
     * null means start from the first page.
     */
    private String paging;
    MobileBannerModel bannerModel;
    OfferZoneProductListAdapter productListAdapter;
    /**
     * Set from the reply's last_page; once true, onLoadMore stops requesting and adds the
     * end-of-list row instead.
     */
    private boolean isLastPage;
    /**
     * Kept only when a count reply has a non-null count, and handed to the adapter when the
     * adapter is built on the first page.
     */
    private OfferZoneProductCountResponseModel countData;
    private ArrayList<ProductListResponse.ProductList> arrayList1 = new ArrayList<>();
    /**
     * Rows backing the list, in order: an optional banner row, the header row, then products, with
     * a trailing loading or end row.
     */
    private ArrayList<OfferZoneModel.Productlist> arrayList = new ArrayList<>();
    private static final String SORT_TYPE_DEFAULT = "discount";
    /**
     * Current sort order sent as OrderSeq; it starts as "discount" and is replaced by the code
     * SortByActivity returns.
     */
    private String defaultCode = SORT_TYPE_DEFAULT;
    /**
     * While true, list updates skip setLoaded on the adapter; it is cleared once the first page is
     * shown.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * Guards the end-of-list row, so repeated scrolls past the last page add it only once.
     */
    private boolean isNoPrdAdded = false;


    private void createSortingData() {
        SortData sortByData = new SortData();
        sortOptions = sortByData.createSortingData();
    }

    /**
     * Shows the host activity's sort bar, centred and clickable, and keeps its filter button
     * hidden; it is called once products have been added to the list.
     */
    private void enableSortFilter() {
        if(mRootSortFilterLayout != null) {
            mRootSortFilterLayout.setClickable(true);
            mRootSortFilterLayout.setBackgroundColor(Color.parseColor("#6d6d6d"));
            mRootSortFilterLayout.setVisibility(View.VISIBLE);
            mRootSortFilterLayout.setWeightSum(1.0f);
            mRootSortFilterLayout.setGravity(Gravity.CENTER);

        }
        if(filterLayout != null) {
            filterLayout.setVisibility(View.GONE);
        }
        if(mSortLayout != null) {
            mSortLayout.setVisibility(View.VISIBLE);
            mSortLayout.setGravity(Gravity.CENTER);
        }
    }


    /**
     * The sort click listener uses the same request code, AppConfig.CALL_FROM_OFFER_ZONE. A new
     * sort clears the list and restarts the whole chain from the banner request, so the banner and
     * header rows are rebuilt in order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == AppConfig.CALL_FROM_OFFER_ZONE) {
                // MESSAGE carries the chosen sort code; with no code the current list stays as it
                // is.
                String msg = data.getStringExtra("MESSAGE");
                if (msg != null) {
                    defaultCode = msg;
                    resetLayout();
                    HumaraShopMJServerApi.getOfferBanner(OfferZone.this,
                            0,
                            MobileBannerModel.class);
                }
            }
        }
    }

    /**
     * Hides the spinner and requests the first page; unlike onLoadMore, no Paging cursor is set,
     * so the server starts from the beginning.
     */
    private void loadOfferProducts(final String sortOption) {
        progressBar.setVisibility(View.GONE);
        CatalogFilter catalogFilter = new CatalogFilter();
        // Uses the configured offers tag, falling back to "Offers" when the tag is null or only
        // whitespace.
        catalogFilter.TagName =MJConfigProperty.HYB_OFFERS_TAGID!=null && MJConfigProperty.HYB_OFFERS_TAGID.trim().length()!=0?MJConfigProperty.HYB_OFFERS_TAGID:"Offers";
        catalogFilter.OrderSeq = sortOption;
        catalogFilter.Limit = PRODUCT_LIMIT;
        HumaraShopMJServerApi.getHybrisOfferZone(OfferZone.this, catalogFilter, 0
            ,OfferZoneModel.class);
    }
    /**
     * Returns to the state before the first load: scroll to the top, drop every row, and null the
     * adapter. The next products reply then adds the header row again and builds a new adapter.
     */
    private void resetLayout() {
        isFirstTimeLoad = true;
        isNoPrdAdded = false;
        paging = null;
        isLastPage = false;

        if(productListAdapter != null) {
            productListAdapter.moveToTop();
        }
        if (arrayList != null) {
            arrayList.clear();
            if(productListAdapter != null) {
                productListAdapter.notifyDataSetChanged();
            }
        }
        productListAdapter = null;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startPageSpeedCapture(getResources().getString(R.string.screen_offerzone));
        // Paging state and the adapter are reset because the fragment instance can outlive its
        // view; the list is rebuilt from the banner reply.
        paging = null;
        isLastPage = false;
        productListAdapter = null;
        HshopGoogleAnalytics.trackScreenView(getString(R.string.screen_offerzone),getActivity());
        rootView = inflater.inflate(R.layout.fragment_offer, container, false);
        offerZoneLayout = (LinearLayout) rootView.findViewById(R.id.layout_offerzone);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyText = (TextViewGothamLight) rootView.findViewById(R.id.emptytext);
        progressBar.setVisibility(View.VISIBLE);
        sortOfferButton = (FloatingActionButton) rootView.findViewById(R.id.sort_offer);
        topLinearLayout = (LinearLayout) rootView.findViewById(R.id.top_linear_layout);
        // The list view is inflated with no parent; it replaces the contents of offerZoneLayout
        // only when the first page of products arrives.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.offer_zone_layout,null);
        mSortLayout = ((HumaraMainActivity)getActivity()).getSortLayoutReference();
        mRootSortFilterLayout = ((HumaraMainActivity)getActivity()).getRootSortFilterLayoutRefernce();
        filterLayout = ((HumaraMainActivity)getActivity()).getFilterLayoutReference();
        LinearLayout location = ((HumaraMainActivity)getActivity()).getHierarchyLayoutRefernce();
        if(location != null) {
            location.setVisibility(View.GONE);
        }
        // The sort bar stays hidden until products are shown, when enableSortFilter brings it
        // back.
        mSortLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        mRootSortFilterLayout.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Scrolling up, or no vertical movement, shows the activity's search bar;
                // scrolling down hides it.
                if(dy <= 0) {
                    ((HumaraMainActivity) getActivity()).showSearchBarLayout();
                } else {
                    ((HumaraMainActivity) getActivity()).hideSearchBarLayout();
                }
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        CommonService.changeHeader(getActivity(), getResources().getString(R.string.header_offer_zone));
        createSortingData();
        slideShowView = new OfferSlideShowView(getActivity(), false);
        mSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(getActivity() == null) {
                    return;
                }
                // Passes the option list and the current code so SortByActivity can mark the
                // selection; the chosen code returns through onActivityResult.
                Intent intent = new Intent(getActivity(), SortByActivity.class);
                intent.putExtra("sortOptionsList", sortOptions);
                intent.putExtra("default", defaultCode);
                startActivityForResult(intent, AppConfig.CALL_FROM_OFFER_ZONE);
            }
        });
        setDefaultToOffer();
        return rootView;
    }

    /**
     * Recolours the host toolbar tabs: search gets the loc_address colour, and home, location and
     * menu get the checkout top colour.
     */
    private void setDefaultToOffer() {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        activity.findViewById(R.id.tool_home).setBackgroundResource(R.color.v2_check_out_top_layout);
        activity.findViewById(R.id.tool_loctV2).setBackgroundResource(R.color.v2_check_out_top_layout);
        activity.findViewById(R.id.tool_menu).setBackgroundResource(R.color.v2_check_out_top_layout);
        activity.findViewById(R.id.tool_search).setBackgroundResource(R.color.loc_address);
    }

    @Override
    public void onError(String msg, String serverErrorCode, int callType) {
        progressBar.setVisibility(View.GONE);
        // With no adapter yet, the first page never arrived, so the empty message is shown.
        if (productListAdapter == null) {
            emptyText.setVisibility(View.VISIBLE);
        } else if (arrayList.size() > 0 && arrayList.get(arrayList.size() - 1).viewType == 6) {
            // A failed next page drops its loading row, so the next scroll asks again.
            arrayList.remove(arrayList.size() - 1);
            productListAdapter.updateList(arrayList);
            productListAdapter.setLoaded();
        }
    }

    @Override
    public void onLoadMore() {
        CatalogFilter catalogFilter = new CatalogFilter();
        if (!isLastPage) {
            // loading row, removed again when the next page arrives
            OfferZoneModel.Productlist productlist = new OfferZoneModel().new Productlist();
            productlist.viewType = 6;
            arrayList.add(productlist);
            CommonToastMsg.showSmallToast(getActivity(), getString(R.string.load_more));
            progressBar.setVisibility(View.VISIBLE);


            // Same filter as the first page plus the stored Paging cursor, so the server continues
            // from the last reply.
            catalogFilter.OrderSeq = defaultCode;
            catalogFilter.Paging = paging;
            catalogFilter.Limit = PRODUCT_LIMIT;
            catalogFilter.TagName =MJConfigProperty.HYB_OFFERS_TAGID!=null && MJConfigProperty.HYB_OFFERS_TAGID.trim().length()!=0?MJConfigProperty.HYB_OFFERS_TAGID:"Offers";
            HumaraShopMJServerApi.getHybrisOfferZone(OfferZone.this, catalogFilter,
                    0
                    ,OfferZoneModel.class);
            return;
        }
        // Past the last page, the end-of-list row goes to the adapter at once; the loading row
        // above waits for the reply instead.
        if (!isNoPrdAdded) {
            // end-of-list row, added once after the last page
            OfferZoneModel.Productlist productlist = new OfferZoneModel().new Productlist();
            productlist.viewType = 5;
            this.arrayList.add(productlist);
            productListAdapter.updateList(this.arrayList);
            // setLoaded is skipped while isFirstTimeLoad is still true.
            if (!isFirstTimeLoad) {
                productListAdapter.setLoaded();
            }
            isFirstTimeLoad = false;
            isNoPrdAdded = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResponse(Object obj) {
        if(obj instanceof MobileBannerModel) {
            // A banner reply always starts a fresh row list, so a restarted chain never stacks old
            // rows.
            this.arrayList.clear();
            this.bannerModel = (MobileBannerModel) obj;
            if (this.bannerModel.banners != null && this.bannerModel.banners.length > 0) {
                // banner row
                OfferZoneModel.Productlist productlisttemp = new OfferZoneModel().new Productlist();
                productlisttemp.viewType = 2;
                productlisttemp.mobileBannerModel = this.bannerModel;
                this.arrayList.add(productlisttemp);
            }
            try {
                // The product count is fetched before any products; its reply calls
                // loadOfferProducts, so the first page always waits for it.
                HumaraShopMJServerApi.getOfferZoneProductCountHybrisApi(OfferZone.this,
                        0,
                        OfferZoneProductCountResponseModel.class);
                CatalogFilter catalogFilter = new CatalogFilter();
                catalogFilter.TagName =MJConfigProperty.HYB_OFFERS_TAGID!=null && MJConfigProperty.HYB_OFFERS_TAGID.trim().length() != 0 ? MJConfigProperty.HYB_OFFERS_TAGID:"Offers";
                catalogFilter.Limit = 10;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(obj instanceof OfferZoneModel) {
            // Drops the trailing loading row that onLoadMore added, before the new rows are
            // appended.
            if (arrayList != null && arrayList.size() > 0 && arrayList.get(arrayList.size() - 1).viewType == 6) {
                arrayList.remove(arrayList.size() - 1);
            }
            OfferZoneModel productlistdata = (OfferZoneModel) obj;
            OfferZoneModel.Productlist[] productListResponses;
            // The cursor and the last-page flag are stored even when the reply is ignored just
            // below.
            paging = productlistdata.paging;
            isLastPage = productlistdata.last_page;
            // An empty page, or a fragment that is no longer visible, shows the empty message and
            // adds no rows.
            if (productlistdata.productlist == null || productlistdata.productlist.length == 0 || !isVisible()) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            productListResponses = productlistdata.productlist;
            progressBar.setVisibility(View.GONE);
            if (productListResponses.length > 0) {
                if(productListAdapter == null) {
                    // header row on first load
                    OfferZoneModel.Productlist productlisttemp = new OfferZoneModel().new Productlist();
                    productlisttemp.viewType = 4;
                    this.arrayList.add(productlisttemp);
                }

                // Products go after the existing rows. For example, a banner row and a header row
                // give currentSize 2, so the page's first product sits at index 2 and gets
                // viewType 1 through i + currentSize.
                int currentSize = arrayList.size();
                for (int i = 0; i < productListResponses.length; i++) {
                    OfferZoneModel.Productlist productlisttemp = productListResponses[i];
                    arrayList.add(productlisttemp);
                    arrayList.get(i + currentSize).viewType = 1;
                }
                // On the first page, builds the adapter with a one-column grid, puts the list into
                // offerZoneLayout and ends the page-speed timing; later pages only push the grown
                // list.
                if(productListAdapter == null) {
                    productListAdapter = new OfferZoneProductListAdapter(this.arrayList, getActivity(), recyclerView, countData, this);
                    recyclerView.setAdapter(productListAdapter);
                    // A one-column GridLayoutManager lays the rows out as a single vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setHasFixedSize(false);
                    offerZoneLayout.removeAllViews();
                    offerZoneLayout.addView(recyclerView);
                    isFirstTimeLoad = false;
                    endPageSpeedCapture();
                } else {
                    productListAdapter.updateList(this.arrayList);
                    if (!isFirstTimeLoad) {
                        productListAdapter.setLoaded();
                    }
                    isFirstTimeLoad = false;
                }
                enableSortFilter();
            } else {
                mRootSortFilterLayout.setVisibility(View.GONE);
                this.emptyText.setVisibility(View.VISIBLE);
            }
        } else if(obj instanceof OfferZoneProductCountResponseModel) {
            OfferZoneProductCountResponseModel catagoryCount = (OfferZoneProductCountResponseModel) obj;
            // A count reply with no count keeps the previous countData; either way, the first page
            // is then requested with the current sort.
            if (catagoryCount.count != null) {
                countData = catagoryCount;
            }
            loadOfferProducts(defaultCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Time on the page is measured from onStart to onStop.
        startSpentTimePageCapture(getResources().getString(R.string.header_offer_zone));
    }

    @Override
    public void onStop() {
        endSpentTimePageCapture();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HumaraMainActivity.makeSearchBarVisibilityVisible();

        try {
            // Starts the load chain: banner, then count, then the first page, all through
            // onResponse.
            HumaraShopMJServerApi.getOfferBanner(OfferZone.this, 0,
                    MobileBannerModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
