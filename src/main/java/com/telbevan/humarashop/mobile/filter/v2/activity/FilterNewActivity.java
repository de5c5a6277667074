/*
 * Runs a two-pane filter screen: a left menu fragment, plus a right pane that swaps between
 * category, brand, price, popularity, discount and weight fragments. Facet names and values come
 * in as intent extras and are loaded into the static filterData map; without those extras, the map
 * from an earlier launch is reused. Selections are kept in SharedPreferences files, one per facet
 * name, plus fixed files for price, popularity, discount and weight. Apply reads those files into
 * ApplyFilterData records and returns them through setResult. Clear empties the files and resets
 * every fragment. makeRequestforData must run before initView, because initView reads clickedItem
 * and filterData.
 */
package com.telbevan.humarashop.mobile.filter.v2.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.gson.internal.LinkedTreeMap;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.filter.v2.FilterItemClickListener;
import com.telbevan.humarashop.mobile.filter.v2.FilterNewUtils;
import com.telbevan.humarashop.mobile.filter.v2.fragment.FilterNewLeftFragment;
import com.telbevan.humarashop.mobile.filter.v2.fragment.FilterNewRightBrandFragment;
import com.telbevan.humarashop.mobile.filter.v2.fragment.FilterNewRightCategoryFragment;
import com.telbevan.humarashop.mobile.filter.v2.fragment.FilterNewRightDiscountFragment;
import com.telbevan.humarashop.mobile.filter.v2.fragment.FilterNewRightPopularityFragment;
import com.telbevan.humarashop.mobile.filter.v2.fragment.FilterNewRightPriceFragment;
import com.telbevan.humarashop.mobile.filter.v2.fragment.FilterNewRightWeightFragment;
import com.telbevan.humarashop.mobile.filter.v2.pojo.ApplyFilterData;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Brand;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Discount;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Facets;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Popularity;
import com.telbevan.humarashop.mobile.filter.v2.pojo.PriceRange;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Weight;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

import java.util.ArrayList;
import java.util.Map;

public class FilterNewActivity extends AppCompatActivity implements View.OnClickListener, FilterItemClickListener, HumarashopHttpResponse {


    private FilterNewRightCategoryFragment mCategoryFrag;
    private FilterNewRightBrandFragment mBrandFrag;
    private String clickedItem;
    /**
     * Static, so it outlives this activity instance, and makeRequestforData falls back on it when
     * no keys extra is passed.
     */
    public static LinkedTreeMap<String, ArrayList<Facets.Values>> filterData;
    /**
     * Rebuilt on every Apply click; it stays null until the first one.
     */
    private ArrayList<ApplyFilterData> applyFilterData;
    private FilterNewRightDiscountFragment discountFragment;
    private FilterNewRightPopularityFragment popularityFragment;
    private FilterNewRightWeightFragment weightFragment;
    private FilterNewRightPriceFragment priceFragment;
    private CheckBox offerCB;

