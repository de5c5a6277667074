package com.telbevan.humarashop.mobile.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.homepage.SearchActivity;
import com.telbevan.humarashop.hybris.GlobalSearchProductModel;
import com.telbevan.humarashop.hybris.Sorts;
import com.telbevan.humarashop.martjack.responsepojo.CatalogProductModel;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopAppsFlyerAnalytics;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.constant.HumaraShopConstants;
import com.telbevan.humarashop.mobile.filter.SortByActivity;
import com.telbevan.humarashop.mobile.filter.v2.FilterNewUtils;
import com.telbevan.humarashop.mobile.filter.v2.pojo.ApplyFilterData;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Facets;
import com.telbevan.humarashop.mobile.filter.v2.util.MakeFilterFragmentData;
import com.telbevan.humarashop.mobile.filter.v2.util.SortData;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.requestapi.mj.CatalogFilter;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SearchProductFragment which is for search
 */
public class SearchProductFragment extends BaseFragment implements HumarashopHttpResponse {

    /**
     * Static, so it is shared by every instance. setCategoryData raises it when an applied filter
     * yields at least one category term, and getQueryFilter reads it to decide whether the search
     * backend must be used.
     */
    public static boolean isCategoryPresent;
    /**
     * Static flag, set in onActivityCreated when AppConfig says the fragment was not opened from
     * HumaraMainActivity and a non-empty search text is present.
     */
    static boolean searchTriggered;
    EditText searchEditText;
    CategoryModel categoryModel;
    GlobalSearchProductAdapter productAdapter;
    LayoutInflater layoutInflater;
    ProgressBar progressBar;
    LinearLayout hierarchyLayout;
    TextView hierarchyText1;
    TextView hierarchyText2;
    TextView hierarchyText3;
    ImageView hierarchyArrow2;
    ImageView hierarchyArrow3;
    /**
     * True for a category listing, false for a text search. It picks the toolbar title, the
     * analytics screen name and the sort list, and it decides whether searchText goes into the
     * query.
     */
    boolean isPlpMode;
    LinearLayout mainLayout;
    LinearLayout rootSortFilterLayout;
    LinearLayout sortLayout;
    LinearLayout filterLayout;
    LinearLayout searchLayout;
    TextView noProductView;
    /**
     * Page size for search-backend requests only. Catalog requests set Limit to 50 on the
     * CatalogFilter instead.
     */
    private final int PAGESIZE = 10;
    // PageNo
    private int currentPage = 0;
    private int totalPages = 0;
    /**
     * Catalog-backend paging state, copied from each CatalogProductModel. last_page holds the text
     * "false" while more pages exist, and paging is a token that load-more puts into
     * mjfilter.Paging.
     */
    private String isLastPage;
    private String paging;
    /**
     * Sort code sent in the query. The arguments, the sort screen, getQueryFilter, callPlP and
     * callPLPFromBreadcum all overwrite it. The catalog path uses codes such as "discount", while
     * the search path uses "relevance" or "discount-desc".
     */
    private String ORDER_BY = "discount-desc";
    /**
     * Filter terms as extracted by the setters, for example "brand:brand_x" here and "category:x"
     * in category. The facets are kept from the first search response after a reset.
     */
    private String[] brand;
    private String[] category;
    private Facets[] facetses;
    private String searchText;

    /**
     * Each backend has its own list. The adapter is given one of them and null for the other,
     * depending on which response built it.
     */
    private ArrayList<GlobalSearchProductModel.Products> searchPrdList = new ArrayList<>();
    private ArrayList<CatalogProductModel.Productlist> rorPrdList = new ArrayList<>();
    /**
     * The filter of the last catalog request. The catalog load-more callback reuses it, adding
     * only the paging token and the limit.
     */
    private CatalogFilter mjfilter;
    /**
     * Null when no price filter applies; otherwise a URL-encoded range string built by
     * setPriceFilter.
     */
    private String priceFilter = null;
    /**
     * -1 means the range is not yet known. The values are replaced from each search response, and
     * onCreateView and callPLPFromBreadcum set them back to -1.
     */
    private float maxPrice = -1;
    private float minPrice = -1;
    /**
     * Makes sure the end-of-list toast and footer row are added only once per result set; resetPLP
     * and a sort in search mode clear it.
     */
    private boolean isUserAlerted = false;
    /**
     * True on each new view. The first tap on filter then wipes saved filter selections, and a
     * returned filter result sets it false so that later taps keep the user's choices.
     */
    private boolean isFilterShownFirstTime = false;
    /**
     * Sort code handed to the sort screen as its preselected entry. It is taken from ORDER_BY on
     * each tap, and createFilterData sets it from the search response's selected sort.
     */
    private String defaultCode;
    ImageView imageSearchButton;
    ArrayList<Sorts> sortOptions = new ArrayList<>();
    private boolean isoffer = false;
    String globalSearchText;
    String categoryQuery;
    String hierarchyCode;
    /**
     * True when the search text came from a banner tag. The search box then stays empty, the text
     * is taken from the arguments instead of the box, and the result header shows only the count.
     */
    private boolean isTagFromBanner = false;
    private boolean isHybrisRequired = false;
    /**
     * isRoR picks the catalog backend when true and the search backend when false. isfirsttimecall
     * stays true until the first category load, so that this load fires both backends.
     */
    private boolean isRoR = false;
    private boolean isfirsttimecall = true;
    /**
     * Kept only when the category banner response actually holds banners, and passed to every
     * adapter built afterwards.
     */
    private MobileBannerModel mobileBannerModel;

    public SearchProductFragment() {

    }

