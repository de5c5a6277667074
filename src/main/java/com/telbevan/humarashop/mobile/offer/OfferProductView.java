/*
 * Builds a two-column grid list of offer products for a dialog and shows the caller's progress
 * layout while doing so; the constructor stores the context and layout, and initViewDialog
 * inflates the list, sets a grid manager with span 2, makes the progress layout visible and
 * attaches an adapter over the given products.
 */
package com.telbevan.humarashop.mobile.offer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telbevan.humarashop.homepage.MyGridLayoutManager;
import com.telbevan.humarashop.homepage.mjAdapter.ProductListAdapterOfferZoneDialog;
import com.telbevan.humarashop.martjack.responsepojo.ProductListResponse;
import com.telbevan.humarashop.mobile.R;

import java.util.ArrayList;

public class OfferProductView {
    private Context mContext;
    LinearLayout progressLayout;
    public OfferProductView(Context mContext,  LinearLayout progressLayout) {
        this.mContext = mContext;
        this.progressLayout = progressLayout;
    }
    private void unhideProgressShow(){
        progressLayout.setVisibility(View.VISIBLE);
    }
    public RecyclerView initViewDialog(ArrayList<ProductListResponse.ProductList> productLists) {
        // Inflated with a null parent, so the returned RecyclerView is not attached anywhere until
        // the caller adds it to a container.
        RecyclerView mRecyclerView = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.horizontal_products_layout, null);
        mRecyclerView.setLayoutManager(new MyGridLayoutManager(mContext, 2));
        unhideProgressShow();
        mRecyclerView.setAdapter(new ProductListAdapterOfferZoneDialog( productLists, mContext, mRecyclerView,false));
    return mRecyclerView;
    }

}
