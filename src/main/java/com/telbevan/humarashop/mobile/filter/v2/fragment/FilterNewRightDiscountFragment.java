/*
 * Lists discount choices taken from the filter_discount_array string resource, one Discount per
 * string in resource order, through a FilterNewDiscountAdapter. The list is built each time the
 * view is created and is exposed to the owner through getDiscountData. resetDiscountFilter only
 * asks the adapter to redraw it.
 */
package com.telbevan.humarashop.mobile.filter.v2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.filter.v2.adapter.FilterNewDiscountAdapter;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Discount;

import java.util.ArrayList;

/**
 * This fragment shows the discount filter options.
 */

public class FilterNewRightDiscountFragment extends Fragment{

    private RecyclerView.Adapter mAdapter;
    /**
     * Filled by getDataSet, which appends; initView empties it first so a recreated view does not
     * repeat items.
     */
    private ArrayList<Discount> mDataSet;

    /**
     * Appends one Discount per resource string, so a three-string array gives three rows. It needs
     * an attached activity to reach the resources.
     */
    private ArrayList<Discount> getDataSet() {
        String[] discountString = getActivity().getResources().getStringArray(R.array.filter_discount_array);
        for(String discountValues:discountString){
            Discount discount = new Discount();
            discount.setDiscount(discountValues);
            mDataSet.add(discount);
        }
        return mDataSet;

    }

    private void initView(View view) {
        mDataSet = new ArrayList<>();
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.filter_new_right_brand_recycler);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FilterNewDiscountAdapter(getDataSet(),getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns the same list object the adapter was given; null before the first onCreateView.
     */
    public ArrayList<Discount> getDiscountData() {
        return mDataSet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_new,null, false);
        initView(view);
        return view;
    }

    /**
     * Redraws from the current list and keeps whatever the items hold. Does nothing before the
     * adapter exists.
     */
    public void resetDiscountFilter() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