    /**
     * Facet names in intent order. Each one also names the preferences file that holds that
     * facet's selected values.
     */
    private ArrayList<String> keys;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_filter);
        initActionBar();
        // Must come before initView, which puts clickedItem into the right fragment's bundle and
        // checks filterData to choose the first pane.
        makeRequestforData(getIntent());
        initView();
        // The offer checkbox is shown only when the isPLPpage extra is true, and it starts from
        // the isofferChecked extra. applyoffer reads the box whether it is shown or not.
        if(getIntent().getBooleanExtra("isPLPpage", false)){
            offerCB.setVisibility(View.VISIBLE);
            if(getIntent().getBooleanExtra("isofferChecked", false)){
                offerCB.setChecked(true);
            }else {
                offerCB.setChecked(false);
            }
        }else {
            offerCB.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when the screen pauses or is left.
        this.overridePendingTransition(0, 0);
    }

    private void initActionBar() {

        // Replaces the action bar contents with a custom full-size layout. Its cancel icon
        // finishes without calling setResult, so the caller receives RESULT_CANCELED.
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar
                .LayoutParams(android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT);

        LayoutInflater inflator = LayoutInflater.from(this);

        View v = inflator.inflate(R.layout.filter_custom_action_bar, null);

        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        View customView = getSupportActionBar().getCustomView();
        // The custom view sits inside the Toolbar; zeroing the insets lets it span the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        ImageView cancel = customView.findViewById(R.id.filter_action_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

    }

    private void initView() {
        // The first pane gets position 0 and clickedItem, which is the first facet name, or null
        // when no keys extra came in.
        Bundle fragBundle = new Bundle();
        fragBundle.putInt("pos", 0);
        fragBundle.putString("from", clickedItem);

        Button clear = findViewById(R.id.btn_filter_clear);
        Button apply = findViewById(R.id.btn_filter_apply);

        apply.setOnClickListener(this);
        clear.setOnClickListener(this);

        FilterNewLeftFragment leftFragment = new FilterNewLeftFragment();
        getFragmentManager().beginTransaction().replace(R.id.filter_new_left_frag, leftFragment, "").commit();

        // Every right-pane fragment is created up front so that Apply and Clear can call their
        // getters even if a pane was never shown. Only category and brand receive arguments here.
        mCategoryFrag = new FilterNewRightCategoryFragment();
        mCategoryFrag.setArguments(fragBundle);

        mBrandFrag = new FilterNewRightBrandFragment();
        mBrandFrag.setArguments(fragBundle);
        priceFragment = new FilterNewRightPriceFragment();

        popularityFragment = new FilterNewRightPopularityFragment();

        discountFragment = new FilterNewRightDiscountFragment();

        weightFragment = new FilterNewRightWeightFragment();

        // If Price Range is the only facet, the price pane opens first; for example, keys ["Price
        // Range"] open price, while ["Category","Price Range"] open category.
        if (null != filterData && filterData.size() == 1 && filterData.containsKey(FilterNewUtils.PRICE_RANGE)) {
            priceFragment = new FilterNewRightPriceFragment();
            priceFragment.setArguments(fragBundle);
            getFragmentManager().beginTransaction().replace(R.id.filter_new_right_frag, priceFragment, "").commit();
        } else
            getFragmentManager().beginTransaction().replace(R.id.filter_new_right_frag, mCategoryFrag, "").commit();

        // offerCB is assigned only here, so onCreate touches it after initView.
        offerCB = findViewById(R.id.offercheckbox);
        offerCB.setTypeface(CommonService.getCustomFonts(this, "gotham_rounded_medium"));
    }

    private void makeRequestforData(final Intent intent) {
        // With no keys extra, keys come from the earlier static map, or stay empty, and
        // clickedItem remains null.
        if (intent.getSerializableExtra("keys") == null) {
            keys = filterData != null ? new ArrayList<>(filterData.keySet()) : new ArrayList<String>();
            return;
        }

        /** Intent come with data of keys and values so no need of make any call here.. **/

        keys = (ArrayList<String>) intent.getSerializableExtra("keys");
        // values is parallel to keys: entry i belongs to key i. LinkedTreeMap keeps insertion
        // order, and a repeated key keeps its last value.
        ArrayList<ArrayList<Facets.Values>> value = (ArrayList<ArrayList<Facets.Values>>) intent.getSerializableExtra("values");
        filterData = new LinkedTreeMap<>();
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            filterData.put(keys.get(i), value.get(i));
        }
        // The first facet becomes clickedItem, so a keys extra needs at least one entry.
        clickedItem = keys.get(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_filter_apply:
                // A fresh list per click keeps records from an earlier Apply out of the result.
                applyFilterData = new ArrayList<>();
                applyFilter();
                break;

            case R.id.btn_filter_clear:
                // Clear resets a static flag in SearchProductFragment, unticks the offer box,
                // resets fragment data and views, and then wipes the preferences files.
                SearchProductFragment.isCategoryPresent=false;
                offerCB.setChecked(false);
                clearAllFilters();
                /*** Clearing the filter data Shared Pref ***/
                FilterNewUtils.clearAllFilters(FilterNewActivity.this);
                break;

        }
    }


    private void applyFilter() {

        // Records are added in this order: facet selections, then the price range, then the offer
        // flag last; the list is then returned under "applyfilterdata".
        applyCategoryFilter(mCategoryFrag.getCategoryData(),FilterNewUtils.CATEGORY);
        applyPriceData(priceFragment.getPriceRangeData());
        applyoffer();
        Intent intent = new Intent();
        intent.putExtra("applyfilterdata", applyFilterData);
        setResult(Activity.RESULT_OK, intent);
        for (ApplyFilterData data : applyFilterData) {
            // Logs each record as its type paired with its value.
            Log.v(data.type, data.value);
        }
        finish();
    }

    /**
     * For each facet except the price range (compared case-insensitively), reads every entry of
     * that facet's preferences file. Entries whose key ends in "RIurl" are joined with " » " into
     * one value. Every other entry sends one analytics event named after the selection. For
     * example, entries {"Shoes", "ShoesRIurl"="/s"} yield the record Category="/s" and the event
     * "Popular Category - Shoes".
     */
    private void applyCategoryFilter(ArrayList<Brand> catData,String from){
        for (String key : keys) {
            if (key.toLowerCase().equals(FilterNewUtils.PRICE_RANGE.toLowerCase())) continue;
            SharedPreferences sharedPreferences = FilterNewActivity.this.getSharedPreferences(key, 0);
            Map<String, ?> all = sharedPreferences.getAll();
            ApplyFilterData data1 = new ApplyFilterData();
            data1.type = key;
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                if (entry.getKey().endsWith("RIurl")) {
                    data1.value = data1.value == null ? entry.getValue().toString()
                            : data1.value + " \u00BB " + entry.getValue().toString();
                    continue;
                }
                /*** sending a GA event for each selected filter value ***/
                if (!key.equalsIgnoreCase(FilterNewUtils.PRICE_RANGE)) {
                    HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryFooter2,
                            HshopGoogleAnalytics.actionClick, "Popular " + key + " - " + entry.getKey(), FilterNewActivity.this);
                }

            }
            // A facet with no RIurl entries adds no record.
            if (data1.value != null)
                applyFilterData.add(data1);
        }
    }

    /**
     * Reads the stored int bounds, defaulting to 0 and 2000. A record is built only when either
     * bound differs from its default. Its value joins every entry in the price file with " » ", so
     * min 100 and max 2000 give both numbers in the map's iteration order.
     */
    private void applyPriceData(PriceRange range) {
        SharedPreferences sharedPreferences = getSharedPreferences(FilterNewUtils.SHARED_PREF_PRICE_RANGE, 0);
        int min = sharedPreferences.getInt(FilterNewUtils.KEY_SHARED_PREF_PRICE_RANGE_MIN, (int) FilterNewUtils.PRICE_RANGE_MIN_VALUE);
        int max = sharedPreferences.getInt(FilterNewUtils.KEY_SHARED_PREF_PRICE_RANGE_MAX, (int) FilterNewUtils.PRICE_RANGE_MAX_VALUE);

        if (min != FilterNewUtils.PRICE_RANGE_MIN_VALUE || max != FilterNewUtils.PRICE_RANGE_MAX_VALUE) {
            ApplyFilterData data1 = new ApplyFilterData();
            data1.type = FilterNewUtils.PRICE_RANGE;

            Map<String, ?> all = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                data1.value = data1.value == null ? entry.getValue().toString()
                        : data1.value + " \u00BB " + entry.getValue().toString();
            }

            if (data1.value != null)
                applyFilterData.add(data1);
        }
    }

    /**
     * An offer record is always added, with the value "true" or "false".
     */
    private void applyoffer() {
        ApplyFilterData data1 = new ApplyFilterData();
        data1.type = "offer";
        data1.value = offerCB.isChecked() ? "true" : "false";
        applyFilterData.add(data1);
    }

    /**
     * First removes stored selections through the clear helpers, then resets each fragment's
     * on-screen state, then shows a toast.
     */
    private void clearAllFilters() {
        clearBrandFilter(mCategoryFrag.getCategoryData(),FilterNewUtils.CATEGORY);
        clearDiscountFilter(discountFragment.getDiscountData());
        clearPopularityFilter(popularityFragment.getPopularityData());
        clearWeightFilter(weightFragment.getWeightDataSet());
        clearPriceRangeFilter(priceFragment.getPriceRangeData());

        mCategoryFrag.resetCategoryFilter();
        mBrandFrag.resetBrandFilter();
        discountFragment.resetDiscountFilter();
        popularityFragment.resetPopularityFilter();
        weightFragment.resetWeightFilter();
        priceFragment.resetPriceFilter();


        CommonToastMsg.showSmallToast(this, getString(R.string.filter_cleared));
    }

    /**
     * Clears the stored selections of every filter key except the price range.
     */
    private void clearBrandFilter(ArrayList<Brand> brandData,String from) {

        /** CLearing all filter brands SharedPrefences **/
        if(null != brandData && !brandData.isEmpty()){
            // Runs only when the category fragment holds data. For each facet's values in
            // filterData, it removes both the value name and name+"RIurl", which are the two keys
            // applyCategoryFilter reads.
            for (String key : keys) {
                if (key.toLowerCase().equals(FilterNewUtils.PRICE_RANGE.toLowerCase())) continue;
                SharedPreferences sharedPreferences = FilterNewActivity.this.getSharedPreferences(key, 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // brandTempData builds new Brand objects, so the unticking below applies to those
                // copies.
                ArrayList<Brand> brandData1 = brandTempData(filterData.get(key));
                for (Brand brand : brandData1) {
                    brand.setChecked(false);
                    brand.isrbClicked = false;
                    editor.remove(brand.getName());
                    editor.remove(brand.getName()+"RIurl");
                    editor.apply();
                }
            }
        }
    }

    /**
     * Resets the given range object to 0 to 2000 when it is not null, then deletes both stored
     * bounds, so applyPriceData falls back to the defaults and emits no record.
     */
    private void clearPriceRangeFilter(PriceRange range) {
        if (range != null) {
            range.setMaxValue((int) FilterNewUtils.PRICE_RANGE_MAX_VALUE);
            range.setMinValue((int) FilterNewUtils.PRICE_RANGE_MIN_VALUE);
        }
        SharedPreferences sharedPreferences = getSharedPreferences(FilterNewUtils.SHARED_PREF_PRICE_RANGE, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(FilterNewUtils.KEY_SHARED_PREF_PRICE_RANGE_MAX);
        editor.remove(FilterNewUtils.KEY_SHARED_PREF_PRICE_RANGE_MIN);
        editor.apply();
    }

    /**
     * Unticks each popularity item and removes its rating key from the popularity file; a null or
     * empty list is skipped.
     */
    private void clearPopularityFilter(ArrayList<Popularity> popularity) {
        if (null != popularity && !popularity.isEmpty()) {
            SharedPreferences sharedPreferences = FilterNewActivity.this.getSharedPreferences(FilterNewUtils.SHARED_PREF_POPULARITY, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (Popularity popularity1 : popularity) {
                popularity1.setChecked(false);
                editor.remove(popularity1.getRating());
                editor.apply();
            }
        }
    }

    /**
     * Unticks each discount item and removes its discount key from the discount file; a null or
     * empty list is skipped.
     */
    private void clearDiscountFilter(ArrayList<Discount> discount) {

        if (null != discount && !discount.isEmpty()) {
            SharedPreferences sharedPreferences = FilterNewActivity.this.getSharedPreferences(FilterNewUtils.SHARED_PREF_DISCOUNT, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (Discount discount1 : discount) {
                discount1.setChecked(false);
                editor.remove(discount1.getDiscount());
                editor.apply();
            }
        }

    }

    /**
     * Unticks each weight item and removes its weight key from the weight file; a null or empty
     * list is skipped.
     */
    private void clearWeightFilter(ArrayList<Weight> weight) {
        if (null != weight && !weight.isEmpty()) {
            SharedPreferences sharedPreferences = FilterNewActivity.this.getSharedPreferences(FilterNewUtils.SHARED_PREF_WEIGHT, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (Weight weight1 : weight) {
                weight1.setChecked(false);
                editor.remove(weight1.getWeight());
                editor.apply();
            }
        }


    }




    /**
     * Shows a new right-pane fragment for the tapped facet, passing pos and from. "price range",
     * matched case-insensitively, gets a new price fragment; every other facet gets a new category
     * fragment. Either one replaces the stored field, so later Apply and Clear calls act on the
     * instance now shown.
     */
    @Override
    public void onItemClick(final String from, final int pos) {

        Bundle fragBundle = new Bundle();
        fragBundle.putInt("pos", pos);
        fragBundle.putString("from", from);

        FragmentTransaction transaction;
        Fragment frag;
        switch (from.toLowerCase()) {
            case "price range":
                priceFragment = new FilterNewRightPriceFragment();
                priceFragment.setArguments(fragBundle);
                transaction = getFragmentManager().beginTransaction();
                frag = priceFragment;
                break;

            default:
                mCategoryFrag = new FilterNewRightCategoryFragment();
                mCategoryFrag.setArguments(fragBundle);
                transaction = getFragmentManager().beginTransaction();
                frag = mCategoryFrag;
                break;
        }
        transaction.replace(R.id.filter_new_right_frag, frag, "").commit();
    }

    /**
     * No request is sent from this screen, so the HTTP callbacks do nothing.
     */
    @Override
    public void onError(final String errorMsg, final String type, int requestCode) {

    }

    @Override
    public void onResponse(final Object result) {

    }

    /**
     * Converts a facet's value list into Brand objects, copying the name, the count, and the
     * nested query value as the url. A null list gives an empty list. The argument must be an
     * ArrayList of Facets.Values.
     */
    public ArrayList<Brand> brandTempData(Object brandSet) {

        ArrayList<Facets.Values> mList = (ArrayList<Facets.Values>) brandSet;

        ArrayList<Brand> mBrandsList = new ArrayList<>();

        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                Brand brand = new Brand();

                Facets.Values values = mList.get(i);
                brand.setName(values.name);
                brand.count = values.count;
                brand.url = values.query.query.value;

                mBrandsList.add(brand);
            }
        }

        return mBrandsList;

    }

    /**
     * Maps fixed left-menu indexes to the fragments built in initView: 0 brand, 1 price, 2
     * popularity, 3 discount, 4 weight. Any other index does nothing. Unlike onItemClick, it
     * reuses the existing instances.
     */
    public void onLeftMenuItemClick(final int pos) {
        FragmentTransaction transaction;
        Fragment frag;

        switch (pos) {
            case 0:
                transaction = getFragmentManager().beginTransaction();
                frag = mBrandFrag;
                break;

            case 1:
                transaction = getFragmentManager().beginTransaction();
                frag = priceFragment;
                break;

            case 2:
                transaction = getFragmentManager().beginTransaction();
                frag = popularityFragment;
                break;

            case 3:
                transaction = getFragmentManager().beginTransaction();
                frag = discountFragment;
                break;

            case 4:
                transaction = getFragmentManager().beginTransaction();
                frag = weightFragment;
                break;

            default:
                return;
        }

        transaction.replace(R.id.filter_new_right_frag, frag, "").commit();

    }
}
