/*
 * Hosts the filter screen: a list of tab names beside a FilterFragmentContainer that shows the
 * selected tab's options, plus Clear and Apply buttons. Its static fields are the state shared
 * with the container and adapter. filterItemString names the current tab, containerData maps each
 * tab name to its options, and FilterSelectedMap holds selections keyed "tab,label". Two flags set
 * radio mode and clear mode. Apply passes the hierarchy arguments to a new RecyclerViewActivity
 * fragment, which replaces this screen with a back-stack entry.
 */
package com.telbevan.humarashop.mobile.filter;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.humarashop.martjack.responsepojo.FilterBrandData;
import com.telbevan.humarashop.martjack.responsepojo.FilterCategoryData;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.search.RecyclerViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UserFilterFragment extends BaseFragment implements View.OnClickListener, HumarashopHttpResponse {
    public static String filterItemString;
    public static HashMap<String, List<FilterFragmentPojo>> containerData;
    /**
     * Static and created only when null, so selections outlive this fragment and are still present
     * when the filter screen is built again.
     */
    public static HashMap<String, FilterFragmentPojo> FilterSelectedMap;
    View rootView;
    Button clearButton, applyButton;
    UserFilterAdapter adapter;
    /**
     * Once true, the container resets options missing from the selection map instead of keeping
     * their flags.
     */
    public static boolean isClearFilter = false;
    ListView filterList;
    ArrayList<String> filterNames;
    List<FilterFragmentPojo> currentItems;
    /**
     * Read by the adapter on each bind; onCreateView sets it true, so the shown tabs use single
     * choice.
     */
    public static boolean isRadiobuttonRequired = false;

    ArrayList<FilterCategoryData.CategoryItems> categoryItems;
    ArrayList<String> priceRanges;
    /**
     * Hierarchy values from the fragment arguments, forwarded unchanged when Apply opens the
     * product list.
     */
    String h1, h2, h3;

    private void intializeViews() {
        filterList = (ListView) rootView.findViewById(R.id.FilterItems);
        clearButton = (Button) rootView.findViewById(R.id.filterClear);
        applyButton = (Button) rootView.findViewById(R.id.filterApply);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.filter_list, container, false);
        intializeViews();
        if (FilterSelectedMap == null) {
            FilterSelectedMap = new HashMap<>();
        }
        TextView textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        textView.setText("Filter");
        // Tab data is rebuilt before the first container is shown, because the container reads
        // containerData in its onCreateView.
        loadFilterData();
        // Categories is the opening tab; the container reads this static name to choose its list.
        filterItemString = "Categories";
        Bundle bundle = new Bundle();
        isRadiobuttonRequired = true;
        // getArguments must not be null here, because the three hierarchy values are read from it.
        Bundle receivedIntent = getArguments();
        h1 = receivedIntent.getString("h1");
        h2 = receivedIntent.getString("h2");
        h3 = receivedIntent.getString("h3");
        FilterFragmentContainer fragment = new FilterFragmentContainer();
        fragment.setArguments(bundle);
        getActivity().getFragmentManager().beginTransaction().replace(R.id.FilterContentId, fragment).commit();

        // The posted task runs after this method returns, when the list has its adapter and the
        // click listener below is attached. Clicking row 0 highlights the Categories tab and swaps
        // in a fresh container.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                filterList.requestFocusFromTouch();
                filterList.setSelection(0);
                filterList.performItemClick(filterList.getAdapter().getView(0, null, null), 0, 0);
            }
        });

        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The clicked row's item, as a string, becomes the current tab; each click
                // replaces the container so it reloads that tab's options.
                filterItemString = arg0.getItemAtPosition(position).toString();
                filterList.setItemChecked(position, true);
                Bundle bundle = new Bundle();
                FilterFragmentContainer fragment = new FilterFragmentContainer();
                fragment.setArguments(bundle);
                getActivity().getFragmentManager().beginTransaction().replace(R.id.FilterContentId, fragment).commit();

            }
        });

        clearButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * Rebuilds the tab list and every tab's options from scratch, so all isChecked flags start
     * false and checks come back only through FilterSelectedMap.
     */
    void loadFilterData() {
        filterNames = new ArrayList<>();
        containerData = new HashMap<>();
        // Only these two names are offered as tabs; the Brand and Price Range data below is stored
        // in containerData but has no tab row here.
        filterNames.add("Categories");
        filterNames.add("Sort");
        adapter = new UserFilterAdapter(getActivity(), filterNames);
        filterList.setAdapter(adapter);

        // Category
        if(RecyclerViewActivity.categoryDataChild!=null && RecyclerViewActivity.categoryDataChild.size()>0) {
            currentItems = new ArrayList<>();
            for(int i=0; i<RecyclerViewActivity.categoryDataChild.size(); i++) {
                FilterFragmentPojo filterPojo = new FilterFragmentPojo();
                filterPojo.hierarchy3 = RecyclerViewActivity.categoryDataChild.get(i).h3catname;
                filterPojo.hierarchy3_id = RecyclerViewActivity.categoryDataChild.get(i).cat3;
                filterPojo.hierarchy2 = RecyclerViewActivity.categoryDataChild.get(i).h2catname;
                filterPojo.hierarchy2_id = RecyclerViewActivity.categoryDataChild.get(i).cat2;
                filterPojo.hierarchy1 = RecyclerViewActivity.categoryDataChild.get(i).h1catname;
                filterPojo.hierarchy1_id = RecyclerViewActivity.categoryDataChild.get(i).cat1;
                filterPojo.isChecked = false;
                currentItems.add(filterPojo);
            }
            containerData.put("Categories", currentItems);
        }

        // Brand
        if(RecyclerViewActivity.brandData!=null && RecyclerViewActivity.brandData.size()>0) {
            currentItems = new ArrayList<>();
            for(int i=0; i<RecyclerViewActivity.brandData.size(); i++) {
                FilterFragmentPojo filterPojo = new FilterFragmentPojo();
                filterPojo.hierarchy3_id = RecyclerViewActivity.brandData.get(i).brandid;
                filterPojo.hierarchy3 = RecyclerViewActivity.brandData.get(i).brand;
                filterPojo.isChecked = false;
                currentItems.add(filterPojo);
            }
            containerData.put("Brand", currentItems);
        }

        // Price Range
        if (priceRanges != null && priceRanges.size() > 0) {
            currentItems = new ArrayList<>();
            for (int i = 0; i < priceRanges.size(); i++) {
                FilterFragmentPojo filterPojo = new FilterFragmentPojo();
                filterPojo.hierarchy3_id = priceRanges.get(i);
                filterPojo.hierarchy3 = priceRanges.get(i);
                filterPojo.isChecked = false;
                currentItems.add(filterPojo);
            }
            containerData.put("Price Range", currentItems);
        }

        // Sort Data
        currentItems = new ArrayList<>();
        FilterFragmentPojo filterPojo = new FilterFragmentPojo();
        filterPojo.hierarchy3_id = "high_to_low";
        filterPojo.hierarchy3 = "High to Low";
        filterPojo.isChecked = false;
        currentItems.add(filterPojo);
        FilterFragmentPojo filterPojo1 = new FilterFragmentPojo();
        filterPojo1.hierarchy3_id = "low_to_high";
        filterPojo1.hierarchy3 = "Low to High";
        filterPojo1.isChecked = false;
        currentItems.add(filterPojo1);
        FilterFragmentPojo filterPojo2 = new FilterFragmentPojo();
        filterPojo2.hierarchy3_id = "most_discount";
        filterPojo2.hierarchy3 = "Most Discounted";
        filterPojo2.isChecked = false;
        currentItems.add(filterPojo2);
        FilterFragmentPojo filterPojo3 = new FilterFragmentPojo();
        filterPojo3.hierarchy3_id = "most_viewed";
        filterPojo3.hierarchy3 = "Most Viewed";
        filterPojo3.isChecked = false;
        currentItems.add(filterPojo3);
        containerData.put("Sort", currentItems);
    }


    @Override
    public void onClick(View view) {
        Bundle bundle;
        int id = view.getId();
        FragmentTransaction transaction = null;
        switch (id) {
            case R.id.filterClear:
                // Clear empties all selections across tabs and turns on clear mode, then reloads
                // the container so the shown options redraw unchecked.
                FilterSelectedMap.clear();
                isClearFilter = true;
                FilterFragmentContainer fragment = new FilterFragmentContainer();
                transaction = getActivity().getFragmentManager().beginTransaction().replace
                        (R.id.FilterContentId, fragment);
                break;
            case R.id.filterApply:
                // Apply opens the product list with filterData and fromFilter set. It passes h1 to
                // h3 under two key sets and forwards data1 to data3 from this fragment's
                // arguments.
                RecyclerViewActivity fragment1 = new RecyclerViewActivity();
                bundle = new Bundle();
                bundle.putBoolean("isOffer", false);
                bundle.putBoolean("filterData", true);
                bundle.putBoolean("fromFilter", true);
                bundle.putString("fromFilterH1", h1);
                bundle.putString("fromFilterH2", h2);
                bundle.putString("fromFilterH3", h3);
                bundle.putString("Hirerachy1", h1);
                bundle.putString("Hirerachy2", h2);
                bundle.putString("Hirerachy3", h3);
                bundle.putString("data1", getArguments().getString("data1"));
                bundle.putString("data2", getArguments().getString("data2"));
                bundle.putString("data3", getArguments().getString("data3"));
                fragment1.setArguments(bundle);
                // The transaction is added to the back stack under "PRODUCT", so Back returns to
                // this filter screen.
                transaction = getActivity().getFragmentManager().beginTransaction().replace
                        (R.id.container, fragment1, "PRODUCT").
                        addToBackStack("PRODUCT");
                break;
            default:
                // Other views return before commit, since no transaction was built for them.
                return;
        }
        transaction.commit();
    }

    @Override
    public void onResponse(Object response) {
        // Category responses are copied into categoryItems and brand responses change nothing.
        // Either way the tab data is rebuilt, which clears the check flags.
        if (response instanceof FilterCategoryData) {
            FilterCategoryData.CategoryInfo categoryinfo = ((FilterCategoryData) response).categoryinfo;
            categoryItems = new ArrayList<>();
            categoryItems.addAll(Arrays.asList(categoryinfo.categoryitems));
        } else if (response instanceof FilterBrandData) {
            // brand data is not processed
        }
        loadFilterData();
    }

    @Override
    public void onError(String errorCode, String status, int errorType) {

    }
}