    /**
     * First step of the category flow. A request is made only when a hierarchy code is known; its
     * MobileBannerModel answer lands in onResponse, which then calls callPlP(true), so product
     * loading follows the banner response.
     */
    private void callBanner() {
        if (hierarchyCode != null) {
            progressBar.setVisibility(View.VISIBLE);
            HumaraShopMJServerApi.getPromosBannerCategory(this, hierarchyCode, 0, MobileBannerModel.class);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // AppConfig.isFromHumaraMainActivity is a global flag. When it is false, the keyboard is
        // hidden and a pending search is marked once a non-empty search text exists.
        if (!AppConfig.isFromHumaraMainActivity) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            if (searchText != null && searchText.length() != 0)
                searchTriggered = true;
        }
        // Runs here instead of in onCreateView because by this point onCreateView has read
        // hierarchyCode from the arguments; callPLPFromBreadcum also restarts the flow through
        // this method.
        callBanner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the sort screen, which is started with CALL_FROM_SEARCH; the "MESSAGE" extra
        // holds the chosen sort code. isSort stays true until a filter result arrives, so
        // getQueryFilter keeps this order and the current backend for later requests.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConfig.CALL_FROM_SEARCH) {
            isSort = true;
            // Catalog path: a fresh CatalogFilter is built from the category model's hierarchy
            // ids, with no brand and the chosen code as OrderSeq.
            if(isRoR){
                ORDER_BY = data.getStringExtra("MESSAGE");
                getProductCatalaog(categoryModel != null ? categoryModel.hirerachyId1 : null, categoryModel != null ? categoryModel.hirerachyId2 : null
                        , categoryModel != null ? categoryModel.hirerachyId3 : null, null, data.getStringExtra("MESSAGE"));
            }else {
                ORDER_BY = data.getStringExtra("MESSAGE");
                // Category mode clears the list, the paging and the adapter. Search mode resets
                // only the counters, and onResponse clears the old list when the new page arrives.
                if (isPlpMode) {
                    resetPLP();
                } else {
                    currentPage = 0;
                    isUserAlerted = false;
                }
                // In search mode callPlP stops when currentPage >= totalPages. With currentPage
                // now 0 it goes ahead if the earlier response reported at least one page; for
                // example, totalPages 4 lets it go ahead, while totalPages 0 returns with no
                // request.
                callPlP(isPlpMode);
            }
        }

