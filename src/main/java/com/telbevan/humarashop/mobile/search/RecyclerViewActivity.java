/*
 * Shows a product listing grid for a category hierarchy or a search term, with a banner strip, a
 * clickable breadcrumb, filter and sort entry points, and page-by-page loading. onCreateView reads
 * the arguments, wires the views, requests banners, fills the breadcrumb through addChainItem and
 * then calls fetchSearchData. fetchSearchData either builds a request from the user's filter
 * selections (createFilterModel) or from the hierarchy or search term. Every catalog request goes
 * through getProductCatalaog, with this fragment as the callback. onResponse appends rows to the
 * shared products list, rebuilds the grid and installs a bottom-reached listener that asks for the
 * next page using the stored paging token. The state involved includes that list and token,
 * several static fields, and the static selections held by CategoryDrawerMain, CategoryTwo,
 * CategoryThree and UserFilterFragment.FilterSelectedMap.
 */
package com.telbevan.humarashop.mobile.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.humarashop.home.CategoryDrawerMain;
import com.telbevan.humarashop.home.CategoryThree;
import com.telbevan.humarashop.home.CategoryTwo;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.ScrollViewWithListeners;
import com.telbevan.humarashop.homepage.SlideShowView;
import com.telbevan.humarashop.martjack.responsepojo.CatalogProductModel;
import com.telbevan.humarashop.martjack.responsepojo.FilterBrandData;
import com.telbevan.humarashop.martjack.responsepojo.FilterCategoryData;
import com.telbevan.humarashop.martjack.responsepojo.MJHierarchy;
import com.telbevan.humarashop.martjack.responsepojo.MobileBannerModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.filter.SortByActivity;
import com.telbevan.humarashop.mobile.filter.UserFilterFragment;
import com.telbevan.humarashop.mobile.filter.v2.activity.FilterNewActivity;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Facets;
import com.telbevan.humarashop.mobile.filter.v2.util.MakeFilterFragmentData;
import com.telbevan.humarashop.mobile.filter.v2.util.SortData;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.requestapi.mj.CatalogFilter;
import com.telbevan.humarashop.mobile.requestpojo.FilterModel;
import com.telbevan.humarashop.mobile.responsepojo.FilterDetailsModel;
import com.telbevan.humarashop.mobile.responsepojo.SearchProductModel;

import java.util.ArrayList;
import java.util.Set;

/**
 * A Fragment that populates a RecyclerView inside a ScrollView in order to
 * provide a scrolling grid of Products
 */

@Deprecated
public class RecyclerViewActivity extends BaseFragment implements HumarashopHttpResponse
{
    View rootView;
    LinearLayout productRecyclerView;
    ProgressBar searchProgressBar, recyclerProgressBar;
    TextView noProductView;
    TextView chainText1;
    TextView chainText2;
    TextView chainText3;
    /**
     * Outer scroll container: its scroll-changed events toggle the scroll-to-top button, and its
     * bottom-reached events trigger loading of the next page.
     */
    ScrollViewWithListeners scrollView;
    ImageView indicator2;
    ImageView indicator3;
    LinearLayout topViewPager, productsEnd;
    LinearLayout hierarchyChain, searchRootView;
    FrameLayout mainFrame;
    RelativeLayout topLayout;
    LayoutInflater layoutInflater;
    /**
     * Held statically, so a listener registered through the static method below is shared by every
     * instance of this fragment until it is cleared.
     */
    private static ScrollViewWithListeners.SearchBarScrollListener mSearchBarScrollListener;
    /**
     * Static filter details; onCreateView sets it to null when the screen is not opened from a
     * filter, and the non-catalog branch of onResponse checks it before showing the filter button.
     */
    public static FilterDetailsModel filterData;
    private SlideShowView mSlideShowView;
    private String nFrom;
    String productName, hierarchy3;
    /**
     * Receives a null placeholder each time the bottom of the scroll view is reached; onResponse
     * removes that trailing null when loadingMore is set.
     */
    ArrayList<SearchProductModel> searchProducts = new ArrayList<SearchProductModel>();
    /**
     * Catalog rows accumulated across pages. The adapter is built over this same list, so clearing
     * it before a request makes the next response start the grid from scratch.
     */
    ArrayList<CatalogProductModel.Productlist> products = new ArrayList<CatalogProductModel.Productlist>();
    String hierarchy1, hierarchy2;
    long requestId = 0, pendingId = -1;
    int pageNumber = 1;
    boolean isFilterRequired = false;
    int pendingCount = 0;
    /**
     * Set when a page load starts from the bottom-reached listener and cleared once onResponse
     * strips the trailing placeholder.
     */
    boolean loadingMore = false, isOffer;
    public static boolean isBannerAvailable, isResultEmpty, fromFIlter;
    RecyclerViewActivityAdapter adapter;
    private FloatingActionButton mFilterFAB, mFilterFAB1;
    int categoryCount = 0;
    String toolbarTitle = "Products";

    /**
     * Static breadcrumb labels read from the arguments; the breadcrumb click handlers null the
     * lower ones when the user moves up a level.
     */
    public static String hirerachy1Desc, hirerachy2Desc, hirerachy3Desc;
    /**
     * Breadcrumb labels derived from the drawer selection in onCreateView or from the filter map
     * in createFilterModel, which passes them to addChainItem.
     */
    private String hirerc1, hirerc2, hirerc3;
    /**
     * Sort key sent as OrderSeq on filter-driven requests: "pricedescending", "priceascending",
     * "discount" or "popularity", chosen in createFilterModel.
     */
    public String temporder = null;

