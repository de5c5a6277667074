/*
 * Shows the values stored under the "brand" key of FilterNewActivity.filterData as a list that a
 * search box narrows. When the view is built, each value becomes a Brand row. The rows are kept in
 * mDataSet and handed to a FilterNewBrandAdapter tagged FilterNewUtils.BRAND. Each keystroke
 * builds a new adapter from mDataSet, holding either every row or only the rows whose names
 * contain the typed text. mDataSet itself stays the full list, so deleting characters widens the
 * results again. The owner reads the full list through getBrandDataSet and can ask for a redraw
 * with resetBrandFilter.
 */
package com.telbevan.humarashop.mobile.filter.v2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telbevan.humarashop.CustomFontTextView.EditTextGothamLight;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.filter.v2.FilterNewUtils;
import com.telbevan.humarashop.mobile.filter.v2.activity.FilterNewActivity;
import com.telbevan.humarashop.mobile.filter.v2.adapter.FilterNewBrandAdapter;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Brand;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Facets;

import java.util.ArrayList;

/**
 * This fragment shows the searchable brand filter list.
 */

public class FilterNewRightBrandFragment extends Fragment implements TextWatcher {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private EditText mSearch;
    /**
     * Full list of brand rows from the last non-empty bind. Searches read from it but never
     * replace it.
     */
    private ArrayList<Brand> mDataSet;
    /**
     * Facet name that brandData matches case-insensitively against Facets.name; set to "brand" in
     * onCreateView.
     */
    private String isBrandorCategory;


    /**
     * Stores the list as the unfiltered set and shows all of it; the adapter gets the same list
     * object as mDataSet.
     */
    private void bindRecyclerData(ArrayList<Brand> mDataSet) {
        this.mDataSet = mDataSet;
        mAdapter = new FilterNewBrandAdapter(mDataSet,getActivity(),FilterNewUtils.BRAND);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Collects the values of every facet whose name matches isBrandorCategory, in facet order. If
     * none match, the current adapter and mDataSet are left as they were.
     */
    private void brandData(ArrayList<Facets> brandData) {
        ArrayList<Brand> list = new ArrayList<>();
        for(Facets mFacets:brandData){
            if(mFacets.name.equalsIgnoreCase(isBrandorCategory)){
                for(int s=0;s<mFacets.values.length;s++){
                    Brand brand = new Brand();
                    Facets.Values values = mFacets.values[s];
                    brand.setName(values.name);
                    brand.count = values.count;
                    brand.url = values.query.query.value;
                    list.add(brand);
                }
            }
        }
        if(list.size()>0) {
            bindRecyclerData(list);
        }
    }

    /**
     * mDataSet starts as an empty list before the load, so the search code always has a list to
     * read even when no brand values are found.
     */
    private void initView(View view) {
        mDataSet = new ArrayList<>();
        mSearch = (EditTextGothamLight) view.findViewById(R.id.et_search);
        mSearch.addTextChangedListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.filter_new_right_brand_recycler);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        makeRequestforData();
    }

    private void makeRequestforData() {
        // A missing "brand" entry gives null, which brandTempData turns away at once.
        brandTempData(FilterNewActivity.filterData.get("brand"));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the trimmed text from the field rather than s, so spaces at either end never
        // affect matching, and text made only of spaces counts as empty.
        String filterText = mSearch.getText().toString().trim();
        onFilterTextChange(filterText);
    }

    /**
     * Matching is a case-insensitive substring test. With rows Nike, Puma and Adidas, typing NI
     * keeps only Nike and typing as keeps only Adidas. Filtered rows are the same Brand objects as
     * in mDataSet, so any state set on them while filtered is still there when the full list
     * returns.
     */
    private void onFilterTextChange(String filterText) {
        if (filterText != null && !filterText.isEmpty()) {
            ArrayList<Brand> searchList = new ArrayList<>();
            for(int i=0;i<mDataSet.size();i++){
                if(mDataSet.get(i).getName().toLowerCase().contains(filterText.toLowerCase())){
                    searchList.add(mDataSet.get(i));
                }
            }
            mAdapter = new FilterNewBrandAdapter(searchList,getActivity(),FilterNewUtils.BRAND);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new FilterNewBrandAdapter(mDataSet,getActivity(),FilterNewUtils.BRAND);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns each value into a Brand holding its name, its count and the nested query value as url,
     * so every value needs a non-null query.query. Null input returns at once. An empty list binds
     * nothing, so an earlier list stays on screen.
     */
    public void brandTempData(ArrayList<Facets.Values> brandData){

        ArrayList<Brand> list = new ArrayList<>();
        if(brandData == null){
            return;
        }
        for(int s=0;s<brandData.size();s++){
            Brand brand = new Brand();
            Facets.Values values = brandData.get(s);
            brand.setName(values.name);
            brand.count = values.count;
            brand.url = values.query.query.value;
            list.add(brand);
        }

        if(list.size()>0) {
            bindRecyclerData(list);
        }
    }


    /**
     * Returns the full list, whatever the current search text.
     */
    public ArrayList<Brand> getBrandDataSet() {
        return mDataSet;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_new_brand,null, false);
        isBrandorCategory = "brand";
        initView(view);
        return view;
    }

    /**
     * Only asks the current adapter to redraw from its list; the data and search text stay as they
     * are, and nothing happens before an adapter exists.
     */
    public void resetBrandFilter() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