        // Result of the filter screen, which filterLayout's listener starts with request code 103;
        // the "applyfilterdata" extra carries the chosen entries.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            isSort = false;
            isFilterShownFirstTime = false;
            ArrayList<ApplyFilterData> applyFilterData = (ArrayList<ApplyFilterData>) data.getSerializableExtra("applyfilterdata");
            if (isPlpMode) {
                resetPLP();
            }
            // In search mode the category state is dropped first, so only categories picked in the
            // filter apply. In category mode setCategoryData falls back to categoryQuery.
            if (!isPlpMode) {
                categoryQuery = null;
                category = null;
                hierarchyCode = null;
            }
            // Each setter resets its own field from the list and returns early on a null list.
            // setOffer changes isoffer only when an "offer" entry is present.
            setCategoryData(applyFilterData);
            setBrandData(applyFilterData);
            setPriceFilter(applyFilterData);
            setOffer(applyFilterData);
            callPlP(isPlpMode);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // isPlpMode is still false on the first attach because the arguments are read later in
        // onCreateView, so the search title shows first; onCreateView and onViewStateRestored set
        // the title again.
        TextView actionBarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (actionBarTitle != null) {
            actionBarTitle.setText(!isPlpMode ? R.string.header_search : R.string.header_product);
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment inflates only the progress bar, the no-product text and mainLayout. The
        // search box, the sort/filter bar and the breadcrumb views are looked up on
        // HumaraMainActivity, so getActivity() must be that activity.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        HumaraMainActivity.makeSearchBarVisibilityVisible();
        // A new view starts with no cached facets and an unknown price range, so the next search
        // response rebuilds the filter options.
        facetses = null;
        this.maxPrice = -1;
        this.minPrice = -1;
        isFilterShownFirstTime = true;
        searchEditText = ((HumaraMainActivity) getActivity()).getProductSearchReference();
        imageSearchButton = ((HumaraMainActivity) getActivity()).getProductImageSearchReference();
        sortLayout = ((HumaraMainActivity) getActivity()).getSortLayoutReference();
        rootSortFilterLayout = ((HumaraMainActivity) getActivity()).getRootSortFilterLayoutRefernce();
        filterLayout = ((HumaraMainActivity) getActivity()).getFilterLayoutReference();
        sortLayout.setVisibility(View.VISIBLE);
        rootSortFilterLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        searchLayout = ((HumaraMainActivity) getActivity()).getSearchLayoutReference();
        noProductView = (TextView) view.findViewById(R.id.view_all_no_product);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        layoutInflater = inflater;
        hierarchyLayout = ((HumaraMainActivity) getActivity()).getHierarchyLayoutRefernce();
        hierarchyText1 = ((HumaraMainActivity) getActivity()).gettxtHier1Refernce();
        hierarchyText2 = ((HumaraMainActivity) getActivity()).gettxtHier2Refernce();
        hierarchyText3 = ((HumaraMainActivity) getActivity()).gettxtHier3Refernce();
        hierarchyArrow2 = ((HumaraMainActivity) getActivity()).getImgHier2Refernce();
        hierarchyArrow3 = ((HumaraMainActivity) getActivity()).getImgHier3Refernce();
        hierarchyLayout.setVisibility(View.GONE);
        hierarchyText1.setVisibility(View.GONE);
        hierarchyText2.setVisibility(View.GONE);
        hierarchyText3.setVisibility(View.GONE);
        hierarchyArrow2.setVisibility(View.GONE);
        hierarchyArrow3.setVisibility(View.GONE);
        // Breadcrumb level 1 acts only when level 2 is showing, which means the user is deeper in
        // the tree. It drops levels 2 and 3 from the category model and reloads the listing for
        // level-1 id.
        hierarchyText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hierarchyText2.getVisibility() == View.VISIBLE) {
                    hierarchyText2.setVisibility(View.GONE);
                    hierarchyText3.setVisibility(View.GONE);
                    hierarchyArrow2.setVisibility(View.GONE);
                    hierarchyArrow3.setVisibility(View.GONE);
                    if (categoryModel != null) {
                        categoryModel.hirerachyName3 = null;
                        categoryModel.hirerachyName2 = null;
                        categoryModel.hirerachyId2 = null;
                        categoryModel.hirerachyId3 = null;
                    }
                    callPLPFromBreadcum(categoryModel.hirerachyId1);
                }
            }
        });

        // Same as level 1, but going up only one step: level 3 is dropped and the listing for
        // level-2 id is reloaded.
        hierarchyText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hierarchyText3.getVisibility() == View.VISIBLE) {
                    hierarchyText3.setVisibility(View.GONE);
                    hierarchyArrow3.setVisibility(View.GONE);
                    if (categoryModel != null) {
                        categoryModel.hirerachyName3 = null;
                        categoryModel.hirerachyId3 = null;
                    }
                    callPLPFromBreadcum(categoryModel.hirerachyId2);
                }

            }
        });
        // Argument keys read here: "searchTextFromGlobal", "isTagFromBanner", "isForPLP",
        // "Hirerachy" and "categoryModel".
        Bundle bundle = getArguments();
        if (bundle != null) {
            globalSearchText = bundle.getString("searchTextFromGlobal", null);
            isTagFromBanner = bundle.getBoolean("isTagFromBanner");
            searchText = globalSearchText;
            isPlpMode = bundle.getBoolean("isForPLP", false);
            // A text search never takes the combined first call that callPlP makes for categories.
            if (!isPlpMode) {
                isfirsttimecall = false;
            }
            if (isRoR) {
                ORDER_BY = "discount";
            } else if (!isPlpMode)
                ORDER_BY = "relevance";

            // When "Hirerachy" is absent this becomes "category:null". getQueryFilter and
            // getQueryCategoryFilter skip any term containing ":null", so no category reaches the
            // query.
            categoryQuery = "category:" + bundle.getString("Hirerachy", null);
            hierarchyCode = bundle.getString("Hirerachy", null);
            categoryModel = (CategoryModel) bundle.getSerializable("categoryModel");
            // The category term is seeded only when a category model came with the arguments.
            // Otherwise category stays unset until a filter supplies one.
            if (categoryModel != null)
                category = new String[]{categoryQuery};

            if (categoryModel != null && isPlpMode) {
                hierarchyLayout.setVisibility(View.VISIBLE);
                createHierarchyBar(categoryModel);
            }
        }
        // Category mode clears the shared search box and shows the progress bar until the banner
        // and product responses arrive.
        if (isPlpMode) {
            searchEditText.setText("");
            progressBar.setVisibility(View.VISIBLE);
        }

        String eventGA4AnalyticScreenName;
        if (isPlpMode) {
            eventGA4AnalyticScreenName = getResources().getString(R.string.screen_category);
        } else {
            eventGA4AnalyticScreenName = getResources().getString(R.string.ga_search_product_fragment);
        }
        HshopGoogleAnalytics.trackScreenView(eventGA4AnalyticScreenName, getActivity());
        // This page-speed capture is ended in onResponse when a search response arrives.
        startPageSpeedCapture(!isPlpMode ? getResources().getString(R.string.ga_search_product_fragment) : getResources().getString(R.string.screen_category));
        TextView actionBarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (actionBarTitle != null) {
            actionBarTitle.setText(!isPlpMode ? R.string.header_search : R.string.header_product);
        }

        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);


        final boolean isFromPLP = isPlpMode;
        sortLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The sort list is rebuilt on each tap: the catalog list while isRoR is set,
                // otherwise the search list for the current mode. ORDER_BY is passed as the
                // preselected entry, and the choice comes back in onActivityResult.
                sortOptions = isRoR ? new SortData().createSortingData() : new SortData().createSortingDataForPLP(isPlpMode);
                defaultCode = ORDER_BY;
                if (sortOptions.size() > 0) {
                    Intent intent = new Intent(getActivity(), SortByActivity.class);
                    intent.putExtra("sortOptionsList", sortOptions);
                    intent.putExtra("default", defaultCode);
                    startActivityForResult(intent, AppConfig.CALL_FROM_SEARCH);
                } else {
                    CommonToastMsg.showSmallToast(getActivity(), getString(R.string.filter_not_available));
                }
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Filter data exists only after a search response has fed facets or a price range
                // into filterDataMaker. When only catalog results have arrived, or right after
                // callPLPFromBreadcum replaces the maker, the "not available" toast shows instead.
                if (filterDataMaker != null && filterDataMaker.gettempFilterData() != null && filterDataMaker.gettempFilterData().size() > 0) {
                    if (isFilterShownFirstTime)
                        FilterNewUtils.clearAllFilters(getActivity());
                    startActivityForResult(filterDataMaker.callFilter(getActivity(), isoffer, true), 103);
                } else {
                    CommonToastMsg.showSmallToast(getActivity(), getString(R.string.filter_not_available));
                }
            }
        });

        if (!isPlpMode) {
            imageSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Banner-tag searches keep the argument text, because their box is left empty.
                    // The search needs more than two characters after trimming: "tv" opens
                    // SearchActivity instead, while "tvs" searches here.
                    if (searchEditText != null && !isTagFromBanner)
                        searchText = searchEditText.getText().toString().trim();
                    if (searchText != null && searchText.trim().length() > 2) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        // A new text search leaves category context behind, returns to relevance
                        // order, and resetPLP clears paging and the old list before the first page
                        // is requested.
                        ORDER_BY = "relevance";
                        isPlpMode = false;
                        categoryQuery = null;
                        category = null;
                        hierarchyCode = null;
                        resetPLP();

                        gridItemShow(getQueryFilter());

                        // The analytics calls sit in their own try, so an exception there is
                        // caught and printed after the request has already been sent.
                        try {
                            HshopGoogleAnalytics.sendTrackEventSearch(searchText, "click", "detail", getString(R.string.ga_search_product_fragment), HshopGoogleAnalytics.categoryOther, "Product Search", "Detailed Search- ", getActivity());
                            if (HumaraShopConstants.isAppsFlyerEnable) {
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put("af_search_string", searchText);
                                HshopAppsFlyerAnalytics.appsFlyerSendTrackEvent(eventValue, "af_search", getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (getActivity() != null && getActivity() instanceof HumaraMainActivity) {
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    }

                }
            });
            // A search text passed from elsewhere is run at once by simulating a tap. The length
            // test here is on the untrimmed text, and banner-tag text stays out of the box but
            // still lives in searchText.
            if (globalSearchText != null) {
                searchEditText.setText(isTagFromBanner ? "" : globalSearchText);
                if (globalSearchText.length() > 2) {
                    imageSearchButton.performClick();
                }
                CommonService.setFooterDefaultLinkBackGround(getActivity());
            }

        } else {
            CommonService.setFooterDefaultLinkBackGround(getActivity());
        }
        CommonService.setFooterDefaultLinkBackGround(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        // Ends the time capture that onStart began, and drops the search results and the adapter
        // that points at them.
        endSpentTimePageCapture();
        if (searchPrdList != null && searchPrdList.size() > 0) {
            searchPrdList.clear();
            productAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Receives errors for the banner, first-page search and catalog requests whose callback is
     * this fragment. The no-product text appears only when no search product has been loaded yet.
     */
    @Override
    public void onError(String message, String errorMessage, int code) {
        if (searchPrdList != null && searchPrdList.size() == 0) {
            noProductView.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        hideKeyBoard();
        super.onPause();

    }


    @Override
    public void onResponse(Object response) {
        // Only first-page answers arrive here: the banner, the search and the catalog responses.
        // Load-more uses its own anonymous callbacks. The banner is kept when non-empty, and
        // products are requested whether or not banners exist.
        if (response instanceof MobileBannerModel) {
            MobileBannerModel mobileBannerModel = (MobileBannerModel) response;
            if (mobileBannerModel.banners != null && mobileBannerModel.banners.length > 0) {
                this.mobileBannerModel = mobileBannerModel;
            }
            callPlP(true);
        } else if (response instanceof GlobalSearchProductModel) {
            // A first-page search response replaces the earlier list instead of adding to it.
            if (searchPrdList != null && searchPrdList.size() > 0)
                searchPrdList.clear();

            progressBar.setVisibility(View.GONE);
            // In catalog mode the catalog response owns mainLayout, and both requests are sent
            // together on the first load, so this response must not wipe the list built there.
            if(mainLayout!=null && !isRoR){
                mainLayout.removeAllViews();
            }
            final GlobalSearchProductModel pojo = (GlobalSearchProductModel) response;
            endPageSpeedCapture();
            // The empty case also covers a fragment that is no longer visible. Catalog mode leaves
            // the views as they are, category mode just stops, and search mode shows the server's
            // message or the formatted no-results text built from freeTextSearch.
            if (pojo.products == null || pojo.products.length == 0 || !isVisible()) {
                if (!isRoR) {
                    hierarchyLayout.setVisibility(View.GONE);
                    noProductView.setVisibility(View.VISIBLE);
                }
                if (isPlpMode) {
                    return;
                }
                if (pojo.noResultsMsg == null || (pojo.noResultsMsg != null && pojo.noResultsMsg.trim().length() <= 0)) {
                    if (pojo.freeTextSearch != null) {
                        noProductView.setText(String.format(getString(R.string.no_results_found_error_msg), pojo.freeTextSearch));
                    }
                } else {
                    noProductView.setText(" " + pojo.noResultsMsg);
                }

                mainLayout.setVisibility(View.GONE);
                return;
            }

            final boolean isFromPLP = isPlpMode;
            boolean noResultsMsgRequired = false;
            boolean shouldPadding = false;
            // When the server sends a message alongside results, search mode shows it centred in
            // the breadcrumb bar, and the adapter is told through noResultsMsgRequired.
            if (pojo.noResultsMsg != null && pojo.noResultsMsg.trim().length() != 0) {
                if (!isFromPLP) {
                    if (hierarchyLayout != null)
                        hierarchyLayout.removeAllViews();
                    hierarchyLayout.setVisibility(View.VISIBLE);
                    TextView messageView = new TextView(getActivity());
                    messageView.setGravity(Gravity.CENTER);
                    messageView.setPadding(5, 5, 5, 5);
                    messageView.setText(" " + pojo.noResultsMsg);
                    hierarchyLayout.setGravity(Gravity.CENTER);
                    hierarchyLayout.addView(messageView);
                }
                noResultsMsgRequired = true;

            } else {
                // Without a message, search mode builds a header from resource strings: the
                // "showing results in" text with the quoted term (left out for banner tags), then
                // "found", the total result count, the products text and "(s)".
                if (!isFromPLP) {
                    if (hierarchyLayout != null)
                        hierarchyLayout.removeAllViews();
                    hierarchyLayout.setVisibility(View.VISIBLE);
                    TextViewGothamLight textView = new TextViewGothamLight(getActivity());
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(5, 5, 5, 5);
                    // Banner tag searches show only the result count
                    StringBuilder resultText = new StringBuilder();
                    if (!isTagFromBanner) {
                        resultText.append(getString(R.string.showing_results_in)).append(" \"").append(pojo.freeTextSearch).append("\" ");
                    }
                    textView.setText(resultText.append(getString(R.string.found)).append(" ").append(pojo.pagination.totalResults).append(" ").append(getString(R.string.tut2_products)).append("(s)").toString());
                    hierarchyLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    hierarchyLayout.addView(textView);

                }
            }
            mainLayout.setVisibility(View.VISIBLE);
            noProductView.setVisibility(View.GONE);
            // Sort data is set up before the paging counters, and the server's counters then
            // replace the local ones.
            createFilterData(pojo);
            currentPage = pojo.pagination.currentPage;
            totalPages = pojo.pagination.totalPages;

            GlobalSearchProductModel.Products[] productsArray = pojo.products;

            // Facets are taken only from the first response after a reset. Filtered responses
            // later feed the same facets again, so the filter screen keeps offering the unfiltered
            // options.
            if (facetses == null) {
                facetses = pojo.facets;
            }
            if (facetses != null)
                for (Facets facet : facetses) {
                    // Facets used internally, such as index time, availability, category path and
                    // tags, are kept out of the filter screen.
                    if (facet.name != null && !facet.name.equalsIgnoreCase("lastIndexedTime") && !facet.name.equalsIgnoreCase("Availability") && !facet.name.equalsIgnoreCase("categoryPathName") && !facet.name.equalsIgnoreCase("tags")) {
                        filterDataMaker.createDatatoFilter(facet.name, new ArrayList<>(Arrays.asList(facet.values)));
                    }
                }
            maxPrice = pojo.maxPrice;
            minPrice = pojo.minPrice;
            // The price filter is offered only when maxPrice > 0 and minPrice >= 0, and the slider
            // always starts at 0 instead of minPrice; for example, min 199 and max 4999 give a
            // range of 0 to 4999.
            if (maxPrice > 0 && minPrice >= 0) {
                FilterNewUtils.PRICE_RANGE_MIN_VALUE = 0;
                FilterNewUtils.PRICE_RANGE_MAX_VALUE = maxPrice;
                filterDataMaker.createDatatoFilter("Price Range", null);

            }

            // A lone result of a first search page skips the list: the else branch opens it.
            if ((productsArray.length > 1 || isFromPLP || currentPage > 0) && isVisible()) {

                // Each first-page response inflates a new RecyclerView, since mainLayout was
                // emptied above.
                RecyclerView horizontalProductView = (RecyclerView) layoutInflater.inflate(R.layout.search_grid_item, null);
                horizontalProductView.setLayoutManager(new LinearLayoutManager(getActivity()));
                for (int i = 0; i < productsArray.length; i++) {
                    GlobalSearchProductModel.Products curRectPrd = productsArray[i];
                    // Products without a base code or without variants are not listed; for
                    // example, 10 returned with 2 lacking variants give 8 rows.
                    if (curRectPrd == null || curRectPrd.baseProductCode == null || curRectPrd.variants == null || curRectPrd.variants.length <= 0) {
                        continue;
                    }
                    searchPrdList.add(curRectPrd);
                }
                if (productsArray.length == 0 && currentPage == 0) {
                    hierarchyLayout.setVisibility(View.GONE);
                    noProductView.setVisibility(View.VISIBLE);
                    if (isPlpMode) {
                        return;
                    }
                }
                // Only text searches get the extra padding; category listings don't.
                shouldPadding = !isFromPLP;

                // In catalog mode this response only feeds the filter and sort data, and the list
                // comes from the catalog response.
                if(isRoR){
                    return;
                }
                productAdapter = new GlobalSearchProductAdapter(getActivity(), searchPrdList, this, mobileBannerModel, horizontalProductView, isFromPLP, noResultsMsgRequired, shouldPadding, null);

                horizontalProductView.setAdapter(productAdapter);

                productAdapter.notifyDataSetChanged();

                horizontalProductView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Scrolling up or stopping shows the shared search bar, and scrolling down
                        // hides it.
                        if (dy <= 0) {
                            ((HumaraMainActivity) getActivity()).showSearchBarLayout();
                        } else
                            ((HumaraMainActivity) getActivity()).hideSearchBarLayout();
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });

                mainLayout.addView(horizontalProductView);
                if (isFromPLP) {
                    progressBar.setVisibility(View.GONE);
                    hierarchyLayout.setVisibility(View.VISIBLE);
                    if (categoryModel != null) {
                        createHierarchyBar(categoryModel);
                    }
                }
                rootSortFilterLayout.setVisibility(View.VISIBLE);
                rootSortFilterLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                rootSortFilterLayout.setWeightSum(2);
                productAdapter.setOnLoadMoreListener(new GlobalSearchProductAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int pageposition) {
                        // Example: after page 0 of 3, pageno 1 < 3 so page 1 is requested. At
                        // currentPage 2, pageno 3 is not below 3, so the end-of-list branch runs.
                        int pageno = currentPage + 1;
                        if (pageno < totalPages) {
                            CommonToastMsg.showSmallToast(getActivity(), getString(R.string.load_more));
                            currentPage = currentPage + 1;
                            // In category mode the text is dropped so the query carries only sort,
                            // category and brand terms.
                            if (isPlpMode) {
                                searchText = null;
                            }
                            String queryFilter = getQueryFilter();
                            progressBar.setVisibility(View.GONE);

                            // Uses its own callback so that the page is added to the list instead
                            // of going through onResponse, which would replace the list.
                            HumaraShopMJServerApi.searchGlobalProduct(new HumarashopHttpResponse() {
                                @Override
                                public void onError(String message, String errorMessage, int code) {
                                    progressBar.setVisibility(View.GONE);
                                    // The page counter is rolled back, so the next scroll asks for
                                    // the same page again; setLoaded lets the adapter fire
                                    // load-more again.
                                    currentPage = currentPage - 1;
                                    productAdapter.setLoaded();
                                }

                                @Override
                                public void onResponse(final Object response) {

                                    progressBar.setVisibility(View.GONE);
                                    GlobalSearchProductModel pojo = (GlobalSearchProductModel) response;
                                    if (pojo == null) {
                                        return;
                                    }
                                    GlobalSearchProductModel.Products[] products = pojo.products;
                                    // The server's page numbers replace the local ones, so the
                                    // next check in load-more uses what the server reported.
                                    currentPage = pojo.pagination.currentPage;
                                    totalPages = pojo.pagination.totalPages;
                                    if (products != null && products.length > 0) {
                                        for (int i = 0; i < products.length; i++) {
                                            GlobalSearchProductModel.Products temp = products[i];
                                            if (temp == null || temp.baseProductCode == null || temp.variants == null || temp.variants.length <= 0) {
                                                continue;
                                            }
                                            searchPrdList.add(temp);
                                        }
                                        // The refresh is posted to a Handler made here, so it runs
                                        // after the current callback returns.
                                        final Handler handler = new Handler();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                productAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                    // Called whether or not products came back, so the adapter can
                                    // fire load-more again.
                                    productAdapter.setLoaded();
                                }
                            }, searchText, queryFilter, priceFilter, currentPage, PAGESIZE, 0, isoffer, isTagFromBanner, searchText, GlobalSearchProductModel.class);

                        } else {
                            // Nothing is shown when all results fit on the first page or the user
                            // was already told.
                            if (currentPage == 0 || isUserAlerted) {
                                return;
                            }
                            CommonToastMsg.showSmallToast(getActivity(), getString(R.string.no_more_products_available));

                            // A placeholder product with viewType 1 is added as the adapter's
                            // end-of-list row. No notify call follows, so it appears on the
                            // adapter's next refresh.
                            GlobalSearchProductModel globalSearchProductModel = new GlobalSearchProductModel();
                            GlobalSearchProductModel.Products products = globalSearchProductModel.new Products();
                            products.viewType = 1;
                            searchPrdList.add(products);
                            isUserAlerted = true;
                        }

                    }
                });

            } else {
                // A text search that returns exactly one product on its first page opens the
                // product details for that product's first variant instead of a list, and clears
                // the search box.
                if (productsArray.length == 1 && !isFromPLP && currentPage == 0) {


                    ProductDetailsScreen newFragment = ProductDetailsScreen.newInstance(productsArray[0].variants[0].code, null);
                    getFragmentManager().beginTransaction().replace(R.id.container, newFragment, "PRODUCTDETAILS").addToBackStack("PRODUCTDETAILS").commit();
                    searchEditText.setText("");
                }
            }

        } else if (response instanceof CatalogProductModel) {
            // ROR data flow
            final CatalogProductModel catalogpojo = (CatalogProductModel) response;
            // The catalog response builds the list whenever it arrives; paging follows last_page
            // and the paging token instead of page numbers.
            CatalogProductModel.Productlist[] productsArray;
            productsArray = catalogpojo.productlist;
            isLastPage = catalogpojo.last_page;
            paging = catalogpojo.paging;
            progressBar.setVisibility(View.GONE);
            if (productsArray != null && productsArray.length > 0) {
                mainLayout.setVisibility(View.VISIBLE);
                noProductView.setVisibility(View.GONE);
                if (rorPrdList != null && rorPrdList.size() > 0)
                    rorPrdList.clear();

                if (mainLayout != null) {
                    mainLayout.removeAllViews();
                }
                final RecyclerView horizontalProductView = (RecyclerView) layoutInflater.inflate(R.layout.search_grid_item, null);
                horizontalProductView.setLayoutManager(new LinearLayoutManager(getActivity()));

                rorPrdList.addAll(Arrays.asList(productsArray));
                final boolean isFromPLP = isPlpMode;
                // The adapter gets rorPrdList and a null search list, with the message flag set to
                // true and padding only for text searches.
                productAdapter = new GlobalSearchProductAdapter(getActivity(), null, this, mobileBannerModel, horizontalProductView, isFromPLP, true, !isPlpMode ? true : false, rorPrdList);
                horizontalProductView.setAdapter(productAdapter);
                mainLayout.addView(horizontalProductView);
                productAdapter.setOnLoadMoreListener(new GlobalSearchProductAdapter.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore(int pageposition) {
                        // More pages exist only when last_page is exactly "false"; null, empty or
                        // any other text stops paging.
                        if (isLastPage != null && isLastPage.length() > 0 && isLastPage.equals("false")) {
                            CommonToastMsg.showSmallToast(getActivity(), getString(R.string.load_more));
                            // The filter from the first catalog request is reused, so the
                            // hierarchy, brand and order stay the same and only the paging token
                            // moves forward.
                            if (paging != null && paging.length() > 0)
                                mjfilter.Paging = paging;
                            mjfilter.Limit = 50;
                            HumaraShopMJServerApi.getRORPLPdata(new HumarashopHttpResponse() {
                                public int prvCount = 0;

                                @Override
                                public void onError(String message, String errorMessage, int code) {
                                    productAdapter.setLoaded();
                                }

                                @Override
                                public void onResponse(final Object response) {
                                    CatalogProductModel catalogpojo = (CatalogProductModel) response;
                                    final CatalogProductModel.Productlist[] productsArray;
                                    productsArray = catalogpojo.productlist;
                                    isLastPage = catalogpojo.last_page;
                                    paging = catalogpojo.paging;
                                    progressBar.setVisibility(View.GONE);
                                    if (productsArray != null && productsArray.length > 0) {
                                        rorPrdList.addAll(Arrays.asList(productsArray));
                                        // The refresh is posted to the RecyclerView, so it runs
                                        // after the current callback returns.
                                        horizontalProductView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                productAdapter.notifyDataSetChanged();
                                            }
                                        });

                                    }
                                    productAdapter.setLoaded();
                                }
                            }, mjfilter, 0, CatalogProductModel.class);
                        }

                    }
                });
            } else {
                // An empty catalog page hides the list and shows the no-product text.
                mainLayout.setVisibility(View.GONE);
                noProductView.setVisibility(View.VISIBLE);
                return;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The breadcrumb views are shared with the activity, so they are rebuilt from the category
        // model each time a visible category listing resumes.
        if (categoryModel != null && isPlpMode && isVisible()) {
            hierarchyLayout.setVisibility(View.VISIBLE);
            createHierarchyBar(categoryModel);
        }
    }

    @Override
    public void onStart() {
        // Starts the time capture that onDestroy ends, and restores the shared sort/filter bar,
        // which holds two weighted children.
        startSpentTimePageCapture(getString((!isPlpMode ? R.string.ga_search_product_fragment : R.string.screen_category)));
        rootSortFilterLayout.setVisibility(View.VISIBLE);
        rootSortFilterLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        rootSortFilterLayout.setWeightSum(2);
        super.onStart();

    }

    @Override
    public void onStop() {
        // The shared breadcrumb and sort/filter bar are left visible when this fragment stops, so
        // the next screen finds them shown.
        if (hierarchyLayout != null && rootSortFilterLayout != null) {
            hierarchyLayout.setVisibility(View.VISIBLE);
            rootSortFilterLayout.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores the toolbar title for the current mode after a state restore.
        TextView actionBarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (actionBarTitle != null) {
            actionBarTitle.setText(!isPlpMode ? R.string.header_search : R.string.header_product);
        }
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Ends up using the activity's shared breadcrumb views. It empties the bar and adds each level
     * whose name is set, with an arrow before levels 2 and 3; names "Men", "Shoes" and null give
     * Men, arrow, Shoes.
     */
    private void createHierarchyBar(CategoryModel catModel) {
        hierarchyLayout = new LinearLayout(getActivity());
        hierarchyText1 = new TextView(getActivity());
        hierarchyText2 = new TextView(getActivity());
        hierarchyText3 = new TextView(getActivity());
        hierarchyLayout = ((HumaraMainActivity) getActivity()).getHierarchyLayoutRefernce();
        hierarchyText1 = ((HumaraMainActivity) getActivity()).gettxtHier1Refernce();
        hierarchyText2 = ((HumaraMainActivity) getActivity()).gettxtHier2Refernce();
        hierarchyText3 = ((HumaraMainActivity) getActivity()).gettxtHier3Refernce();
        hierarchyArrow2 = ((HumaraMainActivity) getActivity()).getImgHier2Refernce();
        hierarchyArrow3 = ((HumaraMainActivity) getActivity()).getImgHier3Refernce();
        hierarchyText1.setVisibility(View.GONE);
        hierarchyText2.setVisibility(View.GONE);
        hierarchyText3.setVisibility(View.GONE);
        hierarchyArrow2.setVisibility(View.GONE);
        hierarchyArrow3.setVisibility(View.GONE);
        hierarchyLayout.removeAllViews();
        hierarchyLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (catModel.hirerachyName1 != null) {
            hierarchyText1.setVisibility(View.VISIBLE);
            hierarchyText1.setText(catModel.hirerachyName1);
            hierarchyLayout.addView(hierarchyText1);
        }
        if (catModel.hirerachyName2 != null) {
            hierarchyText2.setVisibility(View.VISIBLE);
            hierarchyArrow2.setVisibility(View.VISIBLE);
            hierarchyText2.setText(catModel.hirerachyName2);
            hierarchyLayout.addView(hierarchyArrow2);
            hierarchyLayout.addView(hierarchyText2);
        }
        if (catModel.hirerachyName3 != null) {
            hierarchyText3.setVisibility(View.VISIBLE);
            hierarchyArrow3.setVisibility(View.VISIBLE);
            hierarchyText3.setText(catModel.hirerachyName3);
            hierarchyLayout.addView(hierarchyArrow3);
            hierarchyLayout.addView(hierarchyText3);
        }


    }

    /**
     * Requests the first page of a text search into onResponse. Every "%" is removed from the
     * query first, and errors thrown while sending are only printed.
     */
    private void gridItemShow(String queryFilter) {
        try {

            progressBar.setVisibility(View.VISIBLE);
            noProductView.setVisibility(View.GONE);

            if (queryFilter != null) {
                queryFilter = queryFilter.replaceAll("%", "");
            }
            HumaraShopMJServerApi.searchGlobalProduct(this, queryFilter, null, priceFilter, 0, PAGESIZE, 0, isoffer, isTagFromBanner, searchText, GlobalSearchProductModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideKeyBoard() {

        // Needs both the activity and the fragment's view, so it works only while the view exists,
        // as in onPause.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    // Get Filter Query
    private String getQueryFilter() {

        // The backend is chosen here unless a sort was just applied or the first category load is
        // pending. Any category, brand, price or offer filter forces the search backend and maps
        // catalog sort codes to "discount-desc"; with no filter, the catalog backend is chosen
        // unless SearchActivity's flag is set.
        if (!isSort && !isfirsttimecall) {
            if (isCategoryPresent || (brand != null && brand.length > 0) || priceFilter != null || isoffer) {
                isRoR = false;
                isHybrisRequired = true;
                if (ORDER_BY.equals("discount") || ORDER_BY.equals("priceascending") || ORDER_BY.equals("pricedescending") || ORDER_BY.equals("popularity")) {
                    ORDER_BY = "discount-desc";
                }

            } else {
                if (SearchActivity.isFromSearchActivity) {
                    isRoR = false;
                    isHybrisRequired = true;
                    isfirsttimecall = false;
                    SearchActivity.isFromSearchActivity = true;
                }else{
                    isRoR = true;
                    isHybrisRequired = false;
                    if (!isCategoryPresent)
                        ORDER_BY = "relevance";
                }
            }
            isSort = false;
        }
        // Query format: searchText:sortOrder:category:brand
        StringBuilder queryFilter = new StringBuilder("");
        // Only the text before the first colon is kept, so "shoes:relevance" becomes "shoes"; a
        // colon at index 0 leaves the text unchanged.
        if (!isPlpMode && searchText != null) {
            int position = searchText.indexOf(":");
            if (position > 0) {
                searchText = searchText.substring(0, position);
            }
        }
        if (!isPlpMode && searchText != null) {
            queryFilter.append(searchText);
        }

        // Example: text "shoes", order "relevance", category ["category:men"] and brand
        // ["brand:brand_x"] give "shoes:relevance:category:men:brand:brand_x". Category mode has
        // no text, giving ":discount-desc:category:men". Only the last usable category term is
        // kept, but every non-null brand term is appended.
        queryFilter.append(":");
        if (ORDER_BY != null && ORDER_BY.length() > 0) {

            queryFilter.append(ORDER_BY);
        }
        String param = "";
        if (category != null && category.length > 0) {
            String[] array = category;
            for (String temp : array) {
                if (temp.contains(":null")) {
                    continue;
                }
                param = ":" + temp;
            }
        }
        queryFilter.append(param);
        if (brand != null && brand.length > 0) {
            String[] array = brand;
            for (String temp : array) {
                if (temp != null) {
                    queryFilter.append(":");
                    queryFilter.append(temp);
                }
            }
        }

        return queryFilter.toString();
    }

    private void callPlP(boolean isFromPlp) {
        // In search mode there is no request once the last page is reached; category mode always
        // goes on.
        if (!isFromPlp && currentPage >= totalPages) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            return;
        }
        if (ORDER_BY == null) {
            // A missing sort code is filled with the default for the current backend and mode.
            ORDER_BY = isRoR ? "discount" : isPlpMode ? "discount-desc" : "relevance";
        }
        String queryFilter = getQueryFilter();
        getQueryCategoryFilter();
        getBrandFilter();

        try {
            progressBar.setVisibility(View.VISIBLE);
            // The first category load forces the catalog backend with "discount" for the list and
            // also asks the search backend, whose response provides the facets and sort data.
            // Later calls use only the backend chosen by isRoR.
            if (isfirsttimecall) {
                isRoR = true;
                ORDER_BY = "discount";

                getProductCatalaog(categoryModel != null ? categoryModel.hirerachyId1 : null, categoryModel != null ? categoryModel.hirerachyId2 : null
                        , categoryModel != null ? categoryModel.hirerachyId3 : null, null, null);
                HumaraShopMJServerApi.searchGlobalProduct(this, searchText, queryFilter, priceFilter, currentPage, PAGESIZE, 0, isoffer, isTagFromBanner, searchText, GlobalSearchProductModel.class);
                isfirsttimecall = false;
            } else {
                if (isRoR) {
                    getProductCatalaog(categoryModel != null ? categoryModel.hirerachyId1 : null, categoryModel != null ? categoryModel.hirerachyId2 : null
                            , categoryModel != null ? categoryModel.hirerachyId3 : null, null, null);
                } else {
                    HumaraShopMJServerApi.searchGlobalProduct(this, searchText, queryFilter, priceFilter, currentPage, PAGESIZE, 0, isoffer, isTagFromBanner, searchText, GlobalSearchProductModel.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last category term that doesn't contain ":null", or an empty string when there
     * is none.
     */
    private String getQueryCategoryFilter() {
        String param = "";
        if (category != null && category.length > 0) {
            String[] array = category;
            for (String temp : array) {
                if (temp.contains(":null")) {
                    continue;
                }
                param = temp;
            }
        }

        return param;
    }

    /**
     * Joins the non-null brand terms, each preceded by a colon, for example
     * ":brand:brand_a:brand:brand_b".
     */
    private String getBrandFilter() {
        StringBuilder queryFilter = new StringBuilder("");
        if (brand != null && brand.length > 0) {
            String[] array = brand;
            for (String temp : array) {
                if (temp != null) {
                    queryFilter.append(":");
                    queryFilter.append(temp);
                }
            }
        }
        return queryFilter.toString();
    }

    /**
     * Collects every "category:" token in the value of each category entry; for example,
     * "category:abc_1" gives one term. It also updates the static isCategoryPresent flag, and in
     * category mode it falls back to the page's own categoryQuery when no token was found.
     */
    private void setCategoryData(ArrayList<ApplyFilterData> applyFilterData) {
        if (applyFilterData == null) {
            return;
        }
        category = null;
        ArrayList<String> categorylist = new ArrayList<String>();
        for (ApplyFilterData temp : applyFilterData) {
            if (temp != null && temp.type != null && temp.type.equalsIgnoreCase("category")) {
                Pattern pattern = Pattern.compile("category:[A-Z|a-z|0-9|_]+");
                Matcher matcher = pattern.matcher(temp.value);
                while (matcher.find()) {
                    categorylist.add(temp.value.substring(matcher.start(), matcher.end()));
                }
                if (categorylist.size() > 0) {
                    category = new String[categorylist.size()];
                    categorylist.toArray(category);
                    isCategoryPresent = true;
                } else {
                    isCategoryPresent = false;
                }
            }
            if (isPlpMode && (category == null || category.length == 0)) {
                category = new String[]{categoryQuery};
            }
        }
        if (isPlpMode && categorylist.size() == 0) {
            category = new String[]{categoryQuery};
        }
    }

    /**
     * Collects "brand:brand_" tokens from each brand entry. The list builds up across entries, and
     * the array is rebuilt from it after each brand entry, so it ends up holding all of them.
     */
    private void setBrandData(ArrayList<ApplyFilterData> applyFilterData) {
        if (applyFilterData == null) {
            return;
        }
        brand = null;

        ArrayList<String> brandlist = new ArrayList<String>();
        for (ApplyFilterData temp : applyFilterData) {
            if (temp != null && temp.type.equalsIgnoreCase("brand")) {
                Pattern pattern = Pattern.compile("brand:brand_[A-Z|a-z|0-9|_]+");
                Matcher matcher = pattern.matcher(temp.value);
                while (matcher.find()) {
                    brandlist.add(temp.value.substring(matcher.start(), matcher.end()));
                }

                brand = new String[brandlist.size()];
                brandlist.toArray(brand);

            }

        }

    }

    /**
     * Builds a new CatalogFilter on each call and sets only the fields that are non-empty, with a
     * limit of 50. The filter is kept in mjfilter for load-more, and the answer reaches onResponse
     * as a CatalogProductModel.
     */
    private void getProductCatalaog(String hirerachy1, String hirerachy2, String hirerachy3, String brands, String order) {

        mjfilter = new CatalogFilter();

        if (hirerachy1 != null && hirerachy1.length() > 0) {
            mjfilter.Heirarchy1 = hirerachy1;
        }

        if (hirerachy2 != null && hirerachy2.length() > 0) {
            mjfilter.Heirarchy2 = hirerachy2;

        }

        if (hirerachy3 != null && hirerachy3.length() > 0) {
            mjfilter.Heirarchy3 = hirerachy3;

        }
        if (brands != null && brands.length() > 0) {
            mjfilter.BrandId = brands;

        }
        if (order != null && order.length() > 0) {
            mjfilter.OrderSeq = order;
        }

        mjfilter.Limit = 50;

        HumaraShopMJServerApi.getRORPLPdata(this, mjfilter, 0, CatalogProductModel.class);

    }

    /**
     * Starts the category flow over for the chosen breadcrumb level: the facets, price range,
     * paging, brand and filter selections are cleared, and a new filter-data maker drops the old
     * options. isfirsttimecall is set so that the callPlP following the banner response fires both
     * backends again.
     */
    private void callPLPFromBreadcum(String hirerachy) {
        facetses = null;
        this.minPrice = -1;
        this.maxPrice = -1;
        resetPLP();
        // reset filter data
        brand = null;
        categoryQuery = "category:" + hirerachy;
        hierarchyCode = hirerachy;
        category = new String[]{categoryQuery};
        filterDataMaker = new MakeFilterFragmentData();
        isRoR = true;
        ORDER_BY = "discount";
        isfirsttimecall = true;
        FilterNewUtils.clearAllFilters(getActivity());
        callBanner();
    }

    /**
     * Set by a sort result and cleared by a filter result; while it is true, getQueryFilter leaves
     * the backend and ORDER_BY alone.
     */
    public boolean isSort = false;


    /**
     * The last "offer" entry wins, and its value must read "true" (case ignored) to set isoffer.
     * With no offer entry the previous value stays.
     */
    public void setOffer(ArrayList<ApplyFilterData> applyFilterData) {
        if (applyFilterData == null) {
            return;
        }
        for (ApplyFilterData temp : applyFilterData) {
            if (temp != null && temp.type.equalsIgnoreCase("offer")) {
                isoffer = temp.value.equalsIgnoreCase("true");

            }
        }
    }

    /**
     * Expects "low » high". For example, "100 » 500" gives "[100.0 TO 500]", which is URL-encoded
     * to "%5B100.0+TO+500%5D"; the low part goes through Float.parseFloat, while the high part
     * stays as text. A bad number leaves the filter null.
     */
    public void setPriceFilter(ArrayList<ApplyFilterData> applyFilterData) {
        if (applyFilterData == null) {
            return;
        }
        priceFilter = null;
        for (ApplyFilterData temp : applyFilterData) {
            if (temp != null && temp.type.equalsIgnoreCase("Price Range")) {
                String current = temp.value;
                if (current != null && current.indexOf(" \u00bb ") > 0) {
                    String rangeValue[] = current.split(" \u00bb ");
                    if (rangeValue.length == 2 && rangeValue[0] != null && rangeValue[1] != null) {
                        rangeValue[0] = rangeValue[0].trim();
                        rangeValue[1] = rangeValue[1].trim();

                        try {
                            priceFilter = "[" + Float.parseFloat(rangeValue[0]) + " TO " + rangeValue[1] + "]";
                            priceFilter = URLEncoder.encode(priceFilter, "UTF-8");
                        } catch (NumberFormatException | UnsupportedEncodingException nfe) {
                            priceFilter = null;
                        }
                    }
                }

            }
        }

    }

    /**
     * Collects facet and price data from search responses for the filter screen;
     * callPLPFromBreadcum replaces it with an empty one.
     */
    MakeFilterFragmentData filterDataMaker = new MakeFilterFragmentData();

    /**
     * Sets up the sort list if needed, then takes the server's selected sort as the default; if
     * several are selected, the last one wins.
     */
    private void createFilterData(GlobalSearchProductModel pojo) {
        if (isRoR) {
            sortOptions = new SortData().createSortingData();
        } else if (sortOptions.size() == 0) {
            sortOptions = new SortData().createSortingDataForPLP(true);
        }
        for (int i = 0; i < pojo.sorts.length; i++) {
            if (pojo.sorts[i].selected)
                defaultCode = pojo.sorts[i].code;
        }
    }


    /**
     * Clears everything tied to the current result set: page counters, the end-of-list alert, the
     * list and the adapter's view. The search text is cut at its first colon, and the progress bar
     * shows until the next response arrives.
     */
    private void resetPLP() {
        if (!isPlpMode) {
            TextView textView = new TextView(getActivity());
            if (!isPlpMode) {
                textView.setText("");
            }
        }
        currentPage = 0;
        totalPages = 0;
        isUserAlerted = false;
        if (searchText != null && searchText.indexOf(":") > 0) {
            searchText = searchText.substring(0, searchText.indexOf(":"));
        }
        if (searchPrdList != null) {
            searchPrdList.clear();

        }
        if (productAdapter != null)
            productAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
    }

}
