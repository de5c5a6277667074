/*
 * Binds a list of applied vouchers to rows, each showing the voucher code and a delete icon.
 * Tapping the icon passes that row's code to the PromoCodesListner. The list is held by reference,
 * so changes to it appear after the adapter is notified.
 */
package com.telbevan.humarashop.mobile.cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.R;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoHolder> {
    List<HybrisCartModel.AppliedVouchers> appliedVouchers;
    public PromoCodesListner onDeleteClickListner;
    Context context;
    LayoutInflater inflater;
    public PromoAdapter(Context context, List<HybrisCartModel.AppliedVouchers>appliedVouchers,PromoCodesListner listner){
        this.context=context;
        inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.appliedVouchers=appliedVouchers;
        this.onDeleteClickListner=listner;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return this.appliedVouchers.size();
    }

    @Override
    public void onBindViewHolder(PromoHolder holder, final int position) {
        holder.codeText.setText(this.appliedVouchers.get(position).code);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read from the list at the bound position when the icon is tapped,
                // not when the row is bound.
                onDeleteClickListner.ondelteItemClicked(appliedVouchers.get(position).code);
            }
        });
    }

    @Override
    public PromoAdapter.PromoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.promo_child, null, false);
        return new PromoHolder(view);
    }

    /**
     * Caches the code text and delete icon found in the promo_child layout.
     */
    public class PromoHolder extends RecyclerView.ViewHolder {
        TextViewGothamBook codeText;
        ImageView deleteButton;
        public PromoHolder(View view) {
            super(view);
           this.codeText= (TextViewGothamBook) view.findViewById(R.id.code);
            this.deleteButton= (ImageView) view.findViewById(R.id.delte);


        }

    }
}
