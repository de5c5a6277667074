/*
 * Lists popularity choices taken from the filter_popularity_array string resource, one Popularity
 * per string, in resource order, through a FilterNewPopularityAdapter. The list is rebuilt each
 * time the view is created and is read by the owner through getPopularityData.
 * resetPopularityFilter only asks the adapter to redraw it.
 */
package com.telbevan.humarashop.mobile.filter.v2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.filter.v2.adapter.FilterNewPopularityAdapter;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Popularity;

import java.util.ArrayList;

/**
 * This fragment shows the popularity filter options.
 */

public class FilterNewRightPopularityFragment extends Fragment {

    private RecyclerView.Adapter mAdapter;
    /**
     * Filled by getDataSet, which appends; initView sets a new empty list first so a recreated
     * view does not repeat items.
     */
    private ArrayList<Popularity> mDataSet;

    /**
     * Appends one Popularity per string, with the string stored as its rating; a four-string array
     * gives four rows. Needs an attached activity to reach the resources.
     */
    private ArrayList<Popularity> getDataSet() {
        String[] popularityString = getActivity().getResources().getStringArray(R.array.filter_popularity_array);
        for(String popularityValues:popularityString){
            Popularity popularity = new Popularity();
            popularity.setRating(popularityValues);
            mDataSet.add(popularity);
        }
        return mDataSet;
    }

    private void initView(View view) {
        mDataSet = new ArrayList<>();
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.filter_new_right_brand_recycler);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FilterNewPopularityAdapter(getDataSet(),getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns the same list object the adapter was given; null before the first onCreateView.
     */
    public ArrayList<Popularity> getPopularityData() {
        return mDataSet;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_new,null, false);
        initView(view);
        return view;
    }

    /**
     * Redraws from the current list without changing the items. Does nothing before the adapter
     * exists.
     */
    public void resetPopularityFilter() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
