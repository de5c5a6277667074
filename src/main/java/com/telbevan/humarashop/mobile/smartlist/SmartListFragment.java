/*
 * Shows a paged smart list of products with sort and filter controls that live in the host
 * HumaraMainActivity. onCreateView hides the shared sort/filter bar, wires its click handlers and
 * requests the first page through callSmartList. onResponse then rebuilds the sort options and
 * filter facets, fills the shared products list and attaches a load-more listener that fetches
 * further pages into the same list. Sort and filter screens report back through onActivityResult,
 * which resets the paging state and requests page one again with the new sort order or filters.
 */
package com.telbevan.humarashop.mobile.smartlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.SmartListModel;
import com.telbevan.humarashop.hybris.Sorts;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.filter.SortByActivity;
import com.telbevan.humarashop.mobile.filter.v2.FilterNewUtils;
import com.telbevan.humarashop.mobile.filter.v2.pojo.ApplyFilterData;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Facets;
import com.telbevan.humarashop.mobile.filter.v2.util.MakeFilterFragmentData;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.search.GlobalSearchProductAdapter;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

import java.util.ArrayList;
import java.util.Arrays;

public class SmartListFragment extends BaseFragment implements HumarashopHttpResponse {

    RecyclerView recyclerView;
    ProgressBar loadingProgressBar;
    /**
     * The same list instance is handed to SmartListAdapter, so every change made here must be
     * followed by an adapter notify call; a trailing null entry marks the loading row while a
     * further page is being fetched.
     */
    ArrayList<SmartListModel.Products> products = new ArrayList<>();
    SmartListAdapter adapter;
    TextView noItemText, smartTextView;
    LinearLayout sortFilterLayout;
    LinearLayout sortLayout;
    LinearLayout filterLayout, hierarchyLayout;
    private ArrayList<Sorts> sortlist;
    /**
     * Must match one of the codes built in makeSortingData; it is sent with every request and
     * passed to the sort screen as the current choice.
     */
    private String sortingOrder = "latestFirst";
    private String[] brandFilter;
    private String categoryFilter;
    private MakeFilterFragmentData filterFragmentData;
    private Facets facet;
    /**
     * Page counter sent with each request; it starts at 1, is incremented after every successful
     * response and is set back to 1 by resetSmartList.
     */
    private int pagesize = 1;
    /**
     * Once true, onLoadMore fetches nothing more until resetSmartList clears it.
     */
    private boolean isLastPage = false;
    private boolean alertLoadingMessage = true;
    /**
     * Length of the last load-more result; when the next result has the same length the list is
     * treated as complete.
     */
    private int prevDataSize = 0;
    /**
     * Product count just before the list was replaced, used as the scroll position after a
     * replacing page arrives.
     */
    private int previouslistCount = 0;
    private String screenName;
    /**
     * True until a filter result is applied on this screen, and also after each onCreateView.
     */
    private boolean isFilterShownFirstTime;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with endSpentTimePageCapture in onStop; screenName is set in onCreateView, which
        // runs before onStart.
        startSpentTimePageCapture(screenName);
    }

    @Override
    public void onStop() {
        endSpentTimePageCapture();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The sort, filter and hierarchy bars are not in this layout; they are taken from the host
        // activity below, which must be a HumaraMainActivity or the casts fail.
        View rootView = inflater.inflate(R.layout.smart_list_layout, null);
        screenName = getResources().getString(R.string.screen_smartlist);
        startPageSpeedCapture(screenName);
        HshopGoogleAnalytics.trackScreenView(screenName, getActivity());
        HumaraMainActivity.makeSearchBarVisibilityVisible();
        isFilterShownFirstTime = true;
        final EditText editText = ((HumaraMainActivity) getActivity()).getProductSearchReference();
        sortFilterLayout = ((HumaraMainActivity) getActivity()).getRootSortFilterLayoutRefernce();
        hierarchyLayout = ((HumaraMainActivity) getActivity()).getHierarchyLayoutRefernce();
        sortLayout = ((HumaraMainActivity) getActivity()).getSortLayoutReference();
        filterLayout = ((HumaraMainActivity) getActivity()).getFilterLayoutReference();
        // The shared sort/filter bar stays hidden until onResponse receives at least one product.
        sortFilterLayout.setVisibility(View.GONE);
        sortFilterLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        sortFilterLayout.setWeightSum(2);
        sortLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        if (editText != null) {
            editText.setText("");
        }
        if (hierarchyLayout != null) {
            hierarchyLayout.setVisibility(View.GONE);
        }
        smartTextView = (TextView) rootView.findViewById(R.id.smartText);
        smartTextView.setVisibility(View.GONE);
        loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.smart_progress_bar);
        noItemText = (TextView) rootView.findViewById(R.id.no_smart_item);
        loadingProgressBar.setVisibility(View.VISIBLE);
        final TextView toolbar_title_new = (TextView) getActivity().findViewById(R.id.toolbar_title);
        filterFragmentData = new MakeFilterFragmentData();
        if (toolbar_title_new != null) {
            toolbar_title_new.setText(R.string.smart_item_list);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.smart_recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up or not at all shows the search bar; scrolling down hides it.
                if (dy <= 0) {
                    ((HumaraMainActivity) getActivity()).showSearchBarLayout();
                } else {
                    ((HumaraMainActivity) getActivity()).hideSearchBarLayout();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen opens only when temp filter data exists, which happens after
                // makeFilterFacets has passed at least one brand or category facet.
                if (filterFragmentData != null && filterFragmentData.gettempFilterData() != null && filterFragmentData.gettempFilterData().size() > 0) {
                    // Before any filter result is applied here, clearAllFilters runs first; after
                    // one is applied, the flag is false and earlier choices are kept.
                    if (isFilterShownFirstTime) {
                        FilterNewUtils.clearAllFilters(getActivity());
                    }
                    // Request code 1123 is the one onActivityResult checks for a filter result.
                    startActivityForResult(filterFragmentData.callFilter(getActivity(), false,false), 1123);
                } else {
                    CommonToastMsg.showSmallToast(getActivity(), getString(R.string.filter_not_available));
                }
            }
        });

        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sortlist is filled by makeSortingData, which onResponse calls.
                if (sortlist.size() > 0) {
                    Intent i = new Intent(getActivity(), SortByActivity.class);
                    i.putExtra("sortOptionsList", sortlist);
                    i.putExtra("default", sortingOrder);
                    // The chosen code comes back in the "MESSAGE" extra under
                    // AppConfig.CALL_FROM_SMART_LIST.
                    startActivityForResult(i, AppConfig.CALL_FROM_SMART_LIST);
                } else {
                    CommonToastMsg.showSmallToast(getActivity(), getString(R.string.filter_not_available));
                }
            }
        });
        CommonService.setFooterDefaultLinkBackGround(getActivity());
        setDefaultToSmartList();
        // Runs with pagesize 1, no filters and the default "latestFirst" order.
        callSmartList();
        return rootView;
    }

    private void makeFilterFacets(SmartListModel response) {

        // The category facet is built only when this config flag is on; the brand facet below is
        // always considered.
        if (MJConfigProperty.IS_SL_CAT_FLTR_MF) {
            facet = new Facets();
            if (response != null) {
                if (response.categories != null && response.categories.length > 0) {
                    facet.name = "Category";
                    int len = response.categories.length;
                    // Values are built only while the list is empty, so later responses reuse the
                    // categories from the first response and just hand the same list to
                    // createDatatoFilter again.
                    if (categoryValues.size() == 0) {
                        facet.values = new Facets.Values[len];
                        for (int i = 0; i < len; i++) {
                            facet.values[i] = facet.new Values();
                            // Each category string is used as the value's name, query url and
                            // query value alike.
                            facet.values[i].name = response.categories[i];
                            facet.values[i].query = facet.new Query();
                            facet.values[i].query.url = response.categories[i];
                            facet.values[i].query.query = facet.new Query1();
                            facet.values[i].query.query.value = response.categories[i];
                            categoryValues.add(facet.values[i]);
                        }
                    }
                    filterFragmentData.createDatatoFilter(facet.name, categoryValues);
                }
            }
        }

        facet = new Facets();
        if (response != null) {
            if (response.brands != null && response.brands.length > 0) {
                facet.name = "Brand";
                int len = response.brands.length;
                // Same as for categories: brand values are built once and reused. For brands ["A",
                // "B"], two Values are made, each with name, url and value equal to its brand
                // string.
                if (brandValues.size() == 0) {
                    facet.values = new Facets.Values[len];
                    for (int i = 0; i < len; i++) {
                        facet.values[i] = facet.new Values();
                        facet.values[i].name = response.brands[i];
                        facet.values[i].query = facet.new Query();
                        facet.values[i].query.url = response.brands[i];
                        facet.values[i].query.query = facet.new Query1();
                        facet.values[i].query.query.value = response.brands[i];
                        brandValues.add(facet.values[i]);
                    }
                }
                filterFragmentData.createDatatoFilter(facet.name, brandValues);
            }
        }

    }

    ArrayList<Facets.Values> categoryValues = new ArrayList<>();
    ArrayList<Facets.Values> brandValues = new ArrayList<>();

    /**
     * Rebuilds the three sort options each time; their order here is the order passed to the sort
     * screen.
     */
    private void makeSortingData() {
        sortlist = new ArrayList<>();
        //default
        Sorts defaults = new Sorts();
        defaults.name = getString(R.string.tag_latest_first);
        defaults.code = "latestFirst";
        //price high to low
        Sorts highLow = new Sorts();
        highLow.name = getString(R.string.tag_sort_high_low);
        highLow.code = "priceHighToLow";
        // price low to high
        Sorts lowHigh = new Sorts();
        lowHigh.name = getString(R.string.tag_sort_low_high);
        lowHigh.code = "priceLowToHigh";

        // adding sort option
        sortlist.add(defaults);
        sortlist.add(highLow);
        sortlist.add(lowHigh);
    }

    @Override
    public void onError(String error, String errCode, int statusCode) {
        // Hides the list and shows the empty message for any failure of a first-page request.
        recyclerView.setVisibility(View.GONE);
        noItemText.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Object response) {
        if (response instanceof SmartListModel) {
            products.clear();
            // Advances the counter so that the next load-more request asks for the next page.
            pagesize++;
            loadingProgressBar.setVisibility(View.GONE);
            SmartListModel results = (SmartListModel) response;
            SmartListModel.Products[] result = results.products;
            sortlist = null;
            facet = null;
            adapter = null;
            makeSortingData();
            // facet was just set to null, so the facets are rebuilt on every first-page response.
            if (facet == null) {
                makeFilterFacets(results);
            }
            // A fresh layout manager and, below, a fresh adapter are set for each first-page
            // response, since adapter was cleared above.
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
            // Products are shown only while the fragment is visible; otherwise the empty message
            // is shown even if products arrived.
            if (result != null && result.length > 0 && isVisible()) {
                recyclerView.setVisibility(View.VISIBLE);
                smartTextView.setVisibility(View.VISIBLE);
                sortFilterLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                sortLayout.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
                if (products != null) {
                    products.clear();
                }
                products.addAll(Arrays.asList(result));

                if (adapter == null) {
                    adapter = new SmartListAdapter(getActivity(), products, SmartListFragment.this, recyclerView);
                    recyclerView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                //To handle pagination in smart list
                adapter.setOnLoadMoreListener(new GlobalSearchProductAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int page) {
                        // Fetches only when more pages may exist and the list already holds more
                        // than four items.
                        if (!isLastPage && products.size() > 4) {
                            // The null entry is the loading row; the insert notice is posted to
                            // the handler so it runs on a later pass of the message loop, not
                            // during the current callback.
                            products.add(null);
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemInserted(products.size() - 1);
                                }
                            });

                            try {
                                HumaraShopMJServerApi.getSmartList(new HumarashopHttpResponse() {
                                    @Override
                                    public void onError(String error, String errCode, int statusCode) {
                                        // On failure the trailing loading row is removed so the
                                        // list ends with real products again.
                                        alertLoadingMessage = false;
                                        if (products.size() > 0) {
                                            try {
                                                products.remove(products.size() - 1);
                                                new Handler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // After removal the size equals the removed index:
                                                        // with 11 entries including the loading row, index
                                                        // 10 is removed and position 10 is reported.
                                                        adapter.notifyItemRemoved(products.size());
                                                    }
                                                });
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        pagesize++;
                                        if (products.size() > 0) {
                                            // Drops the loading row added in onLoadMore before the
                                            // new products are added.
                                            products.remove(products.size() - 1);
                                            adapter.notifyItemRemoved(products.size());
                                        }
                                        SmartListModel results = (SmartListModel) response;
                                        SmartListModel.Products[] result = results.products;
                                        if ((result != null) && (result.length > 0)) {
                                            // Without the mobile-friendly API each response
                                            // replaces the whole list; with it, results are
                                            // appended to the existing products.
                                            if (!MJConfigProperty.isMobileFriendlySmartListApi) {
                                                int currentDataSize = result.length;
                                                //Same size as the previous page means nothing new came back
                                                if ((prevDataSize == currentDataSize)) {
                                                    // Example: the first load-more returns 20 items
                                                    // while prevDataSize is 0, so paging continues and
                                                    // prevDataSize becomes 20; a later response of 20
                                                    // items marks the last page.
                                                    alertLoadingMessage = false;
                                                    isLastPage = true;
                                                }
                                                prevDataSize = currentDataSize;
                                                // Taken after the loading row is removed, so it is
                                                // the number of real products shown before the
                                                // replacement.
                                                previouslistCount = products.size();
                                                products.clear();
                                            }
                                            products.addAll(Arrays.asList(result));
                                        } else {
                                            // An empty or missing product array also ends paging.
                                            isLastPage = true;
                                        }
                                        // Paging also ends once the list holds as many products as
                                        // productCount reports.
                                        if (products.size() == results.productCount) {
                                            isLastPage = true;
                                        }
                                        adapter.notifyDataSetChanged();
                                        // Tells the adapter the current load has finished so that
                                        // it can trigger onLoadMore again.
                                        adapter.setloaded();
                                        //The list was replaced, so scroll back to where the previous data ended.
                                        if (!MJConfigProperty.isMobileFriendlySmartListApi) {
                                            recyclerView.scrollToPosition(previouslistCount);
                                        }
                                    }
                                }, categoryFilter, brandFilter, sortingOrder, 0, pagesize, SmartListModel.class);
                            } catch (Exception e) {
                                // If the request cannot be started, the whole list is replaced by
                                // the empty message, as in callSmartList.
                                if (recyclerView != null) {
                                    recyclerView.setVisibility(View.GONE);
                                }
                                if (noItemText != null) {
                                    noItemText.setVisibility(View.VISIBLE);
                                }
                                if (loadingProgressBar != null) {
                                    loadingProgressBar.setVisibility(View.GONE);
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } else {
                noItemText.setVisibility(View.VISIBLE);
            }
            endPageSpeedCapture();
        }
    }

    private void callSmartList() {
        try {
            // This fragment is the callback, so the reply arrives in onResponse or onError above.
            HumaraShopMJServerApi.getSmartList(this, categoryFilter, brandFilter, sortingOrder, 0, pagesize, SmartListModel.class);
        } catch (Exception e) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (noItemText != null) {
                noItemText.setVisibility(View.VISIBLE);
            }
            if (loadingProgressBar != null) {
                loadingProgressBar.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Sort result: a non-null "MESSAGE" extra becomes the new sort order and the list is
        // reloaded from page one with the current filters.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConfig.CALL_FROM_SMART_LIST) {
            String messageback = data.getStringExtra("MESSAGE");
            if (messageback != null) {
                sortingOrder = messageback;
                resetSmartList();
                callSmartList();
            }

        }
        // Filter result: filters are cleared and rebuilt from the "applyfilterdata" extra before
        // page one is requested again.
        if (resultCode == Activity.RESULT_OK && requestCode == 1123) {
            // From now on, opening the filter screen keeps the current selections instead of
            // clearing them first.
            isFilterShownFirstTime = false;
            resetSmartList();
            brandFilter = null;
            categoryFilter = null;
            ArrayList<ApplyFilterData> mArrFilterData = (ArrayList<ApplyFilterData>) data.getSerializableExtra("applyfilterdata");
            setFilterData(mArrFilterData);
            callSmartList();
        }
    }

    /**
     * Must run before any reload so the request starts from page one with paging flags cleared;
     * the progress bar stays visible until onResponse or onError hides it.
     */
    private void resetSmartList() {
        pagesize = 1;
        alertLoadingMessage = true;
        prevDataSize = 0;
        isLastPage = false;
        if (products != null) {
            products.clear();
        }
        // The adapter holds the same products list, so it must be told the list is now empty.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    private void setDefaultToSmartList() {
        Activity activity = getActivity();
        // Returns quietly if the fragment is not attached to an activity.
        if(activity == null)
            return;
        activity.findViewById(R.id.tool_home).setBackgroundResource(R.color.v2_check_out_top_layout);
        activity.findViewById(R.id.tool_loctV2).setBackgroundResource(R.color.v2_check_out_top_layout);
        activity.findViewById(R.id.tool_menu).setBackgroundResource(R.color.loc_address);
        activity.findViewById(R.id.tool_search).setBackgroundResource(R.color.v2_check_out_top_layout);
    }

    private void setFilterData(ArrayList<ApplyFilterData> mArrFilterData) {
        // A null list leaves both filters as they are; the filter result path has already set them
        // to null.
        if (mArrFilterData == null) {
            return;
        }
        if (mArrFilterData.size() == 0) {
            categoryFilter = null;
            brandFilter = null;
        }
        for (int index = 0; index < mArrFilterData.size(); index++) {
            ApplyFilterData applyFilterData = mArrFilterData.get(index);
            // If several entries share a type, the last one read wins.
            if (applyFilterData != null && applyFilterData.type.equalsIgnoreCase("Brand")) {
                String value = applyFilterData.value;
                if (value != null && value.length() > 0) {
                    // A brand value is split on " » " into separate brands; for example "A » B"
                    // gives ["A", "B"].
                    brandFilter = value.split(" \u00bb ");
                }
            }
            if (applyFilterData != null && applyFilterData.type.equalsIgnoreCase("Category")) {
                // The category value is sent unchanged as a single string.
                categoryFilter = applyFilterData.value;
            }
        }
    }
}
