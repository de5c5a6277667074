/*
 * Lists the options of the tab named by UserFilterFragment.filterItemString, taking them from that
 * fragment's static containerData. Before binding, each option's check flag is restored from the
 * shared selection map, so leaving a tab and returning keeps its choices. After Clear, options not
 * in the map are reset.
 */
package com.telbevan.humarashop.mobile.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;

import java.util.List;

public class FilterFragmentContainer extends BaseFragment {
    View rootView;
    ListView listView;
    FilterFragmentAdapter adapter;
    List<FilterFragmentPojo> items;

    private void intializeViews() {
        // The reused favourites layout has a customer-care view, which is hidden here.
        rootView.findViewById(R.id.CustomerCareNumberFavourite).setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.listView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fav, null);
        intializeViews();
        // Nothing is listed until both static values are set, and an unknown tab name yields no
        // list.
        if (UserFilterFragment.containerData != null && UserFilterFragment.filterItemString != null) {
            items = UserFilterFragment.containerData.get(UserFilterFragment.filterItemString);
            boolean isChecked = false;
            if (items != null) {
                for (FilterFragmentPojo item : items) {
                    String categoryName = null;
                    // This uses the same label rule as the adapter, so the key built here matches
                    // the "tab,label" keys it stores.
                    if (item.hierarchy3_id == null || item.hierarchy3_id.equalsIgnoreCase("nil")) {
                        if (item.hierarchy2_id != null && !item.hierarchy2_id.equalsIgnoreCase("nil")) {
                            categoryName = item.hierarchy2;
                        } else if (item.hierarchy1_id != null && !item.hierarchy1_id.equalsIgnoreCase("nil")) {
                            categoryName = item.hierarchy1;
                        }
                    } else {
                        categoryName = item.hierarchy3;
                    }
                    // An option not in the map keeps its previous flag unless clear mode is on.
                    if (UserFilterFragment.FilterSelectedMap.containsKey(UserFilterFragment.filterItemString + "," + categoryName)) {
                        isChecked = true;
                        item.isChecked = isChecked;
                    } else if (UserFilterFragment.isClearFilter) {
                        isChecked = false;
                        item.isChecked = isChecked;
                    }
                }

                adapter = new FilterFragmentAdapter(getActivity(), items);
                listView.setAdapter(adapter);
            }
        }
        return rootView;
    }
}