    MakeFilterFragmentData filterDataMaker = new MakeFilterFragmentData();
    /**
     * Hierarchy ids taken from the filter map, or from the drawer selection as a fallback, in
     * createFilterModel; filter-driven pagination requests reuse them.
     */
    public String tempHir1 = null;
    public String tempHir2 = null;
    public String tempHir3 = null;
    public String tempBrand = null;
    /**
     * Hierarchy ids passed in the "fromFilterH1".."fromFilterH3" arguments when the screen is
     * opened from a filter.
     */
    String filterHierarchy1, filterHierarchy2, filterHierarchy3;

    /**
     * Static category facet rows rebuilt by processCategoryData from the drawer's category tree.
     */
    public static ArrayList<FilterCategoryData.CategoryItems> categoryDataChild;
    public static ArrayList<FilterBrandData.BrandList> brandData;
    /**
     * Current sort order. It starts as "popularity", is replaced by the sort screen's result, and
     * is sent back to that screen as its default.
     */
    String sortOrder = "popularity";
    FilterModel filterModel;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 1;
    /**
     * Opaque page token from the last catalog response. It is non-null only while the server
     * reports last_page "false"; it is sent as Paging and reset to null whenever the listing
     * restarts at page one.
     */
    private String paging = null;

    GridLayoutManager gridLayoutManager;

    /**
     * Kept in a field so onDestroyView can detach the same listener instance it added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public static void registerSearchBarScrollListener(ScrollViewWithListeners.SearchBarScrollListener mSearchBarScrollListener) {
        RecyclerViewActivity.mSearchBarScrollListener = mSearchBarScrollListener;
    }

    public static void unregisterSearchBarScrollListener() {
        RecyclerViewActivity.mSearchBarScrollListener = null;
    }


    /**
     * Updates the breadcrumb of up to three levels. When the screen was opened from a filter, the
     * labels passed in are ignored and the "data1".."data3" arguments are used instead. All levels
     * are hidden first and then each non-null label is shown. Outside filter mode the category
     * facet data is also rebuilt for the labels shown.
     */
    private void addChainItem(String h1, String h2, String h3) {

        if (fromFIlter) {
            h1 = getArguments().getString("data1");
            h2 = getArguments().getString("data2");
            h3 = getArguments().getString("data3");
        }

        chainText1.setVisibility(View.GONE);
        chainText2.setVisibility(View.GONE);
        chainText3.setVisibility(View.GONE);
        indicator2.setVisibility(View.GONE);
        indicator3.setVisibility(View.GONE);

        if (h1 != null) {
            chainText1.setVisibility(View.VISIBLE);
            chainText1.setText(h1);
        }

        if (h2 != null) {
            chainText2.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.VISIBLE);
            chainText2.setText(h2);
        }

        // The third level needs the second one: (A, null, C) shows only A, because C has no parent
        // level on screen.
        if ((h2 != null) && (h3 != null)) {
            chainText3.setVisibility(View.VISIBLE);
            indicator3.setVisibility(View.VISIBLE);
            chainText3.setText(h3);

        }

