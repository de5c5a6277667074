package com.telbevan.humarashop.mobile.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Left column of the filter screen: one row per filter group name. getItem returns the name
 * itself, because UserFilterFragment takes the group name from the item's toString(). Rows use
 * the activated state, so the row the list has checked (setItemChecked) stays highlighted.
 */
public class UserFilterAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> filterNames;
    LayoutInflater inflater;

    public UserFilterAdapter(Context context, ArrayList<String> filterNames) {
        this.context = context;
        this.filterNames = filterNames;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return filterNames.size();
    }

    @Override
    public Object getItem(int position) {
        return filterNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The fragment also calls getView(0, null, null), so the row is inflated without a parent.
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(filterNames.get(position));
        return view;
    }
}
