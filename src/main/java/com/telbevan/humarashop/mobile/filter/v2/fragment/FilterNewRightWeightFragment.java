/*
 * Lists weight choices taken from the filter_weight_array string resource, one Weight per string,
 * in resource order, through a FilterNewWeightAdapter. The list is rebuilt each time the view is
 * created and is read by the owner through getWeightDataSet. resetWeightFilter only asks the
 * adapter to redraw it.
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
import com.telbevan.humarashop.mobile.filter.v2.adapter.FilterNewWeightAdapter;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Weight;

import java.util.ArrayList;

/**
 * This fragment shows the weight filter options.
 */

public class FilterNewRightWeightFragment extends Fragment{

    private RecyclerView.Adapter mAdapter;
    /**
     * Filled by getDataSet, which appends; initView sets a new empty list first so a recreated
     * view does not repeat items.
     */
    private ArrayList<Weight> mDataSet;

    /**
     * Appends one Weight per resource string, so a five-string array gives five rows. Needs an
     * attached activity to reach the resources.
     */
    private ArrayList<Weight> getDataSet() {
        String[] weightString = getActivity().getResources().getStringArray(R.array.filter_weight_array);
       for(String weightValues:weightString){
           Weight weight = new Weight();
           weight.setWeight(weightValues);
           mDataSet.add(weight);
       }
        return mDataSet;
    }

    private void initView(View view) {
        mDataSet = new ArrayList<>();
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.filter_new_right_brand_recycler);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FilterNewWeightAdapter(getDataSet(),getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns the same list object the adapter was given; null before the first onCreateView.
     */
    public ArrayList<Weight> getWeightDataSet() {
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
    public void resetWeightFilter() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
