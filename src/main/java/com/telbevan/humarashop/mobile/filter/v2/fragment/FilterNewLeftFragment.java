package com.telbevan.humarashop.mobile.filter.v2.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.filter.v2.activity.FilterNewActivity;
import com.telbevan.humarashop.mobile.filter.v2.adapter.FilterNewLeftAdapter;
import com.telbevan.humarashop.mobile.filter.v2.pojo.FilterItems;

import java.util.ArrayList;

/**
 * This fragment defines the left menu and the logic for switching.
 */

public class FilterNewLeftFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;


    /**
     * Builds the left menu from the keys of FilterNewActivity.filterData, so the rows follow the
     * map's key iteration order.
     */
    private void initView(View view){
        mRecyclerView = (RecyclerView) view.findViewById(R.id.filter_new_left_recycler);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        ArrayList<FilterItems> leftData = getFilterLeftData();
        mAdapter = new FilterNewLeftAdapter(leftData,getActivity(),this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public ArrayList<FilterItems> getFilterHeaderData(){
        ArrayList<FilterItems> mList = new ArrayList<>();
        return mList;
    }

    /**
     * Makes one menu row per filterData key, in key iteration order. The map must hold at least
     * one key, because on an empty map get(0) throws IndexOutOfBoundsException.
     */
    public ArrayList<FilterItems> getFilterLeftData(){
        ArrayList<FilterItems> mList = new ArrayList<>();
        ArrayList<String> tempData = new ArrayList<>();

        for(String key:FilterNewActivity.filterData.keySet()){
            tempData.add(key);
        }

        for (int i = 0; i < tempData.size(); i++) {
            FilterItems filterItems = new FilterItems();
            filterItems.FilterString = tempData.get(i);
            mList.add(filterItems);
        }

        // By default set first list item as selected.
        mList.get(0).isSelected = true;
        return mList;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null root, so layout_* attributes on the layout's root
        // element are not applied.
        View view = inflater.inflate(R.layout.fragment_filter_new_left,null, false);
        initView(view);
        return view;
    }

    /**
     * Marks the row at position as selected with black text, and every other row as unselected
     * with white text. Each row view comes from the layout manager, so rows that are not laid out
     * when this runs are skipped. A position outside the list leaves every row unselected.
     */
    public void onLeftMenuItemClick(int position) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mRecyclerView.getLayoutManager().findViewByPosition(i) == null) continue;
            if (i == position) {
                LinearLayout tempLayout = (LinearLayout) mRecyclerView.getLayoutManager().findViewByPosition(i);
                TextView value = (TextView) tempLayout.findViewById(R.id.tv_filter_new_left_items);
                value.setSelected(true);
                value.setTextColor(Color.BLACK);
            }
            else{
                LinearLayout tempLayout = (LinearLayout) mRecyclerView.getLayoutManager().findViewByPosition(i);
                TextView value = (TextView) tempLayout.findViewById(R.id.tv_filter_new_left_items);
                value.setSelected(false);
                value.setTextColor(Color.WHITE);
            }
        }
    }
}
