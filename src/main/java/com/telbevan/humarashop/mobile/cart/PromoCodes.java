/*
 * Builds a view holding a single-column RecyclerView of applied vouchers backed by PromoAdapter.
 * The listener given at construction is wired into each row's delete action. Each call to
 * inflatePromoCodes inflates a new view, replaces the promoView and recyclerView fields, and
 * returns that view for the caller to add.
 */
package com.telbevan.humarashop.mobile.cart;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.R;

import java.util.List;

public class PromoCodes extends View {
    Context context;
    RecyclerView recyclerView;
    LayoutInflater layoutInflater;
    RecyclerView.LayoutManager layoutManager;
    PromoCodesListner listener;
    View promoView;
    public PromoCodes(Context context,PromoCodesListner listener ) {
        super(context);
        this.context = context;
        this.listener=listener;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public View inflatePromoCodes(List<HybrisCartModel.AppliedVouchers> list) {
        promoView = layoutInflater.inflate(R.layout.recyclerview_location,null,false);
        recyclerView = (RecyclerView) promoView.findViewById(R.id.location_rv);
        // A span count of 1 lays the rows out in a single column, like a vertical list.
        layoutManager = new GridLayoutManager(this.context,1);
        recyclerView.setLayoutManager(layoutManager);
        PromoAdapter adapter = new PromoAdapter(this.context,list,this.listener);
        recyclerView.setAdapter(adapter);


        return promoView;

    }
}
