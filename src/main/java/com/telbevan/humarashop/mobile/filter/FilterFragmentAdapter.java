/*
 * Binds a list of filter options to rows that show either a checkbox or a radio button, and
 * records each choice in UserFilterFragment's shared selection map. A row's label is the deepest
 * hierarchy name whose id is present and not "nil". That label, joined to the current tab name,
 * forms the map key, such as "Sort,High to Low". The item objects come from that fragment's static
 * tab data, so the isChecked flags written here are what the container reads back.
 */
package com.telbevan.humarashop.mobile.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterFragmentAdapter extends BaseAdapter {
    Context context;
    List<FilterFragmentPojo> items;
    String currentLabel;
    LayoutInflater inflater;
    /**
     * Set by a radio click to a key found under the current tab just before that key is removed,
     * and left empty when none is found. Being static, it is shared by every adapter.
     */
    public static String selectedCategories = "";
    List<String> selectedKeys;

    public FilterFragmentAdapter(Context context, List<FilterFragmentPojo> data) {
        this.context = context;
        this.items = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.filtercontainer_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //set the category to the label
        if (items.get(position).hierarchy3_id == null || items.get(position).hierarchy3_id.equalsIgnoreCase("nil")) {
            if (items.get(position).hierarchy2_id != null && !items.get(position).hierarchy2_id.equalsIgnoreCase("nil")) {
                currentLabel = items.get(position).hierarchy2;
            } else if (items.get(position).hierarchy1_id != null && !items.get(position).hierarchy1_id.equalsIgnoreCase("nil")) {
                currentLabel = items.get(position).hierarchy1;
            }
        } else {
            currentLabel = items.get(position).hierarchy3;
        }
        holder.label.setText(currentLabel);

        //set the checkbox

        if (UserFilterFragment.isRadiobuttonRequired) {
            holder.checkBox.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);
        }
        // Both widgets are synced to the item flag because a recycled row may still show the state
        // of the row it held before.
        if (items.get(position).isChecked) {
            holder.checkBox.setChecked(true);
            holder.radioButton.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
            holder.radioButton.setChecked(false);
        }
        final ViewHolder h = holder;
        // Listeners are set again on every bind, so a recycled row acts on its current position
        // and label rather than those it was first built for.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: checking adds the item under "tab,label" and unchecking removes that
                // key, so several options per tab can stay selected.
                if (!items.get(position).isChecked) {
                    items.get(position).isChecked = true;
                    UserFilterFragment.FilterSelectedMap.put(UserFilterFragment.filterItemString + "," + h.label.getText().toString(), items.get(position));
                } else {
                    items.get(position).isChecked = false;
                    if (UserFilterFragment.FilterSelectedMap.containsKey(UserFilterFragment.filterItemString + "," + h.label.getText().toString())) {
                        UserFilterFragment.FilterSelectedMap.remove(UserFilterFragment.filterItemString + "," + h.label.getText().toString());
                    }
                }

            }
        });

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: every item except the clicked one is unchecked, then all keys
                // under the current tab are dropped from the map before the clicked key is stored.
                selectedCategories = "";
                selectedKeys = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).isChecked = (i == position) ? true : false;
                }
                for (Map.Entry<String, FilterFragmentPojo> itemMap : UserFilterFragment.FilterSelectedMap.entrySet()) {

                    // Old keys are cleared only for tab names containing Sort, Price, Categories
                    // or Brand; a key matches when it starts with the tab name, as in
                    // "Categories,Fruits".
                    if (UserFilterFragment.filterItemString.contains("Sort") || UserFilterFragment.filterItemString.contains("Price") || UserFilterFragment.filterItemString.contains("Categories") || UserFilterFragment.filterItemString.contains("Brand")) {
                        if (itemMap.getKey().startsWith(UserFilterFragment.filterItemString)) {
                            selectedKeys.add(itemMap.getKey());
                            selectedCategories = itemMap.getKey();
                            Log.v("FilterChk", itemMap.getKey());
                        }
                    }
                }

                // Removal happens after the loop, because removing from a HashMap while iterating
                // its entry set would throw ConcurrentModificationException.
                for (String key : selectedKeys) {

                    UserFilterFragment.FilterSelectedMap.remove(key);
                }

                if (items.get(position).isChecked) {
                    UserFilterFragment.FilterSelectedMap.put(UserFilterFragment.filterItemString + "," + h.label.getText().toString(), items.get(position));
                } else {
                    if (UserFilterFragment.FilterSelectedMap.containsKey(UserFilterFragment.filterItemString + "," + h.label.getText().toString())) {
                        UserFilterFragment.FilterSelectedMap.remove(UserFilterFragment.filterItemString + "," + h.label.getText().toString());
                    }
                }
                // Redraws the list so rows unchecked in the loop above lose their radio mark.
                notifyDataSetChanged();
            }
        });
        return view;
    }


    class ViewHolder {
        TextView label;
        CheckBox checkBox;
        RadioButton radioButton;

        public ViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.filterText);
            checkBox = (CheckBox) view.findViewById(R.id.filterCheckbox);
            radioButton = (RadioButton) view.findViewById(R.id.filterRadioButton);
        }
    }
}
