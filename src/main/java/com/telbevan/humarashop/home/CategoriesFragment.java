/*
 * Builds a category filter screen. onCreateView inflates the layout, gets the category list from
 * FilterModel and adds one CheckBox per entry into the linear1 container. Each box gets its own
 * listener from getOnClickDoSomething, which keeps selectedCategories in step with what is
 * checked. Tapping the header replaces the container fragment with SortByFragment.
 */
package com.telbevan.humarashop.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.others.FilterBean;
import com.telbevan.humarashop.mobile.others.FilterModel;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment implements View.OnClickListener {

    View view;
    FilterModel filterModel = new FilterModel(getActivity());
    CheckBox categoryCheckBox;
    /**
     * Labels are kept in the order they were checked. remove(Object) drops only the first equal
     * label, so two boxes with the same text each add and remove one entry.
     */
    ArrayList<String> selectedCategories = new ArrayList<String>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.app_header:
                String cts= "";
                // Joins the labels with " , " and puts no separator before the first one, e.g.
                // [Rice, Dal] gives "Rice , Dal".
                for (int i=0; i<selectedCategories.size(); i++) {
                    if (i ==0 ){
                        cts = selectedCategories.get(i);
                    }else {
                        cts = cts + " , " + selectedCategories.get(i);
                    }
                }
                Fragment fragment = new SortByFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                break;
        }
    }

    /**
     * Each call captures one box, so every listener reads its own label. The clicked view is cast
     * only to read its new checked state.
     */
    private View.OnClickListener getOnClickDoSomething(final CheckBox checkBox) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                CheckBox cb = (CheckBox) view;

                if (cb.isChecked()) {
                    selectedCategories.add(checkBox.getText().toString());
                } else {
                    selectedCategories.remove(checkBox.getText().toString());
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_category, null);
        LinearLayout header =(LinearLayout) view.findViewById(R.id.app_header);
        header.setOnClickListener(this);

        ArrayList<FilterBean> categoriesItems = filterModel.getFilterByCategories();

        int categorySize = categoriesItems.size();

        LinearLayout categoryLinear = (LinearLayout) view.findViewById(R.id.linear1);

        for (int i=0; i < categorySize; i++) {

            // The field is overwritten on each pass and ends up holding the last box, so every
            // listener is given its box as an argument instead.
            categoryCheckBox = new CheckBox(getActivity());
            categoryCheckBox.setText(categoriesItems.get(i).getCategoryInfo());
            categoryLinear.addView(categoryCheckBox);

            categoryCheckBox.setOnClickListener(getOnClickDoSomething(categoryCheckBox));
        }
        return view;
    }
}
