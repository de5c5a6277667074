/*
 * Shows the user's recent orders. Once its view exists, it requests the order history from the
 * server. The callback fills an order-code map and key list with up to five orders and hands both
 * to a new OrderHistoryHybrisExAdapter, which holds those same two collections. The progress bar
 * is hidden on any typed reply or error. The no-orders text appears when the reply is empty, or
 * when an error arrives before anything was loaded.
 */
package com.telbevan.humarashop.mobile.History;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.OrderHistoryHybrisResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderHistoryHybrisFragment extends Fragment implements HumarashopHttpResponse {

    private ExpandableListView mExpandableListView;
    /**
     * Orders keyed by code, shared by reference with the adapter.
     */
    private HashMap<String, OrderHistoryHybrisResponse.OrderWsDTOList> hashMap = new HashMap<>();
    private ProgressBar mProgressBar;
    private TextView mNoOrderTextView;
    /**
     * Codes in server order, which give the adapter its group positions.
     */
    private ArrayList<String> mKeyList = new ArrayList<>();

    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HumaraMainActivity.makeSearchBarVisibilityGone();
        CommonService.changeHeader(getActivity(), getResources().getString(R.string.header_history));
        View orderHistoryView = inflater.inflate(R.layout.fragment_order_history_layout, null);

        mExpandableListView = (ExpandableListView) orderHistoryView.findViewById(R.id.expandable_listview);
        mProgressBar = (ProgressBar) orderHistoryView.findViewById(R.id.progressBar);
        mNoOrderTextView = (TextView) orderHistoryView.findViewById(R.id.noOrdersTextView);
        return orderHistoryView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the callback with request code 0; the reply arrives in
        // onResponse or onError.
        HumaraShopMJServerApi.getOrderHistoryHybrisApi(this, 0, OrderHistoryHybrisResponse.class);
    }


    @Override
    public void onError(String apiName, String errorJsonObjectString, int requestCode) {
        mProgressBar.setVisibility(View.GONE);
        // Orders loaded earlier stay on screen; the message replaces the list only when nothing
        // has been loaded.
        if(hashMap.size() == 0){
            mNoOrderTextView.setVisibility(View.VISIBLE);
            mExpandableListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(Object responseObject) {
        // Replies of any other type are ignored and leave the progress bar as it is.
        if (responseObject instanceof OrderHistoryHybrisResponse) {
            mProgressBar.setVisibility(View.GONE);
            OrderHistoryHybrisResponse orderHistoryHybrisResponse = (OrderHistoryHybrisResponse) responseObject;
            if (orderHistoryHybrisResponse.orderWsDTOList != null && orderHistoryHybrisResponse.orderWsDTOList.length > 0) {
                // Both are cleared together so the map and the key list hold the same codes.
                hashMap.clear();
                mKeyList.clear();
                // show at most the first five orders
                for(int i = 0;i<orderHistoryHybrisResponse.orderWsDTOList.length && i<=4;i++){
                    // The loop stops at index 4, so at most five orders are shown. A repeated code
                    // overwrites its map entry but is added to the key list again.
                    String orderId = orderHistoryHybrisResponse.orderWsDTOList[i].code;
                    OrderHistoryHybrisResponse.OrderWsDTOList ordersList = orderHistoryHybrisResponse.orderWsDTOList[i];
                    hashMap.put(orderId, ordersList);
                    mKeyList.add(orderId);
                }
                OrderHistoryHybrisExAdapter orderHistoryHybrisExAdapter = new OrderHistoryHybrisExAdapter(getActivity(), hashMap, mKeyList);
                mExpandableListView.setAdapter(orderHistoryHybrisExAdapter);
                mExpandableListView.setVisibility(View.VISIBLE);
                mNoOrderTextView.setVisibility(View.GONE);

            }else {
                // The list's visibility is not changed here, so a list from an earlier reply stays
                // visible alongside the message.
                mNoOrderTextView.setVisibility(View.VISIBLE);

            }

        }
    }
}
