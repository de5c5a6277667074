/*
 * Builds a filter screen from activity_filter and hides the main search bar. It fills a vertical
 * radio group with one button per sort option from FilterModel, and lists the filter options in a
 * ListView through FilterByAdapter. Tapping a filter whose id parses to AppConstant.categories or
 * AppConstant.price_products replaces the container with CategoriesFragment or PriceOfferFragment,
 * passing the id under "catid". Any other id does nothing. The "no data" label is visible only
 * when the filter list is empty.
 */
package com.telbevan.humarashop.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.constant.AppConstant;
import com.telbevan.humarashop.mobile.others.FilterBean;
import com.telbevan.humarashop.mobile.others.FilterModel;

import java.util.ArrayList;

public class SortByFragment extends Fragment {
    View rootView;
    FilterByAdapter filterAdapter;
    /**
     * This field is built when the fragment object is constructed, so it receives whatever
     * getActivity() returns before onCreateView runs.
     */
    FilterModel filterModel=new FilterModel(getActivity());
    ListView filterListView;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_filter, null);

        HumaraMainActivity.makeSearchBarVisibilityGone();

        ArrayList<FilterBean> sortetdata=filterModel.getSortByData();


        // The array and group get one RadioButton per sort entry. With three entries j is 3, and
        // buttons 0 to 2 are added in list order, each labelled by getSortByInfo().
        int j = sortetdata.size();
        LinearLayout ll=(LinearLayout)rootView.findViewById(R.id.linear1);
        RadioButton[] rb = new RadioButton[j];
        RadioGroup rg = new RadioGroup(getActivity());
        rg.setOrientation(RadioGroup.VERTICAL);


        for(int i=0; i<j; i++){
            rb[i]  = new RadioButton(getActivity());
            rg.addView(rb[i]);
            rb[i].setText(sortetdata.get(i).getSortByInfo());

        }

        ll.addView(rg);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }});
        // The list is final so the item click listener can index it by the clicked position.
        final ArrayList<FilterBean> filterdata=filterModel.getFilterByData();

        filterAdapter=new FilterByAdapter(getActivity(),R.layout.column_layout,filterdata);
        filterListView=(ListView)rootView.findViewById(R.id.data_list);
        filterListView.setAdapter(filterAdapter);
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int position, long arg3)
            {
                Fragment fr=null;
                Bundle bundle=null;
                // The filter id is stored as a string and parsed here. Non-numeric text throws
                // NumberFormatException.
                int categoryId=Integer.parseInt(filterdata.get(position).getFilterByInfoId());
                if(categoryId==AppConstant.categories){
                    bundle=new Bundle();
                    bundle.putInt("catid", categoryId);

                    fr=new CategoriesFragment();
                    fr.setArguments(bundle);
                }
                else if (categoryId==AppConstant.price_products) {
                    bundle=new Bundle();
                    bundle.putInt("catid", categoryId);
                    fr=new PriceOfferFragment();
                    fr.setArguments(bundle);



                }
                else {
                    // Returning here keeps fr null out of the transaction below, so unrecognised
                    // ids leave the screen unchanged.
                    return;
                }

                // The support FragmentManager is used, matching the support Fragment subclasses
                // placed into R.id.container.
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.container, fr)
                        .commit();

            }
        });
        TextView noData=(TextView)rootView.findViewById(R.id.no_data);
        // An empty filter list shows AppConstant.NO_DATA in place of the hidden label.
        if(filterdata.size()>0)
        {
            noData.setVisibility(View.GONE);
        }
        else
        {
            noData.setText(AppConstant.NO_DATA);
            noData.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


}
