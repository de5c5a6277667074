/*
 * Shows search-result products in a RecyclerView, one text row each, and opens the product detail
 * screen when a row is tapped. onCreateViewHolder inflates a row, and the holder finds its text
 * view once. onBindViewHolder then writes the product name and variant and attaches a click
 * listener. That listener packs the base product code and hsid into extras for HumaraMainActivity.
 * The adapter stores the list reference passed to its constructor, and that list alone supplies
 * the row count and row contents.
 */
package com.telbevan.humarashop.hybris;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.SearchActivity;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.hybris.SearchModel;

import java.util.ArrayList;

public class GlobalSearchAdapter extends RecyclerView.Adapter<GlobalSearchAdapter.GlobalSearchHolder> {

    ArrayList<SearchModel.Products> products;
    Context context;

    public GlobalSearchAdapter(Context context, ArrayList<SearchModel.Products> products) {

        this.products=products;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(GlobalSearchHolder holder, final int position) {
        // Row text is the name followed by the variant in parentheses, so name "Rice" and variant
        // "5 kg" give "Rice (5 kg)"; a null field prints as "null".
        holder.productDescription.setText(products.get(position).name+" ("+products.get(position).variantValue+")");
        holder.productDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // The product is read again at click time using the position captured when the row
                // was bound, so the list must still hold that index when the row is tapped.
                SearchModel.Products product =products.get(position);
                bundle.putString("product_id", product.baseProductCode);
                bundle.putString("selectedVariant",product.hsid);
                Intent mintent=new Intent(context, HumaraMainActivity.class);
                mintent.putExtras(bundle);
                // ProductDetailsScreen is sent as the FragmentName extra beside the product_id and
                // selectedVariant bundle values.
                mintent.putExtra("FragmentName","ProductDetailsScreen");
                context.startActivity(mintent);
                // When the host is SearchActivity, it is finished right after the new activity
                // starts, which drops the search screen from the back stack.
                if(context instanceof SearchActivity){
                    ((SearchActivity)context).finish();
                }
            }
        });
    }

    @Override
    public GlobalSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches rows itself; parent is still passed
        // so the row layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.global_search_item, parent, false);
        return new GlobalSearchHolder(view);
    }

    public class GlobalSearchHolder extends RecyclerView.ViewHolder {
        TextView productDescription;


        public GlobalSearchHolder(View itemView) {
            super(itemView);

            productDescription = (TextView) itemView.findViewById(R.id.global_prod_desc);
        }
    }
}