        // Outside filter mode the facet list is recreated on every call, so facets always reflect
        // the current breadcrumb depth.
        if(!fromFIlter){
            categoryDataChild = new ArrayList<>();
            processCategoryData(h1,h2,h3);
        }

    }

    /**
     * Chooses how the first request is made and hides the results area until a response arrives.
     * In filter mode with selections in the filter map, or with no drawer tree loaded,
     * createFilterModel sends the request. Otherwise in filter mode, the drawer hierarchy goes
     * onto filterModel and the argument ids are requested. Outside filter mode, a non-blank
     * product name triggers a search request and the hierarchy is requested otherwise. Exceptions
     * are printed, so a failure leaves the progress bar showing.
     */
    private void fetchSearchData(String productName, boolean newSearch)
    {
        try {
            searchRootView.setVisibility(View.GONE);
            if (fromFIlter) {

                // Used as the second-level name when no second-level drawer entry is active.
                String tHir3 = "nil";

                // The second-level name is only taken when the drawer reports a secondary click
                // and a valid sub-position.
                if(CategoryTwo.subSelectedPosition != -1 && CategoryDrawerMain.isSecondaryClicked){
                    tHir3 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].name;
                }

                if (UserFilterFragment.FilterSelectedMap.size() != 0 || CategoryDrawerMain.categoryModel == null || CategoryDrawerMain.categoryModel.category_tree == null) {

                    // With fewer than three selections, the keys are checked for a category
                    // choice. With only a "sort" key, isCatAvailable stays false. With only a
                    // "brand" key it is true but categoryCount is 0. In both cases the drawer
                    // hierarchy is added before createFilterModel. categoryCount is a field, so it
                    // keeps counts from earlier calls.
                    if(UserFilterFragment.FilterSelectedMap.size() < 3) {
                        boolean isCatAvailable = false;
                        Set mapSet = UserFilterFragment.FilterSelectedMap.keySet();

                        for (Object index : mapSet) {

                            String str = (String) index;
                            if (str.toLowerCase().contains("categories") || str.toLowerCase().contains("brand")) {

                                if(str.toLowerCase().contains("categories")) {
                                    categoryCount++;
                                }
                                isCatAvailable = true;
                            }
                        }
                        // Without a category filter the drawer's current selection becomes the hierarchy
                        if (!(isCatAvailable && categoryCount>0)) {
                            if(CategoryDrawerMain.categoryModel != null && CategoryDrawerMain.categoryModel.category_tree != null){
                                filterModel.addHierarchy(CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name, tHir3, CategoryThree.hirerachyThree);
                            }

                        }
                    }

                    // createFilterModel sends the catalog request and updates the breadcrumb
                    // itself; returning here keeps the request below from also going out.
                    createFilterModel(filterModel);
                    return;
                } else {
                    // The drawer tree is known to be loaded here, because the condition above
                    // failed.
                    filterModel.addHierarchy(CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name, tHir3, CategoryThree.hirerachyThree);
                }

                hirerc2 = CategoryTwo.subSelectedString;
                hirerc3 = CategoryThree.hirerachyThreeString;

                // The request uses the ids from the arguments, not the drawer names just stored on
                // filterModel.
                getProductCatalaog(filterHierarchy1, filterHierarchy2, filterHierarchy3,null,null);
            } else {
                filterModel.addHierarchy(hierarchy1, hierarchy2, hierarchy3);

                // A name made only of whitespace counts as no search, so the hierarchy listing is
                // requested instead.
                if (productName != null && productName.trim().length() > 0) {
                    filterModel.setSearch(productName);
                    HumaraShopMJServerApi.getProductDetails(this, null, 0, CatalogProductModel.class);
                }else {
                    getProductCatalaog(hierarchy1, hierarchy2, hierarchy3,null,null);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a CatalogFilter that holds only the arguments that are non-null and non-empty, plus
     * the paging token if one is stored. The result arrives later in onResponse or onError. For
     * example, ("12", "", null, null, "discount") sets only Heirarchy1 and OrderSeq. The empty
     * second level is left unset rather than sent as an empty value.
     */
    private void getProductCatalaog(String hierarchy1, String hierarchy2, String hierarchy3,String brandId,String orderSeq){
        CatalogFilter catalogFilter = new CatalogFilter();

        if(hierarchy1 !=null && hierarchy1.length()>0){

            catalogFilter.Heirarchy1 = hierarchy1;
        }

        if(hierarchy2 !=null && hierarchy2.length()>0){
            catalogFilter.Heirarchy2 = hierarchy2;
        }

        if(hierarchy3 !=null && hierarchy3.length()>0){
            catalogFilter.Heirarchy3 = hierarchy3;
        }

        if(brandId !=null && brandId.length()>0){
            catalogFilter.BrandId = brandId;
        }

        if(orderSeq !=null && orderSeq.length()>0){
            catalogFilter.OrderSeq = orderSeq;
        }
        // Each page asks for up to 50 catalog rows.
        catalogFilter.Limit = 50;

        // With a token the server returns the page after the last one received; with paging null
        // it returns the first page.
        if(paging != null && paging.length()>0){
            catalogFilter.Paging = paging;
        }

        HumaraShopMJServerApi.getProductDetails(this, catalogFilter, 0, CatalogProductModel.class);
    }

    /**
     * Fills categoryDataChild from the drawer tree at CategoryDrawerMain.selectedPosition, so it
     * expects that tree and the CategoryTwo/CategoryThree positions to be valid. The depth depends
     * on which labels are given. The h3catname of every row then becomes a "category" facet value
     * in filterDataMaker, which the filter screen later receives.
     */
    private void processCategoryData(String h1, String h2, String h3){
        MJHierarchy.Category1.Category2[] childList;
        childList = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List;

        // Top level only: adds one row for each second-level child, followed by rows for its
        // third-level children. Two children with three grandchildren each give 2 + 6 = 8 rows.
        if(h2 == null){
            for (int i = 0;i<childList.length; i++){
                FilterCategoryData subChild = new FilterCategoryData();
                FilterCategoryData.CategoryItems item = subChild. new CategoryItems();
                item.h1catname = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name;
                item.cat1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].id;
                item.cat2 = childList[i].id;
                item.h2catname = childList[i].name;
                categoryDataChild.add(item);

                MJHierarchy.Category1.Category2.Category3[] subChildList = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[i].category3List;
                for (MJHierarchy.Category1.Category2.Category3 lastChild : subChildList){
                    FilterCategoryData child3 = new FilterCategoryData();
                    FilterCategoryData.CategoryItems item3 = child3. new CategoryItems();
                    item3.h1catname = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name;
                    item3.cat1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].id;
                    item3.cat2 = childList[i].id;
                    item3.h2catname = childList[i].name;
                    item3.cat3 = lastChild.id;
                    item3.h3catname = lastChild.name;
                    categoryDataChild.add(item3);
                }
            }
        }else if(h3 == null){
            MJHierarchy.Category1.Category2.Category3[] subChildList = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].category3List;
            for (MJHierarchy.Category1.Category2.Category3 lastChild : subChildList){
                FilterCategoryData child3 = new FilterCategoryData();
                FilterCategoryData.CategoryItems item3 = child3. new CategoryItems();
                item3.h1catname = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name;
                item3.cat1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].id;
                item3.cat2 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].id;
                item3.h2catname = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].name;
                item3.cat3 = lastChild.id;
                item3.h3catname = lastChild.name;
                categoryDataChild.add(item3);
            }
        }else if(h2 != null && h3 != null){

            FilterCategoryData child3 = new FilterCategoryData();
            FilterCategoryData.CategoryItems item3 = child3. new CategoryItems();
            item3.h1catname = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name;
            item3.h1count = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].count;
            item3.h1rank = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].rank;
            item3.cat1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].id;
            item3.cat2 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].id;
            item3.h2catname = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].name;
            item3.h2count = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].count;
            item3.h2rank= CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].rank;
            item3.cat3 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].category3List[CategoryThree.thirdHirSelectedPosition].id;
            item3.h3catname = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].category3List[CategoryThree.thirdHirSelectedPosition].name;
            item3.h3count = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].category3List[CategoryThree.thirdHirSelectedPosition].productCount;
            item3.h3rank = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].category3List[CategoryThree.thirdHirSelectedPosition].rank;
            categoryDataChild.add(item3);
        }

        // Turns each row's third-level name into a facet value, keeping the row order.
        if (categoryDataChild != null && categoryDataChild.size() > 0) {
            ArrayList<Facets.Values> catVal = new ArrayList<Facets.Values>();

            for (int i = 0; i < categoryDataChild.size(); i++) {
                Facets.Values val = (new Facets()).new Values();
                val.name = categoryDataChild.get(i).h3catname;
                catVal.add(val);
            }

            filterDataMaker.createDatatoFilter("category", catVal);

        }

    }

    /**
     * Turns the filter map into a request. Each key is lowercased and matched by substring:
     * "categories" supplies hierarchy names, ids and breadcrumb labels; "brand" supplies the brand
     * name and id; "sort" sets the order; "price range" sets the bounds. A missing hierarchy is
     * filled from the drawer. The catalog request is sent, and then the breadcrumb is redrawn from
     * hirerc1..3. When several category keys exist, the one iterated last overwrites the others.
     */
    public void createFilterModel(FilterModel model) {
        Set fMap = UserFilterFragment.FilterSelectedMap.keySet();

        for (Object index : fMap) {

            String s = (String) index;

            // The checks run in order, so a key that contains both "categories" and "brand" is
            // treated as a category.
            if (s.toLowerCase().contains("categories")) {

                model.addHierarchy(UserFilterFragment.FilterSelectedMap.get(s).hierarchy1, UserFilterFragment.FilterSelectedMap.get(s).hierarchy2, UserFilterFragment.FilterSelectedMap.get(s).hierarchy3);
                tempHir1 = UserFilterFragment.FilterSelectedMap.get(s).hierarchy1_id;
                tempHir2 = UserFilterFragment.FilterSelectedMap.get(s).hierarchy2_id;
                tempHir3 = UserFilterFragment.FilterSelectedMap.get(s).hierarchy3_id;

                hirerc1 = UserFilterFragment.FilterSelectedMap.get(s).hierarchy1;
                hirerc2 = UserFilterFragment.FilterSelectedMap.get(s).hierarchy2;
                hirerc3 = UserFilterFragment.FilterSelectedMap.get(s).hierarchy3;

            } else if (s.toLowerCase().contains("brand")) {

                model.addBrand(UserFilterFragment.FilterSelectedMap.get(s).hierarchy3);
                tempBrand = UserFilterFragment.FilterSelectedMap.get(s).hierarchy3_id;

            } else if (s.toLowerCase().contains("sort")) {

                // The selected text picks one order key. "most viewed" maps to "popularity", the
                // same as the default. Text that matches none of the four leaves temporder and the
                // model flags as they were.
                if (UserFilterFragment.FilterSelectedMap.get(s).hierarchy3.toLowerCase().contains("high to low")) {
                    model.setHighToLow(true);
                    model.setLowToHigh(false);
                    model.setMostDiscount(false);
                    temporder = "pricedescending";

                } else if (UserFilterFragment.FilterSelectedMap.get(s).hierarchy3.toLowerCase().contains("low to high")) {
                    model.setHighToLow(false);
                    model.setLowToHigh(true);
                    model.setMostDiscount(false);
                    temporder = "priceascending";

                } else if (UserFilterFragment.FilterSelectedMap.get(s).hierarchy3.toLowerCase().contains("most discounted")) {
                    model.setHighToLow(false);
                    model.setLowToHigh(false);
                    model.setMostDiscount(true);
                    temporder = "discount";

                } else if (UserFilterFragment.FilterSelectedMap.get(s).hierarchy3.toLowerCase().contains("most viewed")) {
                    model.setHighToLow(false);
                    model.setLowToHigh(false);
                    model.setMostDiscount(false);
                    temporder = "popularity";
                }

            }else if (s.toLowerCase().contains("price range")){

                // Expects "low - high". For example, "500 - 1000" splits into "500 " and " 1000",
                // which are trimmed and parsed to 500 and 1000. Text without '-' leaves a single
                // element, and range[1] then throws. Non-numeric parts throw
                // NumberFormatException.
                String rangeStr = UserFilterFragment.FilterSelectedMap.get(s).hierarchy3;
                String[] range = rangeStr.split("-");
                model.setLowerRange(Long.parseLong(range[0].trim()));
                model.setUpperRange(Long.parseLong(range[1].trim()));
            }
        }

        // No category in the filter map: the drawer's top-level id is used, plus the second-level
        // id only when a secondary entry was clicked.
        if(tempHir1 == null){
            if(CategoryDrawerMain.categoryModel != null && CategoryDrawerMain.categoryModel.category_tree !=null){
                tempHir1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].id;

                if(CategoryTwo.subSelectedPosition != -1 && CategoryDrawerMain.isSecondaryClicked){
                    if(CategoryDrawerMain.categoryModel != null && CategoryDrawerMain.categoryModel.category_tree !=null) {
                        tempHir2 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].id;
                    }
                }

                // CategoryThree.hirerachyThree is used as-is for the third level, even when it is
                // null.
                tempHir3 = CategoryThree.hirerachyThree;
            }
        }



        // The request goes out before the breadcrumb redraw; in filter mode addChainItem takes its
        // labels from the arguments.
        getProductCatalaog(tempHir1, tempHir2, tempHir3, tempBrand, temporder);
        addChainItem(hirerc1, hirerc2, hirerc3);
    }

    /**
     * Hides the soft keyboard. The view or its window token may be missing at this point, and the
     * resulting NullPointerException is swallowed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        try{
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }catch(NullPointerException npe){
            //ignored
        }

    }

    /**
     * Handles only request code 1001 from the sort screen; cancelled or failed results are
     * ignored. A new sort order resets paging and products, so the grid restarts at page one. That
     * request uses hierarchy1..3 from the arguments, not the filter ids.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch(requestCode) {
            case 1001:
                String sortBy = data.getStringExtra("MESSAGE");

                if(sortBy != null){
                    sortOrder = sortBy;
                    paging = null;
                    products.clear();
                    getProductCatalaog(hierarchy1, hierarchy2, hierarchy3, null, sortOrder);
                }
                break;
        }
    }

    /**
     * Sets the toolbar title before the superclass call, using the activity's toolbar view when it
     * has one.
     */
    @Override
    public void onAttach(Activity activity) {

        TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(toolbarTitle);
        }
        super.onAttach(activity);
    }

    /**
     * Builds the screen. It resets paging and the adapter, cancels pending "hshop" requests, binds
     * the views and reads the arguments. In filter mode it derives breadcrumb labels from the
     * drawer selection. It then requests banners, draws the breadcrumb, sends the first catalog
     * request through fetchSearchData, and wires the filter, sort, breadcrumb and scroll handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        HumaraMainActivity.makeSearchBarVisibilityVisible();

        startPageSpeedCapture("");

        // Clearing the token makes the first request of this view ask for page one.
        paging = null;
        adapter = null;
        AppConfig.networkErrorTagFromPage = "NA";

        // Requests still queued under the "hshop" tag from an earlier screen are cancelled, so
        // their responses do not arrive here.
        AppController.getInstance().getRequestQueue().cancelAll("hshop");

        rootView = inflater.inflate(R.layout.activity_recycler_view, container, false);

        productRecyclerView = (LinearLayout) rootView.findViewById(R.id.prod_recycler_view);
        topViewPager = (LinearLayout) rootView.findViewById(R.id.top_view_pager);
        hierarchyChain = (LinearLayout) rootView.findViewById(R.id.hierarchy_chain);
        noProductView = (TextView) rootView.findViewById(R.id.no_product);
        chainText1 = (TextView) rootView.findViewById(R.id.hierarchy_chain1);
        chainText2 = (TextView) rootView.findViewById(R.id.hierarchy_chain2);
        chainText3 = (TextView) rootView.findViewById(R.id.hierarchy_chain3);
        indicator2 = (ImageView) rootView.findViewById(R.id.h2_indicator);
        indicator3 = (ImageView) rootView.findViewById(R.id.h3_indicator);

        noProductView.setTypeface(CommonService.getCustomFonts(getActivity(), "gotham_rounded_light"));

        searchProgressBar = (ProgressBar) rootView.findViewById(R.id.searchProgressbar);
        searchRootView = (LinearLayout) rootView.findViewById(R.id.searchProductRootView);
        productsEnd = (LinearLayout) rootView.findViewById(R.id.products_end);

        mFilterFAB = (FloatingActionButton) rootView.findViewById(R.id.fab);
        mFilterFAB1 = (FloatingActionButton) rootView.findViewById(R.id.fab1);

        scrollView = (ScrollViewWithListeners) rootView.findViewById(R.id.scrollView1);
        mainFrame = (FrameLayout) rootView.findViewById(R.id.mainFrame);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout_main);
        recyclerProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBarRecycler);


        LinearLayout llSearchFilter = (LinearLayout) rootView.findViewById(R.id.ll_search_filter);
        LinearLayout llSearchSort = (LinearLayout) rootView.findViewById(R.id.ll_search_sort);


        this.layoutInflater = inflater;
        // Single-column vertical grid; onResponse replaces it with a new manager each time it
        // builds the grid.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);

        // The arguments bundle is required: it is dereferenced at once, and the click handlers
        // below read from it and write to it.
        final Bundle arguments = getArguments();
        productName = arguments.getString("prodName");
        isOffer = arguments.getBoolean("isOffer");
        // This value decides the filter-mode block just below; fromFIlter is read again from
        // another key further down.
        fromFIlter = arguments.getBoolean("fromFilter");
        nFrom = arguments.getString("nFrom");

        // The breadcrumb labels come from the drawer's static selection: the third level only when
        // both sub-positions are valid, the second level only when the second-level position is
        // valid.
        if(fromFIlter) {
            filterHierarchy1 = arguments.getString("fromFilterH1");
            filterHierarchy2 = arguments.getString("fromFilterH2");
            filterHierarchy3 = arguments.getString("fromFilterH3");

            try {
                if(CategoryTwo.subSelectedPosition != -1 && CategoryTwo.subSelectedPosition>=0) {
                    if(CategoryThree.thirdHirSelectedPosition != -1 && CategoryThree.thirdHirSelectedPosition>=0) {
                        hirerc3 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].category3List[CategoryThree.thirdHirSelectedPosition].name;
                    }else{
                        hirerc3 = null;
                    }

                    hirerc2 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].name;

                }else{
                    hirerc2 = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            if(CategoryDrawerMain.categoryModel != null && CategoryDrawerMain.categoryModel.category_tree !=null){
                hirerc1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name;
            }

            // fromFIlter is still true here, so addChainItem shows the "data1".."data3" argument
            // labels, not the ids passed.
            addChainItem(filterHierarchy1, filterHierarchy2, filterHierarchy3);
        }


        searchProducts.clear();
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        hierarchy1 = getArguments().getString("Hirerachy1");
        hierarchy2 = getArguments().getString("Hirerachy2");
        hierarchy3 = getArguments().getString("Hirerachy3");
        hirerachy1Desc = getArguments().getString("Hirerachy1Desc");
        hirerachy2Desc = getArguments().getString("Hirerachy2Desc");
        hirerachy3Desc = getArguments().getString("Hirerachy3Desc");
        isFilterRequired = getArguments().getBoolean("isFilterRequired");
        // From here on, fromFIlter holds the "filterData" argument, which governs fetchSearchData,
        // the click handlers and pagination.
        fromFIlter = getArguments().getBoolean("filterData");
        final String navigationFrom = getArguments().getString("nFrom");

        searchProgressBar.setVisibility(View.VISIBLE);
        CommonService.setFooterDefaultLinkBackGround(getActivity());

        // A fresh FilterModel for each view; fetchSearchData and createFilterModel add hierarchy,
        // search, brand, sort and price data to it.
        filterModel = new FilterModel();
        filterModel.setNavigationFrom(navigationFrom);

        products.clear();

        TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.toolbar_title);

        // Scrolls back to the top and shows the search bar again.
        mFilterFAB1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(View.FOCUS_UP);
                HumaraMainActivity.makeSearchBarVisibilityVisible();
            }
        });

        // Hides the scroll-to-top button while the banner strip is inside the scroll view's
        // visible area and shows it otherwise.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                if (topViewPager.getLocalVisibleRect(scrollBounds)) {
                    mFilterFAB1.setVisibility(View.GONE);
                } else {
                    mFilterFAB1.setVisibility(View.VISIBLE);
                }
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);



        if (mTitleTextView != null) {
            mTitleTextView.setText(toolbarTitle);
        }

        // Outside filter mode, earlier filter details and selections are discarded so they do not
        // carry into this listing.
        if(!fromFIlter) {
            filterData = null;
            if (UserFilterFragment.FilterSelectedMap != null) {
                UserFilterFragment.FilterSelectedMap.clear();
            }
        }

        try {
            final SlideShowView slideShow = new SlideShowView(getActivity(),false);
            // The banner key is the most specific non-blank hierarchy. For example, a blank h3 and
            // h2 "205" give "205"; when all three are blank the key is "NA".
            String sCode = hierarchy3;

            if (sCode == null || sCode.trim().length() == 0) {
                sCode = hierarchy2;
            }
            if (sCode == null || sCode.trim().length() == 0) {
                sCode = hierarchy1;
            }
            if (sCode == null || sCode.trim().length() == 0) {
                sCode = "NA";
            }
            try {
                // Shows the slideshow only when banners come back and hides the strip when the
                // list is empty. Errors are ignored, so the strip stays as laid out.
                HumarashopHttpResponse response = new HumarashopHttpResponse() {
                    @Override
                    public void onResponse(Object response) {
                        if (response != null && response instanceof MobileBannerModel) {
                            MobileBannerModel model = (MobileBannerModel) response;
                            if (model.banners != null && model.banners.length > 0) {
                                topViewPager.setVisibility(View.VISIBLE);
                                slideShow.inflateImageSlideShow3(topViewPager, model.banners);
                            } else {
                                topViewPager.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg, String url, int errCode) {

                    }
                };
                HumaraShopMJServerApi.getPromosBannerCategory(response, sCode, 0, MobileBannerModel.class);



            } catch (Exception e) {
                e.printStackTrace();
            }
            hierarchyChain.setVisibility(View.VISIBLE);
            // In filter mode the breadcrumb was already drawn earlier from the arguments.
            if(!fromFIlter) {
                addChainItem(hirerachy1Desc,hirerachy2Desc,hirerachy3Desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Sends the first catalog or search request; results arrive in onResponse or onError.
        fetchSearchData(productName, true);

        // Opens the filter fragment with the current hierarchy ids and labels, taken from the
        // arguments or from the filter fields depending on the mode. The transaction is added to
        // the back stack, so Back returns to this listing.
        mFilterFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if(!fromFIlter) {
                    bundle.putString("h1", hierarchy1);
                    bundle.putString("h2", hierarchy2);
                    bundle.putString("h3", hierarchy3);
                    bundle.putString("data1", hirerachy1Desc);
                    bundle.putString("data2", hirerachy2Desc);
                    bundle.putString("data3", hirerachy3Desc);
                }else{
                    bundle.putString("h1", filterHierarchy1);
                    bundle.putString("h2", filterHierarchy2);
                    bundle.putString("h3", filterHierarchy3);
                    bundle.putString("data1", arguments.getString("data1"));
                    bundle.putString("data2", arguments.getString("data2"));
                    bundle.putString("data3", arguments.getString("data3"));
                }

                UserFilterFragment userFilterFragment = new UserFilterFragment();
                userFilterFragment.setArguments(bundle);
                getActivity().getFragmentManager().beginTransaction().replace(R.id.container, userFilterFragment).addToBackStack("UserFilterFragment").commit();
            }
        });

        // View types 0 and 1 each take one span. This lookup is set on the initial manager, and
        // onResponse creates a new manager without it.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });


        isResultEmpty = false;

        // Moves up to the top level. The request only happens when the second level is shown.
        // Lower hierarchy ids and labels are cleared, including the "data2"/"data3" arguments in
        // filter mode, so addChainItem cannot restore them. Paging and products are reset and page
        // one of hierarchy1 is requested. The lower breadcrumb items are hidden in every case.
        chainText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProgressBar.setVisibility(View.VISIBLE);
                paging = null;
                if(chainText2.getVisibility() == View.VISIBLE) {
                    hierarchy2 = null;
                    hierarchy3 = null;
                    filterHierarchy2 = null;
                    filterHierarchy3 = null;
                    hirerachy2Desc = null;
                    hirerachy3Desc = null;
                    if(products!=null){
                        products.clear();
                    }
                    if(fromFIlter){
                        arguments.putString("data2", null);
                        arguments.putString("data3", null);
                    }

                    searchProgressBar.setVisibility(View.INVISIBLE);
                    paging = null;
                    recyclerProgressBar.setVisibility(View.VISIBLE);
                    getProductCatalaog(hierarchy1, hierarchy2, hierarchy3,null,null);
                }
                chainText2.setVisibility(View.GONE);
                chainText3.setVisibility(View.GONE);
                indicator2.setVisibility(View.GONE);
                indicator3.setVisibility(View.GONE);

            }
        });

        // Moves up to the second level in the same way: the request happens only when a third
        // level is shown, after its id, label and argument are cleared and paging and products are
        // reset.
        chainText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chainText3.getVisibility() == View.VISIBLE) {
                    hierarchy3 = null;
                    filterHierarchy3 = null;
                    hirerachy3Desc = null;
                    if(products!=null){
                        products.clear();
                    }
                    if(fromFIlter){
                        arguments.putString("data3", null);
                    }
                    paging = null;
                    getProductCatalaog(hierarchy1, hierarchy2, hierarchy3,null,null);
                }
                chainText3.setVisibility(View.GONE);
                indicator3.setVisibility(View.GONE);

            }
        });



        // Opens the filter screen with the facet data that processCategoryData gave to
        // filterDataMaker.
        llSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FilterNewActivity.class);
                intent.putExtra("tempHashmap", filterDataMaker.gettempFilterData());
                startActivity(intent);
            }
        });

        // Opens the sort screen with its options and the current order preselected; the choice
        // returns through onActivityResult with code 1001.
        llSearchSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SortByActivity.class);
                SortData sortByAdapter = new SortData();
                intent.putExtra("sortOptionsList", sortByAdapter.createSortingData());
                intent.putExtra("default", sortOrder);
                startActivityForResult(intent, 1001);
            }
        });

        return rootView;
    }

    /**
     * Hides the filter button and detaches the scroll listener. The alive check matters because
     * ViewTreeObserver throws IllegalStateException when used after it is no longer alive.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFilterFAB.setVisibility(View.GONE);
        if (scrollChangedListener != null && scrollView.getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
    }

    /**
     * Shows the results area, and the no-product message when searchProducts is empty. Clearing
     * paging makes the next bottom-reached event show the end marker instead of requesting more.
     */
    @Override
    public void onError(String errMsg, String url, int errCode) {
        searchRootView.setVisibility(View.VISIBLE);
        if(searchProducts!=null && searchProducts.size()==0){
            noProductView.setVisibility(View.VISIBLE);
        }
        searchProgressBar.setVisibility(View.GONE);
        paging=null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles every catalog or search reply. The token is cleared first and trailing load
     * placeholders are removed. For a catalog reply, valid rows are appended to products, the
     * token is kept only if more pages exist, and a new RecyclerView and adapter are built over
     * the whole list. The bottom-reached listener is installed again. Any other reply type shows
     * either the end marker or the empty message.
     */
    @Override
    public void onResponse(Object response) {

        int spanCount = 1;
        paging=null;
        searchProgressBar.setVisibility(View.GONE);

        // Removes the null placeholder added by the bottom-reached listener and tells the adapter
        // that the last position has gone.
        if(loadingMore && searchProducts.size() > 0 && searchProducts.get(searchProducts.size() -1) == null) {
            searchProducts.remove(searchProducts.size() -1);
            adapter.notifyItemRemoved(searchProducts.size());
            loadingMore = false;
        }

        if(loadingMore && products.size() > 0 && products.get(products.size() -1) == null) {
            products.remove(products.size() -1);
            loadingMore = false;
        }

        if (response instanceof CatalogProductModel) {
            CatalogProductModel catalogProductModel = (CatalogProductModel) response;
            CatalogProductModel.Productlist[] productlist = catalogProductModel.productlist;
            LinearLayout ln = (LinearLayout) layoutInflater.inflate(R.layout.item_linear, null);
            if(ln!= null){
                ln.removeAllViews();
            }

            // The filter button shows only when rows came back and the screen was not opened from
            // "CATEGORY"; nFrom must be non-null for this check.
            if (productlist.length > 0 && !nFrom.equalsIgnoreCase("CATEGORY")) {
                mFilterFAB.setVisibility(View.VISIBLE);
            }else{
                mFilterFAB.setVisibility(View.GONE);
            }

            paging = null;
            // With paging "abc" and last_page "false", the token is kept for the next page. With
            // last_page "true" it stays null, so reaching the bottom shows the end marker.
            if(catalogProductModel.paging !=null && catalogProductModel.paging.trim().length()>0 && catalogProductModel.last_page!=null && catalogProductModel.last_page.equals("false")){
                paging = catalogProductModel.paging;
            }

            // Only rows whose products array exists and whose first entry has a product are kept.
            // Ten rows with two failing that test append eight.
            for(int k=0; k<catalogProductModel.productlist.length; k++){
                if(catalogProductModel.productlist!=null && catalogProductModel.productlist[k].products !=null && catalogProductModel.productlist[k].products[0].product != null){
                    products.add(catalogProductModel.productlist[k]);
                }
            }

            if (productlist.length > 0) {
                noProductView.setVisibility(View.GONE);
            } else {
                searchRootView.setVisibility(View.VISIBLE);
                searchProgressBar.setVisibility(View.VISIBLE);
            }
            if (productlist != null && productlist.length != 0) {
                noProductView.setVisibility(View.GONE);
                searchProgressBar.setVisibility(View.VISIBLE);
                searchRootView.setVisibility(View.VISIBLE);
                productRecyclerView.removeAllViews();
                if(recyclerProgressBar.getVisibility() == View.GONE){
                    recyclerProgressBar.setVisibility(View.VISIBLE);
                }

                // Each page rebuilds the whole grid: a new RecyclerView, manager and adapter over
                // the shared products list, which keeps growing across pages.
                adapter=null;
                final RecyclerView recyclerView = (RecyclerView) layoutInflater.inflate(R.layout.search_grid_item, null);
                recyclerView.setItemAnimator(null);
                gridLayoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);

                adapter = new RecyclerViewActivityAdapter(getActivity(), products, hierarchy1,hierarchy2,hierarchy3,false,recyclerView,paging);
                recyclerView.setAdapter(adapter);
                // With nested scrolling off, the outer ScrollViewWithListeners does all the
                // scrolling, and its bottom event drives paging.
                recyclerView.setNestedScrollingEnabled(false);

                ln.addView(recyclerView);
                recyclerView.setFocusable(false);

                productRecyclerView.addView(ln);
                searchProgressBar.setVisibility(View.GONE);
                recyclerProgressBar.setVisibility(View.GONE);

                // Replaces any earlier listener. Reaching the bottom shows the spinner, unless the
                // main progress bar is visible, and adds a placeholder.
                scrollView.setOnBottomReachedListener(
                        new ScrollViewWithListeners.OnBottomReachedListener() {
                            @Override
                            public void onBottomReached() {
                                if(searchProgressBar==null || !searchProgressBar.isShown()) {
                                    recyclerProgressBar.setVisibility(View.VISIBLE);
                                }
                                isResultEmpty = false;
                                searchProducts.add(null);
                                loadingMore = true;
                                // Load the next page while the server reports more pages
                                if(paging!=null) {
                                    // Outside filter mode the argument hierarchy is used with no
                                    // order. Filter mode uses the filter ids and temporder,
                                    // falling back to the argument hierarchy when no filter ids
                                    // were set.
                                    if(!fromFIlter) {
                                        adapter.notifyItemInserted(productlist.length);
                                        getProductCatalaog(hierarchy1, hierarchy2, hierarchy3,null, null);
                                    }else{
                                        String msg = "";
                                        if(tempHir1 != null) {
                                            msg = "Hierarchy is Not Null";
                                        }else{
                                            msg = "Hierarchy is Null";
                                            tempHir1 = hierarchy1;
                                            tempHir2 = hierarchy2;
                                            tempHir3 = hierarchy3;
                                        }
                                        Log.v("FilterChk", msg);
                                        adapter.notifyItemInserted(productlist.length);
                                        getProductCatalaog(tempHir1, tempHir2, tempHir3,null, temporder);
                                    }
                                }else{
                                    productsEnd.setVisibility(View.VISIBLE);
                                    recyclerProgressBar.setVisibility(View.GONE);
                                }
                            }

                            // Hides the end marker and the spinner as scrolling starts, so they
                            // only show at the bottom.
                            @Override
                            public void onScrollPrepare() {
                                productsEnd.setVisibility(View.GONE);
                                recyclerProgressBar.setVisibility(View.GONE);
                            }
                        });

            } else {
                noProductView.setVisibility(View.VISIBLE);
                searchProgressBar.setVisibility(View.GONE);
                searchRootView.setVisibility(View.GONE);
            }

        } else {
            // A reply that is not a catalog model shows the end marker when earlier placeholders
            // exist and the empty message otherwise.
            if (searchProducts != null && searchProducts.size() >= 1) {
                if(searchProducts.size() > 0) {
                    noProductView.setVisibility(View.GONE);
                    // Converts 40 dp to pixels: at density 2.0 the grid gets 80 px of bottom
                    // padding, so the end marker does not cover the last items.
                    int dp = (int) (getActivity().getResources().getDisplayMetrics().density * 40);
                    productRecyclerView.setPadding(0, 0, 0, dp);
                    productsEnd.setVisibility(View.VISIBLE);
                    isResultEmpty = true;
                }
            } else {
                noProductView.setVisibility(View.VISIBLE);
                productsEnd.setVisibility(View.GONE);
            }
            try{
                // The filter button is shown again only in filter mode, with filter details
                // present and a source other than "CATEGORY".
                if(fromFIlter && filterData != null && !nFrom.equalsIgnoreCase("CATEGORY")){
                    mFilterFAB.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Sets the toolbar title again when view state is restored, before the superclass call.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        TextView mTitleTextView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(toolbarTitle);
        }
        super.onViewStateRestored(savedInstanceState);
    }
}
