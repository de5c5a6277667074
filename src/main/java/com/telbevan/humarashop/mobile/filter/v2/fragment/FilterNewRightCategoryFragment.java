/*
 * Shows one entry of FilterNewActivity.filterData as a searchable list. The entry is picked by the
 * "pos" argument from the map's values in iteration order, and the "from" argument is passed to
 * every adapter the fragment builds. The left menu lists filterData's keys in the same iteration
 * order, so a pos equal to a menu row loads that row's values as long as the map is unchanged. The
 * values become Brand rows kept in mDataSet. Each keystroke builds a new adapter from mDataSet
 * holding either every row or only the matching ones, so mDataSet stays the full list.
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
import com.telbevan.humarashop.mobile.filter.v2.activity.FilterNewActivity;
import com.telbevan.humarashop.mobile.filter.v2.adapter.FilterNewBrandAdapter;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Brand;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Facets;

import java.util.ArrayList;

/**
 * This fragment shows the searchable list of one filter group, chosen by position.
 */

public class FilterNewRightCategoryFragment extends Fragment implements TextWatcher {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private EditText mSearch;
    private ArrayList<Brand> mDataSet;
    /**
     * Taken from the "from" argument. It tags each adapter and is the facet name brandData matches
     * against.
     */
    private String isBrandorCategory;
    /**
     * Index into filterData's values, taken from the "pos" argument. It must be below the map's
     * size.
     */
    private int position;


    /**
     * Stores the list as the unfiltered set and shows all of it through an adapter tagged with
     * isBrandorCategory.
     */
    private void bindRecyclerData(ArrayList<Brand> mDataSet) {
        this.mDataSet = mDataSet;
        mAdapter = new FilterNewBrandAdapter(mDataSet,getActivity(),isBrandorCategory);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Collects the values of every facet whose name matches isBrandorCategory, ignoring case. When
     * nothing matches, the current adapter and data stay as they were.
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
     * mDataSet starts empty before the load, so searching works even when the chosen entry has no
     * values.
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

        // Copies the map's values into a list so they can be read by index. With values A, B and
        // C, position 1 loads B. A position at or past the size throws IndexOutOfBoundsException.
        ArrayList<ArrayList<Facets.Values>> tempData = new ArrayList<ArrayList<Facets.Values>>(FilterNewActivity.filterData.values());
        brandTempData(tempData.get(position));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the field's trimmed text rather than s, so text made only of spaces counts as empty
        // and shows the full list.
        String filterText = mSearch.getText().toString().trim();
        onFilterTextChange(filterText);
    }

    /**
     * Case-insensitive substring match over the full list. With rows Red, Green and Blue, typing
     * RE keeps Red and Green. Filtered rows are the same objects as in mDataSet.
     */
    private void onFilterTextChange(String filterText) {
        if (filterText != null && !filterText.isEmpty()) {
            ArrayList<Brand> searchList = new ArrayList<>();
            for(int i=0;i<mDataSet.size();i++){
                if(mDataSet.get(i).getName().toLowerCase().contains(filterText.toLowerCase())){
                    searchList.add(mDataSet.get(i));
                }
            }
            mAdapter = new FilterNewBrandAdapter(searchList,getActivity(),isBrandorCategory);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new FilterNewBrandAdapter(mDataSet,getActivity(),isBrandorCategory);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The cast to a list is unchecked. Another list type fails only when an element is read in the
     * loop, while null returns before the loop. Each value needs a non-null query.query, and an
     * empty list binds nothing.
     */
    public void brandTempData(Object obj){
        ArrayList<Facets.Values> brandData = (ArrayList<Facets.Values>) obj;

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
     * Returns the full list, whatever the search text.
     */
    public ArrayList<Brand> getCategoryData() {
        return mDataSet;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_new_brand,null, false);
        // Arguments are read without a null check. A missing "pos" reads as 0 and a missing "from"
        // reads as null.
        isBrandorCategory = getArguments().getString("from");
        position = getArguments().getInt("pos");
        initView(view);
        return view;
    }

    /**
     * Only asks the adapter to redraw; nothing happens before an adapter exists.
     */
    public void resetCategoryFilter() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
